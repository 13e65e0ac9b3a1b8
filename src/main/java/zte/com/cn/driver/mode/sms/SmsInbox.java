/*
 * Keeps one in-memory list of SmsMessage2 objects for the whole process, created the first time
 * getInstance is called, which callers add to, remove from, read and clear, with each message
 * touched written to the debug log. buildNotificationText turns one message plus a count into
 * notice text. The sender becomes a phone label when the address is all digits, or a last name
 * otherwise. Sender and body go into a resource format string, followed by a single or multiple
 * reminder chosen by device type.
 */
package zte.com.cn.driver.mode.sms;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driverMode.R;

public final class SmsInbox {

	/**
	 * A plain ArrayList with no locking of its own. getMessages returns this same list, so changes
	 * made through it show up in the inbox.
	 */
	private final List<SmsMessage2> messages = new ArrayList<SmsMessage2>();
	
	private static SmsInbox instance = null;

	private SmsInbox() {
		
	}
	
	public static SmsInbox getInstance() {
		synchronized (SmsInbox.class) {
			if(instance == null) {
				instance = new SmsInbox();
			}
		}
		return instance;
	}

	public List<SmsMessage2> getMessages() {
		for(SmsMessage2 message : messages) {
            DMLog.logDebug(message.toString());
        }
        
		return messages;
	}
	
	public void addMessage(SmsMessage2 message) {
		messages.add(message);
		DMLog.logDebug(message.toString());
	}
	
	public void removeMessage(SmsMessage2 message) {
		messages.remove(message);
		DMLog.logDebug(message.toString());
	}
	
	public void clearMessages() {
		messages.clear();
		for(SmsMessage2 message : messages) {
            DMLog.logDebug(message.toString());
        }
	}

    /**
     * generate one unread SMS
     */
    public String buildNotificationText(Context context, SmsMessage2 sms, int size) {

        String name = "";
        String remind = "";
        String from = sms.getAddress();
        if (TextUtils.isDigitsOnly(from)) {
            name = PhoneUtils.wrapPhoneLabel(context, from);
        }
        else {
            name = PhoneUtils.wrapLastName(from);
        }
        String text = sms.getBody();
        
        String format = "";
        
        String temp = context.getString(R.string.unreaded_sms_from);
        StringBuilder builder = new StringBuilder(String.format(temp, name, text));

        // A size of exactly 1 picks the single reminder. Any other value, including 0, picks the
        // multiple reminder.
        if (size == 1) {
            if(DMApplication.isProhibitedDevice()){
            	remind = context.getString(R.string.unreaded_sms_single);
            }else{
            	remind = context.getString(R.string.unreaded_sms_single_default);
            }
            format = remind;
        }
        else {
            if(DMApplication.isProhibitedDevice()){
            	remind = context.getString(R.string.unreaded_sms_muti);
            }else{
            	remind = context.getString(R.string.unreaded_sms_muti_default);
            }
            format = remind;
        }

        builder.append(format);

        return builder.toString();
    }
}
