/*
 * Builds the text that is read aloud, either as one string or as an ordered list of segments. The
 * segments mix string resources with runtime values such as counts, names, numbers and addresses,
 * and the list order is the speaking order. A single eager instance is shared through getInstance.
 * The private helpers decide whether a caller text is unknown and whether a name is readable
 * enough to speak.
 */
package zte.com.cn.driver.mode.prompt;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.controller.DisturbModeManager;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.sms.SmsInbox;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driverMode.R;

public final class TtsPrompts {

    public String mainFlowAskPrompt(Context context) {
        return context.getString(R.string.tts_mainflow_ask);
    }

    public String destinationPrompt(Context context) {
        return context.getString(R.string.tts_destination);
    }

    /**
     * Missed calls come from DMApplication.getLaunchCount and new messages from the SmsInbox size.
     * When the disturb state is off, both counts are passed as zero, so only the quit line is
     * produced.
     */
    public List<String> homeKeyQuitPrompts(DisturbModeManager disturbModeManager, Context context) {
        int missedCalls = 0;
        int newSmsNum = 0;
        missedCalls = DMApplication.getLaunchCount();
        newSmsNum = SmsInbox.getInstance().getMessages().size();
        DMLog.logDebug("onHomeKeyQuit:" + "missedCalls=" + DMApplication.getLaunchCount() + "," + "newSmsNum=" + newSmsNum);
        boolean flag = disturbModeManager.isDisturbStateOn();
        List<String> prompts ;
        if (flag) {
            prompts = TtsPrompts.getInstance().missedCallsPrompts(context, missedCalls, newSmsNum);
        } else {
            prompts = TtsPrompts.getInstance().missedCallsPrompts(context, 0, 0);
        }
        return prompts;
    }

    /**
     * The quit line always comes first, and the number segments follow only for positive counts.
     * Example: 2 calls and 3 messages give [quit, begin, "2", call, "3", sms end]. With 0 calls
     * and 4 messages you get [quit, begin, "4", sms end]. Counts of zero or less give just [quit].
     */
    private List<String> missedCallsPrompts(Context context, int missedCalls, int newSmsNum) {
        List<String> prompts = new ArrayList<String>();

        prompts.add(context.getString(R.string.tts_quit_play));
        if (missedCalls > 0 && newSmsNum > 0) {
            prompts.add(context.getString(R.string.tts_quite_missed_begin_play));
            prompts.add(String.valueOf(missedCalls));
            prompts.add(context.getString(R.string.tts_quite_missed_call_play));
            prompts.add(String.valueOf(newSmsNum));
            prompts.add(context.getString(R.string.tts_quite_missed_sms_play_end));
        } else if (missedCalls > 0) {
            prompts.add(context.getString(R.string.tts_quite_missed_begin_play));
            prompts.add(String.valueOf(missedCalls));
            prompts.add(context.getString(R.string.tts_quite_missed_call_play_end));
        } else if (newSmsNum > 0) {
            prompts.add(context.getString(R.string.tts_quite_missed_begin_play));
            prompts.add(String.valueOf(newSmsNum));
            prompts.add(context.getString(R.string.tts_quite_missed_sms_play_end));
        } 

        return prompts;
    }

    public String whichOneAsk(Context context) {
        return context.getString(R.string.tts_which_one_ask);
    }

    public String tryAgainAsk(Context context) {
        return context.getString(R.string.tts_tryagain_ask);
    }

    public String airplaneModeFailPrompt(Context context) {
        return context.getString(zte.com.cn.driverMode.R.string.tts_navigation_fail_is_airplaneMode);
    }

    public String poiAddrWrongPrompt(Context context) {
        return context.getString(R.string.tts_prompt_poiaddr_wrong);
    }

    public String roadConditionPrompt(Context context) {
        return context.getString(R.string.where_road_condition);
    }

