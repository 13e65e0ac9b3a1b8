/*
 * Handles incoming SMS broadcasts while the app is not in the background: it requests audio focus
 * and merges the message parts into one SmsMessage2 with the sender, contact name, text and
 * timestamp. In do-not-disturb mode with SMS rejection on, the message is stored in SmsInbox.
 * Otherwise, if no call is active and the message has a sender and text, it is added to
 * SmsModule's pending queue, and the handler gets message 12289 only when the queue was empty.
 * Every parsed message also triggers a missedCallOrSMS broadcast.
 */
package zte.com.cn.driver.mode.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.service.AudioFocusManager;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driverMode.R;

public class DMSmsReceiver extends BroadcastReceiver {

    protected Handler handler;

    public DMSmsReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // In the background every broadcast is only logged; otherwise only the two SMS actions are
        // handled.
        if (DMApplication.getInstance().isRunningBackground()) {
            DMLog.logDebug("onReceive---bRunningBackground=true");
        } else if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") || intent.getAction()
                .equals("android.provider.Telephony.SMS_DELIVER")) {
            DMLog.logDebug("SMS onReceive");
            AudioFocusManager.getInstance(handler, context).requestAudioFocus();
            parseIntent(context, intent);
        }
    }

    private void parseIntent(Context context, Intent intent) {
        DeviceInfo.recordSubId(intent);
        DMLog.logDebug("parseIntentAndSendMsg, subIdForLastSms = " + DeviceInfo.getActiveSlotCount());

        Bundle bundle = intent.getExtras();
        long timestamp = 0L;
        String sms_NO = null;
        StringBuilder body = new StringBuilder();
        if (bundle != null) {
            // Each element of pdus is one part of a possibly multi-part message, and the parts are
            // joined in array order; for example, "See you " and "soon" give "See you soon".
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus != null) {
                SmsMessage[] messages = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }

                for (SmsMessage msg : messages) {
                    // The sender comes from the first part with a non-empty address, while the
                    // timestamp ends up as the last part's.
                    if (TextUtils.isEmpty(sms_NO)) {
                        sms_NO = msg.getDisplayOriginatingAddress();
                    }

                    String text = msg.getDisplayMessageBody();
                    if (!TextUtils.isEmpty(text)) {
                        body.append(text);
                    }
                    timestamp = msg.getTimestampMillis();
                }
            }
        }

        // With no bundle or no parts, sms_NO stays null, the body stays empty and the timestamp
        // stays 0.
        String newName = PhoneUtils.getContactNameByNumber(context, sms_NO);
        String display_name = context.getString(R.string.unknown_number);
        // If the lookup returns the unknown-number string, the number is used as the name.
        if (newName.equals(display_name)) {
            newName = sms_NO;
        }

        SmsMessage2 sms = new SmsMessage2(sms_NO, newName, body.toString(), timestamp);
        // The inbox check runs for every message, even one with no sender or text; the queue below
        // accepts only messages that have both.
        interceptSms(context, sms);

        Intent missedCallOrSMStaskIntent = new Intent("talletia.com.cn.drivermode.missedCallOrSMS");
        context.sendBroadcast(missedCallOrSMStaskIntent);

        if (sms_NO != null) {
            if (body.length() > 0) {
                queueSms(context, sms);
            }
        }
    }

    private void interceptSms(Context context, SmsMessage2 mySmsMessage) {
        PrefsStore preferences = new PrefsStore(context);
        boolean disturb = preferences.getBoolean(context.getString(R.string.pref_disturb_state), false);
        // Rejection defaults to on, so do-not-disturb alone is enough unless Reject_inSms was
        // stored as false.
        boolean rejectSms = preferences.getBoolean("Reject_inSms", true);
        DMLog.logVerbose("disturb=" + disturb + ",Reject_inSms=" + rejectSms);
        if (disturb && rejectSms) {
            SmsInbox.getInstance().addMessage(mySmsMessage);
        }
    }

    private void queueSms(Context context, SmsMessage2 mySmsMessage) {
        PrefsStore preferences = new PrefsStore(context);
        boolean disturb = preferences.getBoolean(context.getString(R.string.pref_disturb_state), false);
        boolean rejectSms = preferences.getBoolean("Reject_inSms", true);

        TelephonyManager telePhonyService =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int pNumCallState = telePhonyService.getCallState();
        // The condition that sent a message to the inbox also keeps it out of the queue, and a
        // message that arrives during a ringing or active call is not queued.
        if ((disturb && rejectSms) || pNumCallState != TelephonyManager.CALL_STATE_IDLE) {
            return;
        }

        SmsModule.getInstance().getPendingSms().addLast(mySmsMessage);
        DMLog.logInfo("dmApplication.mmsQueue.size :" + SmsModule.getInstance().getPendingSms().size());
        // Only the arrival that takes the queue from empty to one entry posts 12289; later
        // arrivals wait in the queue behind it.
        if (SmsModule.getInstance().getPendingSms().size() == 1) {
            Message message = handler.obtainMessage();
            message.what = 12289;
            DMLog.logDebug("send EVENT: message=" + message.what);
            handler.sendMessage(message);
        }
    }
}
