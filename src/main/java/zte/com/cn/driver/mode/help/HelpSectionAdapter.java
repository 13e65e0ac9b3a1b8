package zte.com.cn.driver.mode.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.media.daldatec.SwitchState;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * Top-level list of the five help sections; each row shows one section icon and title.
 */
public class HelpSectionAdapter
  extends BaseAdapter
{
  private final Context context;
  /**
   * Section type values 0 to 4 are the same codes HelpItemProvider.getItemsForType accepts. The
   * list is public and mutable, so a type outside 0 to 4 added here binds nothing and leaves a
   * recycled row showing its old content.
   */
  public final List<Integer> sectionTypes = new ArrayList<>();
  
  public HelpSectionAdapter(Context paramContext)
  {
    this.context = paramContext;
    loadSections();
  }
  
  private void loadSections()
  {
    this.sectionTypes.add(0);
    this.sectionTypes.add(1);
    this.sectionTypes.add(2);
    this.sectionTypes.add(3);
    this.sectionTypes.add(4);
  }
  
  @Override
  public int getCount()
  {
    return this.sectionTypes.size();
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    // No backing data object per row; callers must work from the position or sectionTypes instead.
    return null;
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    DMLog.logDebug("getView---position=" + paramInt);
    SectionViewHolder localSectionViewHolder;
    // A recycled view keeps the layout of the theme it was inflated under, so a day/night change
    // only takes effect on fresh views.
    if (paramView == null)
    {
      // Day and night themes use different row layouts
      paramView = LayoutInflater.from(this.context)
          .inflate(DMApplication.isDaytime() ? R.layout.help_list_item : R.layout.help_list_item_n, null);
      localSectionViewHolder = createHolder(paramView);
      paramView.setTag(localSectionViewHolder);
    }
    else
    {
      localSectionViewHolder = (SectionViewHolder)paramView.getTag();
    }
    bindSection(paramInt, localSectionViewHolder);
    return paramView;
  }
  
  private void bindSection(int paramInt, SectionViewHolder paramSectionViewHolder)
  {
    switch (this.sectionTypes.get(paramInt))
    {
    default: 
      break;
    case 0: 
      paramSectionViewHolder.icon.setImageResource(R.drawable.help_system);
      paramSectionViewHolder.title.setText(R.string.help_title_1);
      break;
    case 1: 
      paramSectionViewHolder.icon.setImageResource(R.drawable.help_navigation);
      paramSectionViewHolder.title.setText(R.string.help_title_2);
      break;
    case 2: 
      paramSectionViewHolder.icon.setImageResource(R.drawable.help_call);
      paramSectionViewHolder.title.setText(R.string.help_title_3);
      break;
    case 3: 
      paramSectionViewHolder.icon.setImageResource(R.drawable.help_search);
      paramSectionViewHolder.title.setText(R.string.help_title_4);
      break;
    // The playback section is titled as music only when the switch is off, matching the reduced
    // row set in HelpItemProvider.
    case 4: 
      paramSectionViewHolder.icon.setImageResource(R.drawable.help_play);
      if (SwitchState.getEnabled())
      {
        paramSectionViewHolder.title.setText(R.string.help_title_5);
        break;
      }
      paramSectionViewHolder.title.setText(R.string.music);
    }
  }
  
  private SectionViewHolder createHolder(View paramView)
  {
    SectionViewHolder localSectionViewHolder = new SectionViewHolder();
    localSectionViewHolder.icon = ((ImageView)paramView.findViewById(R.id.help_title_item_image));
    localSectionViewHolder.title = ((TextView)paramView.findViewById(R.id.help_title_item_text));
    return localSectionViewHolder;
  }
  
  private static class SectionViewHolder
  {
    private ImageView icon;
    private TextView title;
  }
}