    /**
     * When plainText is empty, null or the unknown-number string, the caller and its wrapped label
     * are spoken in its place. Otherwise plainText alone sits between the call line and the query
     * line.
     */
    public List<String> callPrompts(Context context, String plainText, String caller, String fullLabel) {
        List<String> ret = new ArrayList<String>();
        
        ret.add(context.getString(R.string.tts_call_play));

        if (isUnknownNumber(context, plainText)) {
            ret.add(caller);
            ret.add(PhoneUtils.wrapPhoneLabel(context, fullLabel));
        } else {
            ret.add(plainText);
        }

        ret.add(context.getString(R.string.tts_query_ask));

        return ret;
    }

    public List<String> noPoiMatchedPrompts(Context context) {
        List<String> prompts = new ArrayList<String>();
        prompts.add(context.getString(R.string.tts_prompt_nopoimatched));
        prompts.add(context.getString(R.string.tts_need_wakeup));
        return prompts;
    }

    /**
     * Uses the same unknown-number rule as callPrompts, placed between the send-message prefix and
     * suffix instead.
     */
    public List<String> smsPrompts(Context context, String plainText, String caller, String fullLabel) {
        List<String> ret = new ArrayList<String>();
        
        ret.add(context.getString(R.string.tts_sendsms_prefix));

        if (isUnknownNumber(context, plainText)) {
            ret.add(caller);
            ret.add(PhoneUtils.wrapPhoneLabel(context, fullLabel));
        } else {
            ret.add(plainText);
        }

        ret.add(context.getString(R.string.tts_sendsms_suffix));

        return ret;
    }

    /**
     * The caller name is passed through PhoneUtils.wrapLastName before it is placed between the
     * ask and query lines.
     */
    public List<String> lookingForPrompts(Context context, String callerName) {
        List<String> ret = new ArrayList<String>();
        ret.add(context.getString(R.string.tts_looking_for_ask));
        ret.add(PhoneUtils.wrapLastName(callerName));
        ret.add(context.getString(R.string.tts_query_ask));

        return ret;
    }

    /**
     * Three segments, with plainText spoken unchanged in the middle.
     */
    public List<String> joinWordPrompts(Context context, String plainText) {
        List<String> prompts = new ArrayList<String>();

        prompts.add(context.getString(R.string.tts_prompt_joinword1));

        prompts.add(plainText);

        prompts.add(context.getString(R.string.tts_prompt_queryword2));

        return prompts;
    }

    /*
     * The contact name is only added when it is known
     * and contains no digits.
     */
    public List<String> callingPrompts(Context context) {
        String contactName = CallFlow.getInstance().getCurContactName();
        List<String> prompts = new ArrayList<String>();
        prompts.add(context.getString(R.string.tts_calling_play));
        // isUnknownNumber short-circuits on null or empty, so containsDigit never receives null
        // here.
        if (hasReadableCaller(context, contactName)) {
            prompts.add(PhoneUtils.wrapLastName(contactName));
        }

        DMLog.logDebug("ttsPrompt = " + prompts.toString());

        return prompts;
    }

    /**
     * Like the company and navigation variants below, this returns status line, navigation pre-add
     * line, then the address.
     */
    public List<String> homeAddressAddedPrompts(Context context, String addr) {
        List<String> ret = new ArrayList<String>();
        ret.add(context.getString(R.string.tts_home_address_added));
        ret.add(context.getString(R.string.tts_navi_pre_add));
        ret.add(addr);
        return ret;
    }
    
    /**
     * The caller text comes first and the answer-or-reject question follows it.
     */
    public List<String> answerOrRejectPrompts(Context context, String plainText) {
        List<String> ret = new ArrayList<String>();

        ret.add(plainText);
        ret.add(context.getString(R.string.tts_answer_or_reject_suffix));

        return ret;
    }

    public List<String> smsComeFromPrompts(Context context, String plainText) {
        List<String> ret = new ArrayList<String>();

        ret.add(context.getString(R.string.tts_sms_come_from));

        // An all-digit sender is wrapped as a phone label and any other sender as a name.
        // TextUtils.isDigitsOnly returns true for an empty string, so an empty sender takes the
        // phone-label path.
        if (TextUtils.isDigitsOnly(plainText)) {
            ret.add(PhoneUtils.wrapPhoneLabel(context, plainText));
        } else {
            ret.add(PhoneUtils.wrapLastName(plainText));
        }

        ret.add(context.getString(R.string.tts_readOrCancel));

        return ret;
    }

