/*
 * Drives composing an SMS by voice. With no "SMS_UI" extra, recognised text is appended to the
 * shared SmsModule.smsBody; "send", "cancle" and "retry" post handler messages after 1000 ms. It
 * reads and writes the module's body, cancel flag and send step directly, and posts through
 * module.handler. SmsModule.setHandler must therefore run before any of these broadcasts arrive.
 */
package zte.com.cn.driverMode.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.call.CallManager;
import zte.com.cn.driverMode.call.CallTypeItem;
import zte.com.cn.driverMode.service.ServiceHelper;
import zte.com.cn.driverMode.utils.Logger;

public class SmsModule$SmsBodyReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		handleSmsBodyIntent(context, intent);
	}

	private void handleSmsBodyIntent(Context context, Intent intent) {
		String stringExtra = intent.getStringExtra("SMS_UI");
		Logger.debug("intent.stringExtra = " + stringExtra);
		// Matching is case-insensitive, and any other value is ignored.
		if (stringExtra == null) {
			handleSmsBody(context, intent);
		} else if ("send".equalsIgnoreCase(stringExtra)) {
			sendSmsBody();
		} else if ("cancle".equalsIgnoreCase(stringExtra)) {
			cancelSend();
		} else if ("retry".equalsIgnoreCase(stringExtra)) {
			reinputSmsBody(context);
		}
	}
	
	private void cancelSend() {
		// This flag makes handleSmsBody drop the next plain body broadcast once and then clear it.
		this.module.setCancelSmsSend(true);
		Message cancleSmsMsg = this.module.handler.obtainMessage(38921);
		this.module.handler.sendMessageDelayed(cancleSmsMsg, 1000L);
	}
	
	private void reinputSmsBody(Context context) {
		this.module.clearSmsBody();
		ServiceHelper.sendAction(context, "talletia.com.cn.driverMode.SmsContentReinput");
		Message reinputMessage = this.module.handler.obtainMessage(38928);
		this.module.handler.sendMessageDelayed(reinputMessage, 1000L);
	}

	private void sendSmsBody() {
		// The body text is captured when the message is built, so anything appended in the
		// following 1000 ms is not in the "smsContent" extra.
		Message sendMess = this.module.handler.obtainMessage(38920);
		Bundle extra = new Bundle();
		extra.putString("smsContent", this.module.smsBody);
		sendMess.setData(extra);
		this.module.handler.sendMessageDelayed(sendMess, 1000L);
	}

	private void handleSmsBody(Context context, Intent intent) {
		if (this.module.isCancelSmsSend()) {
			Logger.debug("isCancleSmsSend is true");
			this.module.setCancelSmsSend(false);
		} else {
			// Each accepted fragment resets the send step to 0, so nextSendStep starts again from
			// 1.
			this.module.setSendStep(0);
			appendSmsBody(context, intent.getStringExtra("SMS_BODY"));
		}
	}

	private void appendSmsBody(Context context, String sms) {
		String temp = sms;
		Logger.debug("SmsBodyReceiver-->smsBody= " + temp);
		// Digit words are converted only when the current call target is one of the four fixed
		// numbers.
		if (isServiceNumber()) {
			temp = replaceChineseDigits(temp,context);
		}
		// Fragments accumulate until clearSmsBody empties the body, for example on "retry".
		this.module.smsBody += temp;
		// The update broadcast carries only the new fragment, not the whole body.
		broadcastSmsBody(context,temp);
		this.module.handler.sendEmptyMessage(38929);
	}
	
	private boolean isServiceNumber() {
		CallTypeItem item = CallManager.getInstance().getCurrentTypeItem();
		return (item != null && item.numString != null) 
				&& (item.numString.equals("10086")
				|| item.numString.equals("10000")
				|| item.numString.equals("10010")
				|| item.numString.equals("1008611"));
	}
	
	private String replaceChineseDigits(String temp, Context context) {
		// Full-width full stops are removed first. Conversion happens only if exactly one
		// character remains, so a lone character equal to the chinese_five resource becomes "5"
		// and longer text is left unchanged.
		String sms = temp.replace("。", "");
		if (sms.length() == 1) {
			sms = sms.replace(context.getString(R.string.chinese_zero), "0")
				.replace(context.getString(R.string.chinese_one)  , "1")
				.replace(context.getString(R.string.chinese_two)  , "2")
				.replace(context.getString(R.string.chinese_three), "3")
				.replace(context.getString(R.string.chinese_four) , "4")
				.replace(context.getString(R.string.chinese_five) , "5")
				.replace(context.getString(R.string.chinese_six)  , "6")
				.replace(context.getString(R.string.chinese_seven), "7")
				.replace(context.getString(R.string.chinese_eight), "8")
				.replace(context.getString(R.string.chinese_nine) , "9");
		}
		Logger.debug("handleMsmBodyWhenIsSerivceNum-->smsBody=" + sms);
		return sms;
	}
	
	private void broadcastSmsBody(Context context,String body){
		Intent intent = new Intent("talletia.com.cn.driverMode.SmsContentUpdate");
		intent.putExtra("SMS_BODY",body);
		context.sendBroadcast(intent);
	}

	final SmsModule module;
	
	protected SmsModule$SmsBodyReceiver(SmsModule module) {
		this.module = module;
	}
}
