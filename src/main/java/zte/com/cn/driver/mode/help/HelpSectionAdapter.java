/*
 * Supplies the top-level help list, one row per help section type, each showing an icon and title
 * chosen by that type. The constructor fills the type list once with 0 to 4, so getCount returns
 * five. getView reuses recycled rows through a cached holder before bindSection writes the icon
 * and title.
 */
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

public class HelpSectionAdapter
  extends BaseAdapter
{
  private final Context context;
  /**
   * Public, and since getItem returns null, a row's section type is read from this list by
   * position.
   */
  public final List<Integer> sectionTypes = new ArrayList<>();
  
  public HelpSectionAdapter(Context context)
  {
    this.context = context;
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
  public Object getItem(int position)
  {
    return null;
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    DMLog.logDebug("getView---position=" + position);
    SectionViewHolder holder;
    if (convertView == null)
    {
      // Day and night themes use different row layouts
      convertView = LayoutInflater.from(this.context)
          .inflate(DMApplication.isDaytime() ? R.layout.help_list_item : R.layout.help_list_item_n, null);
      holder = createHolder(convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (SectionViewHolder)convertView.getTag();
    }
    // Binding runs for new and recycled rows alike, so a type with no case leaves whatever a
    // recycled row showed before.
    bindSection(position, holder);
    return convertView;
  }
  
  private void bindSection(int position, SectionViewHolder holder)
  {
    switch (this.sectionTypes.get(position))
    {
    default: 
      break;
    case 0: 
      holder.icon.setImageResource(R.drawable.help_system);
      holder.title.setText(R.string.help_title_1);
      break;
    case 1: 
      holder.icon.setImageResource(R.drawable.help_navigation);
      holder.title.setText(R.string.help_title_2);
      break;
    case 2: 
      holder.icon.setImageResource(R.drawable.help_call);
      holder.title.setText(R.string.help_title_3);
      break;
    case 3: 
      holder.icon.setImageResource(R.drawable.help_search);
      holder.title.setText(R.string.help_title_4);
      break;
    // The title here depends on SwitchState.getEnabled, the same switch HelpItemProvider checks
    // for the audio book and radio rows. When it is enabled the title is help_title_5; otherwise
    // it is the music string.
    case 4: 
      holder.icon.setImageResource(R.drawable.help_play);
      if (SwitchState.getEnabled())
      {
        holder.title.setText(R.string.help_title_5);
        break;
      }
      holder.title.setText(R.string.music);
    }
  }
  
  /**
   * Looks up the two views once per inflated row. The ids must exist in both the day and night
   * layouts, or the holder fields are null and binding throws.
   */
  private SectionViewHolder createHolder(View view)
  {
    SectionViewHolder holder = new SectionViewHolder();
    holder.icon = ((ImageView)view.findViewById(R.id.help_title_item_image));
    holder.title = ((TextView)view.findViewById(R.id.help_title_item_text));
    return holder;
  }
  
  private static class SectionViewHolder
  {
    private ImageView icon;
    private TextView title;
  }
}