    public List<String> companyAddressAddedPrompts(Context context, String addr) {
        List<String> ret = new ArrayList<String>();
        ret.add(context.getString(R.string.tts_company_address_added));
        ret.add(context.getString(R.string.tts_navi_pre_add));
        ret.add(addr);
        return ret;
    }

    public List<String> navigationHomeSetPrompts(Context context, String addr) {
        List<String> ret = new ArrayList<String>();
        ret.add(context.getString(R.string.tts_navigation_address_set_to_home_address));
        ret.add(context.getString(R.string.tts_navi_pre_add));
        ret.add(addr);
        return ret;
    }

    public List<String> navigationCompanySetPrompts(Context context, String addr) {
        List<String> ret = new ArrayList<String>();
        ret.add(context.getString(R.string.tts_navigation_address_set_to_company_address));
        ret.add(context.getString(R.string.tts_navi_pre_add));
        ret.add(addr);
        return ret;
    }

    public List<String> naviPreAddPrompts(Context context, String plainText) {
        List<String> ret = new ArrayList<String>();
        ret.add(context.getString(R.string.tts_navi_pre_add));
        ret.add(plainText);
        return ret;
    }
    
    public String noMobileSimPrompt(Context context) {
        return context.getString(R.string.tts_prompt_no_mobile_sim);
    }

    /**
     * type must be non-null. The five media types are matched exactly, in order, before the link
     * check.
     */
    public List<String> micromsgPrompts(Context context, String type, String msgContent) {
        List<String> ret = new ArrayList<String>();

        ret.add(msgContent);

        if (type.equals(context.getString(R.string.micromsg_type_picture))) {
            ret.add(context.getString(R.string.tts_send_micromsg_picture));
        } else if (type.equals(context.getString(R.string.micromsg_type_audio))) {
            ret.add(context.getString(R.string.tts_send_micromsg_audio));
        } else if (type.equals(context.getString(R.string.micromsg_type_vedio))) {
            ret.add(context.getString(R.string.tts_send_micromsg_vedio));
        } else if (type.equals(context.getString(R.string.micromsg_type_microvedio))) {
            ret.add(context.getString(R.string.tts_send_micromsg_microvedio));
        } else if (type.equals(context.getString(R.string.micromsg_type_facial_animation))) {
            ret.add(context.getString(R.string.tts_send_micromsg_facial_animation));
        } else if (type.contains(context.getString(R.string.micromsg_type_link))) {
            ret.add(context.getString(R.string.tts_send_micromsg_link));
            int startIndex = context.getString(R.string.micromsg_type_link).length();
            ret.add(type.substring(startIndex));
        } else {
            // An unrecognised type is spoken after the "somebody say" line, as the type string
            // itself.
            ret.add(context.getString(R.string.micromsg_somebody_say));
            ret.add(type);
        }

        return ret;
    }

    /**
     * Created when the class initialises. The private constructor keeps this the only instance.
     */
    private static final TtsPrompts INSTANCE = new TtsPrompts();

    public static TtsPrompts getInstance() {
        return INSTANCE;
    }

    /**
     * Null and empty both count as unknown, as does exact equality with the unknown-number
     * resource string.
     */
    private boolean isUnknownNumber(Context context, String plainText) {
        return TextUtils.isEmpty(plainText) ||
               plainText.equals(context.getString(R.string.unknown_number));
    }
    
    /**
     * A name is readable only if it is known and has no digit. For example "Tom" passes, while
     * "138x" and the unknown-number string do not.
     */
    private boolean hasReadableCaller(Context context, String contactName) {
        return !isUnknownNumber(context, contactName) &&
                !containsDigit(contactName);
    }

    /**
     * Character.isDigit also accepts non-ASCII Unicode digits. Stops at the first digit found.
     */
    private boolean containsDigit(String plainText) {
        boolean ret = false;
        for (int i = 0; i < plainText.length(); i++) {
            if (Character.isDigit(plainText.charAt(i))) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private TtsPrompts() {
    }

}
