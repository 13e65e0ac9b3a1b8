/*
 * Renders the expandable rows of one help section from maps holding image, text and infoVisible
 * integers. getView sets the shared holder field, then addSceneViews rebuilds the content area
 * from HelpSceneProvider, using the row position as the scene index. Finally the infoVisible value
 * decides whether that content shows, and which icon tint, arrow and title color the row gets. The
 * item maps are held by reference, so changes made to them elsewhere appear after
 * notifyDataSetChanged.
 */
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
   * Set at the start of each getView and read by addSceneViews, which has no holder parameter, so
   * those two steps must stay in that order.
   */
  private ItemViewHolder currentHolder = null;
  private final LayoutInflater inflater;
  /**
   * Not copied: this is the caller's list, and its infoVisible values drive expansion here.
   */
  private final List<Map<String, Integer>> items;
  private final HelpSceneProvider sceneProvider;
  
  public HelpTitleAdapter(Context context, List<Map<String, Integer>> items, HelpSceneProvider sceneProvider)
  {
    this.context = context;
    this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.items = items;
    this.sceneProvider = sceneProvider;
  }
  
  @Override
  public int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return this.items.get(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      this.currentHolder = new ItemViewHolder();
      // Inflated with a null parent, so the inflater does not apply the layout params of the row's
      // root from the XML.
      convertView = this.inflater.inflate(R.layout.help_title_list_item, null);
      this.currentHolder.icon = ((ImageView)convertView.findViewById(R.id.help_title_item_image));
      this.currentHolder.title = ((TextView)convertView.findViewById(R.id.help_title_item_text));
      this.currentHolder.content = ((LinearLayout)convertView.findViewById(R.id.helpContent));
      this.currentHolder.arrow = ((ImageView)convertView.findViewById(R.id.help_title_arrows));
      convertView.setTag(this.currentHolder);
    }
    else
    {
      this.currentHolder = ((ItemViewHolder)convertView.getTag());
    }
    this.currentHolder.title.setText(this.items.get(position).get("text"));
    // Content views are rebuilt on every bind, collapsed or not; only the visibility check below
    // hides them.
    addSceneViews(this.inflater, position);
    int visibility = this.items.get(position).get("infoVisible");
    DMLog.logDebug("====================position " + position);
    DMLog.logDebug("====================visible " + visibility);
    if (visibility == View.VISIBLE) {
      this.currentHolder.content.setVisibility(View.VISIBLE);
    } else {
      this.currentHolder.content.setVisibility(View.GONE);
    }
    // Expanded items are highlighted; colors depend on the day/night theme
    int iconRes = this.items.get(position).get("image");
    int color;
    // Each of the four visibility and theme branches parses its own color string into an ARGB int
    // to tint the icon. Each also picks the arrow drawable for the expanded or collapsed state.
    if (visibility == View.VISIBLE)
    {
      if (DMApplication.isDaytime())
      {
        color = Color.parseColor("#4a9e20");
        this.currentHolder.icon.setImageDrawable(tintIcon(iconRes, color));
        this.currentHolder.arrow.setImageResource(R.drawable.expand_less);
        this.currentHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.main_tips_focus));
      }
      else
      {
        color = Color.parseColor("#57b51f");
        this.currentHolder.icon.setImageDrawable(tintIcon(iconRes, color));
        this.currentHolder.arrow.setImageResource(R.drawable.expand_less_n);
        this.currentHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.main_tips_focus_n));
      }
    }
    else if (DMApplication.isDaytime())
    {
      color = Color.parseColor("#8a000000");
      this.currentHolder.icon.setImageDrawable(tintIcon(iconRes, color));
      this.currentHolder.arrow.setImageResource(R.drawable.expand_more);
      this.currentHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.help_title_text));
    }
    else
    {
      color = Color.parseColor("#b2ffffff");
      this.currentHolder.icon.setImageDrawable(tintIcon(iconRes, color));
      this.currentHolder.arrow.setImageResource(R.drawable.expand_more_n);
      this.currentHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.help_title_text_n));
    }
    return convertView;
  }
  
  /**
   * mutate gives this drawable its own state, so tinting it does not tint other users of the same
   * resource. DrawableCompat.wrap lets setTintList work on older platform versions.
   */
  private Drawable tintIcon(int iconRes, int color)
  {
    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this.context, iconRes).mutate());
    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
    return drawable;
  }
  
  /**
   * The scene parameter is the row position, so scene i of HelpSceneProvider must line up with row
   * i of the item list. removeAllViews first clears bubbles left by a recycled row. With a scene
   * size of zero the content stays empty.
   */
  private void addSceneViews(LayoutInflater inflater, int scene)
  {
    if (this.currentHolder.content != null) {
      this.currentHolder.content.removeAllViews();
    }
    int count = this.sceneProvider.getSceneSize(scene);
    for (int i = 0; i < count; i++)
    {
      DMLog.logDebug("scene:" + scene);
      HelpSceneProvider.HelpItem item = this.sceneProvider.getItem(scene, i);
      TextView textView;
      View view;
      // Item types are compared as strings. head and speak have their own layouts, and anw or any
      // other string falls to the answer bubble. Daytime keeps the layouts' own styling; only
      // night mode overrides colors, backgrounds and the icon.
      switch (item.type)
      {
      case "head": 
        view = inflater.inflate(R.layout.help_context_list_item_head, null);
        textView = (TextView)view.findViewById(R.id.help_context_list_item_head);
        if (!DMApplication.isDaytime())
        {
          textView.setTextColor(ContextCompat.getColor(this.context, R.color.help_context_head_n));
          textView.setBackgroundResource(R.drawable.help_context_head_n);
        }
        break;
      case "speak": 
      {
        view = inflater.inflate(R.layout.help_context_list_item_speak, null);
        textView = (TextView)view.findViewById(R.id.help_context_list_item_speak);
        ImageView imageView = (ImageView)view.findViewById(R.id.person);
        if (!DMApplication.isDaytime())
        {
          textView.setBackgroundResource(R.drawable.help_context_speak_n);
          imageView.setImageResource(R.drawable.social_person_n);
        }
        break;
      }
      case "anw": 
      default: 
      {
        view = inflater.inflate(R.layout.help_context_list_item_answer, null);
        textView = (TextView)view.findViewById(R.id.help_context_list_item_answer);
        ImageView imageView = (ImageView)view.findViewById(R.id.tts);
        if (!DMApplication.isDaytime())
        {
          textView.setTextColor(ContextCompat.getColor(this.context, R.color.help_title_text_n));
          textView.setBackgroundResource(R.drawable.help_context_answer_n);
          imageView.setImageResource(R.drawable.av_mic_tts_n);
        }
        break;
      }
      }
      // The first and last bubbles get extra outer spacing
      if ((i == 0) || (i == count - 1))
      {
        // The cast requires each bubble's text view to sit inside a LinearLayout. With one bubble,
        // i is both 0 and count - 1, and only topMargin gets 20 because the i == 0 test wins. With
        // three bubbles, bubble 0 gets topMargin 20 and bubble 2 gets bottomMargin 20, in pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)textView.getLayoutParams();
        DMLog.logDebug("kkkkkkkkkkkkkkk param.leftMargin = " + params.leftMargin + " param.rightMargin" + params.rightMargin + " param.topMargin" + params.topMargin + " param.bottomMargin" + params.bottomMargin);
        if (i == 0) {
          params.topMargin = 20;
        } else {
          params.bottomMargin = 20;
        }
        textView.setLayoutParams(params);
      }
      textView.setText(item.textResId);
      if (DMApplication.isDaytime()) {
        view.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
      } else {
        view.setBackgroundColor(ContextCompat.getColor(this.context, R.color.button_background_night));
      }
      this.currentHolder.content.addView(view);
    }
  }
  
  /**
   * Caches the four child views of a row, stored as the row view's tag, so recycled rows skip
   * findViewById.
   */
  public static class ItemViewHolder
  {
    private LinearLayout content;
    private ImageView icon;
    private ImageView arrow;
    private TextView title;
  }
}
