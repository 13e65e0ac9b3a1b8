/*
 * Maps a screen identifier string to the string resource of that screen's help text, then resolves
 * it through a Context. Each instance builds the table in its constructor and only reads it
 * afterwards, so lookups never change it.
 */
package zte.com.cn.driver.mode.help;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driverMode.R;

public class ScreenHelpTextMap
{
  /**
   * Keys are exact, case-sensitive screen names, and several screens share one resource, such as
   * the four mapped to help_yes_no_or_index.
   */
  private final Map<String, Integer> screenTexts = new HashMap<>();
  
  public ScreenHelpTextMap()
  {
    // All 25 keys are distinct, so no put overwrites an earlier entry.
    this.screenTexts.put("message_receive_screen", R.string.help_sms_read_cacnle);
    this.screenTexts.put("call_receive_screen", R.string.help_call_accept_hangoff);
    this.screenTexts.put("call_yes_or_no_screen", R.string.help_yes_no_or_index);
    this.screenTexts.put("call_num_type_screen", R.string.help_yes_no_or_index);
    this.screenTexts.put("call_select_num_type_screen", R.string.help_yes_no_or_index);
    this.screenTexts.put("call_threeslot_multiloc_uniqcontact", R.string.help_yes_no_or_index);
    this.screenTexts.put("call_select_oneperson_onetype_screen", R.string.help_yes_or_no);
    this.screenTexts.put("navigation_onepoi_asksequence_screen", R.string.help_yes_or_no);
    this.screenTexts.put("navigation_two_nearby_asksequence_screen", R.string.help_yes_or_no);
    this.screenTexts.put("open_network_confirmation_screen", R.string.help_yes_or_no);
    this.screenTexts.put("call_wait_name_screen", R.string.help_sms_and_call);
    this.screenTexts.put("message_callback_screen", R.string.help_sms_call_send_cancle);
    this.screenTexts.put("navigation_somepoi_asksequence_screen", R.string.help_somepoi_asksequence);
    this.screenTexts.put("navigation_somekeyword_asksequence_screen", R.string.help_list_select);
    this.screenTexts.put("navigation_twopoi_asksequence_screen", R.string.help_list_select);
    this.screenTexts.put("navigation_somepoi_whichone_screen", R.string.help_somepoi_whichone);
    this.screenTexts.put("navigation_some_nearby_whichone_screen", R.string.help_somepoi_whichone);
    this.screenTexts.put("navigation_destination_screen", R.string.help_destination);
    this.screenTexts.put("navigation_delay_dialog_screen", R.string.help_reinput);
    this.screenTexts.put("navigation_some_nearby_asksequence_screen", R.string.help_nearby_asksequence);
    this.screenTexts.put("navigation_reroute_asksequence_screen", R.string.help_reroute_asksequence);
    this.screenTexts.put("wait_music_content_screen", R.string.help_music);
    this.screenTexts.put("query_tips_screen", R.string.help_query_tips);
    this.screenTexts.put("sms_body_confirm_screen", R.string.help_sms_body_confirm);
    this.screenTexts.put("first_disturb_screen", R.string.help_ok_or_cancle);
  }
  
  /**
   * Returns the resolved text for a known screen, and an empty string for an unknown or null
   * screen name, since HashMap accepts a null key and reports no mapping. The context is only used
   * when a mapping exists.
   */
  public String getHelpText(Context context, String screen)
  {
    Integer textResId = this.screenTexts.get(screen);
    if (textResId != null) {
      return context.getString(textResId.intValue());
    }
    return "";
  }
}
