/*
 * Turns an incoming SMS broadcast into an SmsRecord, but only while the app runs in the
 * foreground. It requests audio focus, joins the message parts and resolves a contact name. It
 * then files the record in one of two places: UnreadSmsStore when the disturb preference and
 * "Reject_inSms" are both on, or the SmsModule missed-SMS queue when they are not and the phone is
 * idle. The handler given to the constructor is shared with DMAudioFocus and gets message 12289
 * when the queue grows from empty to one entry.
 */
package zte.com.cn.driverMode.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.device.DeviceInfo;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.DMAudioFocus;
import zte.com.cn.driverMode.service.AutoReplyStore;
import zte.com.cn.driverMode.utils.ContactUtils;
import zte.com.cn.driverMode.utils.Logger;

/**
 * SMS Receiver
 *
 */
public class DMSmsReceiver extends BroadcastReceiver {

	protected Handler handler;
	private DMAudioFocus audioFocus;
	
	public DMSmsReceiver(Handler handler){
		this.handler = handler;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) { 
        // While the app runs in the background, every SMS broadcast is only logged and then
        // dropped.
        if (DMApplication.getInstance().isRunningInBackground()) {
            Logger.debug("onReceive---bRunningBackground=true");
        } else {
            // Both actions are accepted here, but SmsModule registers this receiver only for
            // SMS_RECEIVED.
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") || intent.getAction().equals("android.provider.Telephony.SMS_DELIVER")) {
                Logger.debug("SMS onReceive");
                audioFocus = DMAudioFocus.getInstance(handler, context);
                audioFocus.requestFocus();
                handleSmsIntent(context, intent);
            }
        }
    }
    private void handleSmsIntent(Context context,Intent intent){
    	String addr = null;
        String body = "";
        long date = 0;
        DeviceInfo.updateLastSmsSubId(intent);
        Logger.debug("parseIntentAndSendMsg, subIdForLastSms = " + DeviceInfo.getLastSmsSubId());
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A long SMS arrives as several PDUs, decoded in order. Bodies are concatenated, so
            // parts "Hel", "lo " and "there" give "Hello there". The sender comes from the first
            // part with a non-empty address, and the timestamp from the last part.
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage[] msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
            for (SmsMessage msg : msgs) {
                if (TextUtils.isEmpty(addr)) {
                    addr = msg.getDisplayOriginatingAddress();
                }
                String tempBody = msg.getDisplayMessageBody();
                if (!TextUtils.isEmpty(tempBody)) {
                    body += tempBody;
                }
                date = msg.getTimestampMillis();
            }
        }
        // With no extras bundle, addr stays null and body empty. The record is still built and the
        // broadcast still sent, but the check below skips queueing.
        String name = ContactUtils.getDisplayName(context, addr);
        // For an unknown sender, the raw number is used as the display name.
        if(name.equals(context.getString(R.string.unknown_number))){
        	name = addr;
        }
        SmsRecord record = new SmsRecord(addr, name, body, date);
        rejectIncomingSms(context, record);
        // Sent for every foreground SMS, whether it was stored as unread, queued, or neither.
        context.sendBroadcast(new Intent("talletia.com.cn.drivermode.missedCallOrSMS"));
        if (addr != null && body.length() > 0) {
        	queueMissedSms(context, record);
        }
    	
    }
	/**
	 * Stores the record as unread only when the disturb preference (default false) and
	 * "Reject_inSms" (default true) are both true.
	 */
	private void rejectIncomingSms(Context context,SmsRecord msg) {
		AutoReplyStore map = new AutoReplyStore(context);
		boolean out = map.getBoolean(context.getString(R.string.pref_disturb_state), false);
		boolean use = map.getBoolean("Reject_inSms", true);
		Logger.warn("disturb=" + out + ",Reject_inSms=" + use);
		if (out && use) {
			UnreadSmsStore.getInstance().add(msg);
		}
	}
	private void queueMissedSms(Context context,SmsRecord msg) {
		AutoReplyStore map = new AutoReplyStore(context);
		boolean out = map.getBoolean(context.getString(R.string.pref_disturb_state), false);
		boolean use = map.getBoolean("Reject_inSms", true);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephony.getCallState();
        // Reads the same two flags as rejectIncomingSms, so a message lands in at most one place.
        // It is queued only if it was not stored as unread and no call is ringing or active.
        if ((!(out && use)) && callState == TelephonyManager.CALL_STATE_IDLE) {
            SmsModule.getInstance().getMissedSmsQueue().addLast(msg);
            Logger.info("dmApplication.mmsQueue.size :" + SmsModule.getInstance().getMissedSmsQueue().size());
            // Only the step from an empty queue to one entry posts 12289. While entries remain
            // queued, later arrivals are just appended.
            if (SmsModule.getInstance().getMissedSmsQueue().size() == 1) {
                Message message = handler.obtainMessage();
                message.what = 12289;
                Logger.debug("send EVENT: message=" + message.what);
                handler.sendMessage(message);

            }
        }
	
	}
}
