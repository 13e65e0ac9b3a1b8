/*
 * Builds the rows for one help section type. Each row is a map from the keys image, text and
 * infoVisible to a drawable resource, a string resource and a View visibility constant.
 * getItemsForType picks the row builders for the section, and some of them check runtime switches.
 * Each builder appends one fresh map to the shared items list, and that list is what the method
 * returns.
 */
package zte.com.cn.driver.mode.help;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.media.daldatec.SwitchState;
import zte.com.cn.driver.mode.processer.audiobook.AudioBookRootProcessor;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class HelpItemProvider
{
  /**
   * Owned by this provider and handed out by reference from getItemsForType. It is never cleared,
   * so every call appends to whatever earlier calls left in it.
   */
  private final List<Map<String, Integer>> items = new ArrayList<>();
  
  /**
   * Types 0 to 4 are the same values HelpSectionAdapter lists as section types. Any other value
   * adds nothing and returns the list as it stands, which is empty on a fresh provider. Row order
   * follows the call order below, and that order is the position a list view shows.
   */
  public List<Map<String, Integer>> getItemsForType(int type)
  {
    DMLog.logDebug("type = " + type);
    switch (type)
    {
    // The default label comes first but only catches values outside 0 to 4, since the order of
    // labels in a Java switch does not change which case matches.
    default: 
      break;
    case 0: 
      addVoiceControlItem();
      addCancelItem();
      addToggleItem();
      break;
    case 1: 
      addMapNavigationItem();
      addHomeItem();
      addImageEditItem();
      addDirectionsItem();
      addPowerItem();
      break;
    case 2: 
      addCallItem();
      addSmsItem();
      addWechatItem();
      addDoNotDisturbItem();
      break;
    case 3: 
      addWeatherItem();
      addIllegalCarItem();
      addNearbyItem();
      break;
    // The row count here depends on runtime state. With the switch off this section has three
    // rows: audio track, volume, play. With it on and the audio book available it has five, with
    // the audio book row second and the radio row third.
    case 4: 
      addAudioTrackItem();
      if (SwitchState.getEnabled())
      {
        // The audio book row also needs AudioBookRootProcessor to report availability, so with the
        // switch on but no audio book the section has four rows.
        if (AudioBookRootProcessor.isAvailable()) {
          addAudioBookItem();
        }
        addRadioItem();
      }
      addVolumeItem();
      addPlayItem();
    }
    return this.items;
  }
  
  /**
   * Each add method builds a new HashMap, so rows never share state. The keys must match the
   * strings HelpTitleAdapter and TitleExpandListener read, because unboxing a missing value there
   * throws.
   */
  private void addVoiceControlItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.av_mic);
    item.put("text", R.string.help_title_1_text_1);
    // Every row starts collapsed; TitleExpandListener flips it to View.VISIBLE for the one
    // expanded row.
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addCancelItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.navigation_cancel);
    item.put("text", R.string.help_title_1_text_2);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addToggleItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.action_on_and_off);
    item.put("text", R.string.help_title_1_text_3);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addMapNavigationItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.map_navigation);
    item.put("text", R.string.help_title_2_text_1);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addHomeItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.action_home);
    item.put("text", R.string.help_title_2_text_2);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addImageEditItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.image_edit);
    item.put("text", R.string.help_title_2_text_3);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addDirectionsItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.map_directions);
    item.put("text", R.string.help_title_2_text_4);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addPowerItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.action_power);
    item.put("text", R.string.help_title_2_text_5);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addCallItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.communication_call);
    item.put("text", R.string.help_title_3_text_1);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addSmsItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.notification_sms);
    // Devices for which DMApplication.isProhibitedDevice returns true get the no_sendsms text
    // variant; the image and visibility are unchanged.
    if (DMApplication.isProhibitedDevice()) {
      item.put("text", R.string.help_title_3_text_2_no_sendsms);
    } else {
      item.put("text", R.string.help_title_3_text_2);
    }
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addWechatItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.other_wechat);
    item.put("text", R.string.help_title_3_text_3);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addDoNotDisturbItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.action_do_not_disturb_1);
    item.put("text", R.string.help_title_3_text_4);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addWeatherItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.weather_overcast);
    item.put("text", R.string.help_title_4_text_1);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addIllegalCarItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.map_illegal_car);
    item.put("text", R.string.help_title_4_text_2);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addNearbyItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.map_nearby);
    item.put("text", R.string.help_title_4_text_3);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addAudioTrackItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.image_audiotrack);
    item.put("text", R.string.help_title_5_text_2);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addAudioBookItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.av_audio_book);
    item.put("text", R.string.help_title_5_text_1);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addRadioItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.av_radio);
    item.put("text", R.string.help_title_5_text_3);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  private void addVolumeItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.av_volume_up);
    item.put("text", R.string.help_title_5_text_4);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
  
  /**
   * Always the last row of section 4, whatever the switch state.
   */
  private void addPlayItem()
  {
    Map<String, Integer> item = new HashMap<>();
    item.put("image", R.drawable.av_play_circle_fill);
    item.put("text", R.string.help_title_5_text_5);
    item.put("infoVisible", View.GONE);
    this.items.add(item);
  }
}
