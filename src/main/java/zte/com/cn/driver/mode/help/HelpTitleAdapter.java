package zte.com.cn.driver.mode.help;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * Expandable help rows: the title row, plus a content area filled with dialogue bubbles from
 * HelpSceneProvider when the row's infoVisible is View.VISIBLE.
 */
public class HelpTitleAdapter
  extends BaseAdapter
{
  private final Context context;
  /**
   * Held as a field only so addSceneViews can reach the holder bound in the current getView call;
   * it is valid only during that call.
   */
  private ItemViewHolder currentHolder = null;
  private final LayoutInflater inflater;
  private final List<Map<String, Integer>> items;
  private final HelpSceneProvider sceneProvider;
  
  public HelpTitleAdapter(Context paramContext, List<Map<String, Integer>> paramList, HelpSceneProvider paramHelpSceneProvider)
  {
    this.context = paramContext;
    this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.items = paramList;
    this.sceneProvider = paramHelpSceneProvider;
  }
  
  @Override
  public int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
    {
      this.currentHolder = new ItemViewHolder();
      paramView = this.inflater.inflate(R.layout.help_title_list_item, null);
      this.currentHolder.icon = ((ImageView)paramView.findViewById(R.id.help_title_item_image));
      this.currentHolder.title = ((TextView)paramView.findViewById(R.id.help_title_item_text));
      this.currentHolder.content = ((LinearLayout)paramView.findViewById(R.id.helpContent));
      this.currentHolder.arrow = ((ImageView)paramView.findViewById(R.id.help_title_arrows));
      paramView.setTag(this.currentHolder);
    }
    else
    {
      this.currentHolder = ((ItemViewHolder)paramView.getTag());
    }
    this.currentHolder.title.setText(this.items.get(paramInt).get("text"));
    // Scene views are rebuilt on every bind, even for collapsed rows, because a recycled view may
    // hold bubbles from another position.
    addSceneViews(this.inflater, paramInt);
    int k = this.items.get(paramInt).get("infoVisible");
    DMLog.logDebug("====================position " + paramInt);
    DMLog.logDebug("====================visible " + k);
    if (k == View.VISIBLE) {
      this.currentHolder.content.setVisibility(View.VISIBLE);
    } else {
      this.currentHolder.content.setVisibility(View.GONE);
    }
    // Expanded items are highlighted; colors depend on the day/night theme
    int j = this.items.get(paramInt).get("image");
    int i;
    if (k == View.VISIBLE)
    {
      if (DMApplication.isDaytime())
      {
        i = Color.parseColor("#4a9e20");
        this.currentHolder.icon.setImageDrawable(tintIcon(j, i));
        this.currentHolder.arrow.setImageResource(R.drawable.expand_less);
        this.currentHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.main_tips_focus));
      }
      else
      {
        i = Color.parseColor("#57b51f");
        this.currentHolder.icon.setImageDrawable(tintIcon(j, i));
        this.currentHolder.arrow.setImageResource(R.drawable.expand_less_n);
        this.currentHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.main_tips_focus_n));
      }
    }
    else if (DMApplication.isDaytime())
    {
      i = Color.parseColor("#8a000000");
      this.currentHolder.icon.setImageDrawable(tintIcon(j, i));
      this.currentHolder.arrow.setImageResource(R.drawable.expand_more);
      this.currentHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.help_title_text));
    }
    else
    {
      i = Color.parseColor("#b2ffffff");
      this.currentHolder.icon.setImageDrawable(tintIcon(j, i));
      this.currentHolder.arrow.setImageResource(R.drawable.expand_more_n);
      this.currentHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.help_title_text_n));
    }
    return paramView;
  }
  
  private Drawable tintIcon(int paramInt1, int paramInt2)
  {
    // mutate() before tinting keeps the tint from spreading to other users of the same cached
    // drawable.
    Drawable localDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this.context, paramInt1).mutate());
    DrawableCompat.setTintList(localDrawable, ColorStateList.valueOf(paramInt2));
    return localDrawable;
  }
  
  /**
   * Clears the content area and adds one bubble per scene entry. "head", "speak" and anything
   * else, which is laid out as an answer, each use their own layout. An item count of 0 leaves the
   * area empty.
   */
  private void addSceneViews(LayoutInflater paramLayoutInflater, int paramInt)
  {
    if (this.currentHolder.content != null) {
      this.currentHolder.content.removeAllViews();
    }
    int m = this.sceneProvider.getSceneSize(paramInt);
    for (int i = 0; i < m; i++)
    {
      DMLog.logDebug("scene:" + paramInt);
      HelpSceneProvider.HelpItem localHelpItem = this.sceneProvider.getItem(paramInt, i);
      TextView localTextView;
      View localView;
      switch (localHelpItem.type)
      {
      case "head": 
        localView = paramLayoutInflater.inflate(R.layout.help_context_list_item_head, null);
        localTextView = (TextView)localView.findViewById(R.id.help_context_list_item_head);
        if (!DMApplication.isDaytime())
        {
          localTextView.setTextColor(ContextCompat.getColor(this.context, R.color.help_context_head_n));
          localTextView.setBackgroundResource(R.drawable.help_context_head_n);
        }
        break;
      case "speak": 
      {
        localView = paramLayoutInflater.inflate(R.layout.help_context_list_item_speak, null);
        localTextView = (TextView)localView.findViewById(R.id.help_context_list_item_speak);
        ImageView localImageView = (ImageView)localView.findViewById(R.id.person);
        if (!DMApplication.isDaytime())
        {
          localTextView.setBackgroundResource(R.drawable.help_context_speak_n);
          localImageView.setImageResource(R.drawable.social_person_n);
        }
        break;
      }
      case "anw": 
      default: 
      {
        localView = paramLayoutInflater.inflate(R.layout.help_context_list_item_answer, null);
        localTextView = (TextView)localView.findViewById(R.id.help_context_list_item_answer);
        ImageView localImageView = (ImageView)localView.findViewById(R.id.tts);
        if (!DMApplication.isDaytime())
        {
          localTextView.setTextColor(ContextCompat.getColor(this.context, R.color.help_title_text_n));
          localTextView.setBackgroundResource(R.drawable.help_context_answer_n);
          localImageView.setImageResource(R.drawable.av_mic_tts_n);
        }
        break;
      }
      }
      // The first and last bubbles get extra outer spacing
      if ((i == 0) || (i == m - 1))
      {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)localTextView.getLayoutParams();
        DMLog.logDebug("kkkkkkkkkkkkkkk param.leftMargin = " + localLayoutParams.leftMargin + " param.rightMargin" + localLayoutParams.rightMargin + " param.topMargin" + localLayoutParams.topMargin + " param.bottomMargin" + localLayoutParams.bottomMargin);
        if (i == 0) {
          // The value is in raw pixels, not dp.
          localLayoutParams.topMargin = 20;
        } else {
          localLayoutParams.bottomMargin = 20;
        }
        localTextView.setLayoutParams(localLayoutParams);
      }
      localTextView.setText(localHelpItem.textResId);
      if (DMApplication.isDaytime()) {
        localView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
      } else {
        localView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.button_background_night));
      }
      this.currentHolder.content.addView(localView);
    }
  }
  
  public static class ItemViewHolder
  {
    private LinearLayout content;
    private ImageView icon;
    private ImageView arrow;
    private TextView title;
  }
}
