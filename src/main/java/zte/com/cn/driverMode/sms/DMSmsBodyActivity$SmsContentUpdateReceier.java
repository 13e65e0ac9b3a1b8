/*
 * Broadcast receiver that drives DMSmsBodyActivity's screen from voice-input events. It writes
 * straight into the activity's package-visible fields and helpers. The activity registers it on
 * the application context in onCreate for the seven actions listed there and unregisters it in
 * onDestroy. Actions match without regard to case; an action outside that set is only logged.
 */
package zte.com.cn.driverMode.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.ServiceHelper;
import zte.com.cn.driverMode.utils.Logger;

public class DMSmsBodyActivity$SmsContentUpdateReceier
        extends BroadcastReceiver {
    final DMSmsBodyActivity activity;

    protected DMSmsBodyActivity$SmsContentUpdateReceier(
            DMSmsBodyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Logger.info("onReceive action: " + action);
        if (action
                .equalsIgnoreCase("talletia.com.cn.driverMode.SmsContentUpdate")) {
            // Each update appends the new fragment to the running text. For example,
            // accumulatedText "Call me" plus body " later" shows "Call me later".
            activity.smsBody = intent
                    .getStringExtra("SMS_BODY");
            activity.accumulatedText += activity.smsBody;
            // Dictated text uses the title colour, while prompts, additions and retries use the
            // SMS body colour.
            activity.viewHolder.smsBodyText
                    .setTextColor(activity.getTitleTextColor());
            activity.viewHolder.smsBodyText
                    .setText(activity.accumulatedText);
            activity.setVoiceImageVisible(false);
            activity.viewHolder.smsBodyText
                    .setVisibility(View.VISIBLE);
            // The buttons come back only once real text has arrived.
            activity.setButtonsEnabled(true);
        } else if (action
                .equalsIgnoreCase("talletia.com.cn.driverMode.SmsContentReinput")) {
            activity.viewHolder.smsBodyText
                    .setTextColor(activity.getSmsBodyTextColor());
            activity.viewHolder.smsBodyText
                    .setText(activity
                            .getString(R.string.tts_prompt_sms_reinput));
            activity.viewHolder.smsBodyText
                    .setVisibility(View.VISIBLE);
            activity.setButtonsEnabled(false);
            activity.setVoiceImageVisible(false);
            // Clearing here makes the next update start a fresh message instead of appending to
            // the discarded one.
            activity.accumulatedText = "";
        } else if (action
                .equalsIgnoreCase("talletia.com.cn.driverMode.SmsContentStartSay")) {
            activity.showSpeakWave();
            // The text stays hidden while the wave plays. The EndSay branch does not show it
            // again; the next Update, Reinput, Add or Retry does.
            activity.viewHolder.smsBodyText
                    .setVisibility(View.GONE);
        } else if (action
                .equalsIgnoreCase("talletia.com.cn.driverMode.SmsContentEndSay")) {
            activity.hideSpeakWave();
            activity.setVoiceImageVisible(true);
        } else if (action
                .equalsIgnoreCase("talletia.com.cn.driverMode.SmsBody.Cancelled")) {
            Logger.info("receive finish sms body activity broadcast!!!");
            // Finishing here leads to onDestroy, which unregisters this receiver.
            activity.finish();
            ServiceHelper.notifyUiClosed(
                    activity.getApplicationContext(), true);
        } else if (action
                .equalsIgnoreCase("talletia.com.cn.driverMode.SmsContentAdd")) {
            // Add and Retry act the same way: body-colour text, buttons disabled and the voice
            // image hidden, with the shown text left as it is.
            activity.viewHolder.smsBodyText
                    .setTextColor(activity.getSmsBodyTextColor());
            activity.viewHolder.smsBodyText
                    .setVisibility(View.VISIBLE);
            activity.setButtonsEnabled(false);
            activity.setVoiceImageVisible(false);
        } else if (action
                .equalsIgnoreCase("talletia.com.cn.driverMode.SmsContentRetry")) {
            activity.viewHolder.smsBodyText
                    .setTextColor(activity.getSmsBodyTextColor());
            activity.viewHolder.smsBodyText
                    .setVisibility(View.VISIBLE);
            activity.setButtonsEnabled(false);
            activity.setVoiceImageVisible(false);
        }
    }
}
