/*
 * Handles broadcasts about the SMS being dictated, based on the SMS_UI extra. No extra means a new
 * text fragment, while send, cancel and retry each post a handler message one second later; other
 * values are ignored. Fragments are appended to the body held by the SmsModule singleton,
 * broadcast to the body screen as SmsContentUpdate, and followed by message 38929. A cancel sets
 * SmsModule's smsBodyActive flag, so the next fragment is dropped once.
 */
package zte.com.cn.driver.mode.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class SmsBodyReceiver extends BroadcastReceiver {

    private final SmsModule smsModule;
    protected Handler handler;
    /**
     * This receiver's copy of the module's body; it is refreshed with each fragment and sent by
     * sendSms.
     */
    private String accumulatedBody = "";

    public SmsBodyReceiver(Handler handler) {
        this.handler = handler;
        smsModule = SmsModule.getInstance();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String uiIntent = intent.getStringExtra("SMS_UI");
        DMLog.logDebug("intent.stringExtra = " + uiIntent);
        if (uiIntent == null) {
            handleSmsIntent(context, intent);
        } else if ("send".equalsIgnoreCase(uiIntent)) {
            sendSms();
        } else if ("cancel".equalsIgnoreCase(uiIntent)) {
            cancelSms();
        } else if ("retry".equalsIgnoreCase(uiIntent)) {
            retrySms(context);
        }
    }

    private void sendSms() {
        // The text travels in the message data under the key smsContent.
        Message msgSend = handler.obtainMessage(38920);
        Bundle bundle = new Bundle();
        bundle.putString("smsContent", accumulatedBody);
        msgSend.setData(bundle);
        handler.sendMessageDelayed(msgSend, 1000);
    }

    private void cancelSms() {
        // Makes handleSmsIntent drop the next fragment and clear the flag again.
        smsModule.setSmsBodyActive(true);
        Message msgClose = handler.obtainMessage(38921);
        handler.sendMessageDelayed(msgClose, 1000);
    }

    private void retrySms(Context context) {
        // The module's body is emptied here, and the screen's accumulated text is emptied through
        // SmsContentReinput, before the retry message is posted.
        smsModule.clearSmsBody();
        ServiceUtils.sendBroadcastAction(context, "talletia.com.cn.driverMode.SmsContentReinput");
        Message msgRetry = handler.obtainMessage(38928);
        handler.sendMessageDelayed(msgRetry, 1000);
    }

    private void handleSmsIntent(Context context, Intent intent) {
        if (smsModule.isSmsBodyActive()) {
            DMLog.logDebug("isCancelSmsSend is true");
            smsModule.setSmsBodyActive(false);
            return;
        }

        // The module's counter is reset for each accepted fragment.
        smsModule.setCounter(0);
        String smsBody = intent.getStringExtra("SMS_BODY");
        handleSmsBody(context, smsBody);
    }

    private void handleSmsBody(Context context, String smsBody) {
        DMLog.logDebug("SmsBodyReceiver-->smsBody= " + smsBody);
        // Fragments for a call-flow item with one of the four fixed numbers pass through
        // replaceChineseDigits first.
        if (isServiceNumber()) {
            smsBody = replaceChineseDigits(smsBody, context);
        }
        // The module's body is read again before appending, so clears made elsewhere are picked
        // up; for example, "ab" plus "c" stores "abc", while only "c" is broadcast.
        accumulatedBody = smsModule.getSmsBody();
        accumulatedBody += smsBody;
        smsModule.setSmsBody(accumulatedBody);
        broadcastSmsUpdate(context, smsBody);
        handler.sendEmptyMessage(38929);
    }

    private boolean isServiceNumber() {
        TypeNumber typeNumberItem = CallFlow.getInstance().getCurTypeItem();
        // False when the call flow has no current item.
        return typeNumberItem != null && (
                "10086".equals(typeNumberItem.number) || "10000".equals(typeNumberItem.number) || "10010".equals(
                        typeNumberItem.number) || "1008611".equals(typeNumberItem.number));
    }

    private String replaceChineseDigits(String smsBody, Context context) {
        // Full-width stops are removed from every fragment. Only a fragment that is then one
        // character long is mapped through the digit string resources, so a lone digit word with a
        // stop becomes one digit character and longer text keeps its words.
        smsBody = smsBody.replace("。", "");
        if (smsBody.length() == 1) {
            smsBody = smsBody.replace(context.getString(R.string.chinese_zero), "0");
            smsBody = smsBody.replace(context.getString(R.string.chinese_one), "1");
            smsBody = smsBody.replace(context.getString(R.string.chinese_two), "2");
            smsBody = smsBody.replace(context.getString(R.string.chinese_three), "3");
            smsBody = smsBody.replace(context.getString(R.string.chinese_four), "4");
            smsBody = smsBody.replace(context.getString(R.string.chinese_five), "5");
            smsBody = smsBody.replace(context.getString(R.string.chinese_six), "6");
            smsBody = smsBody.replace(context.getString(R.string.chinese_seven), "7");
            smsBody = smsBody.replace(context.getString(R.string.chinese_eight), "8");
            smsBody = smsBody.replace(context.getString(R.string.chinese_nine), "9");
        }

        DMLog.logDebug("handleMsgBodyWhenIsServiceNum-->smsBody=" + smsBody);
        return smsBody;
    }

    private void broadcastSmsUpdate(Context context, String smsBody) {
        Intent intent = new Intent("talletia.com.cn.driverMode.SmsContentUpdate");
        intent.setPackage(context.getPackageName());
        intent.putExtra("SMS_BODY", smsBody);
        context.sendBroadcast(intent);
    }
}
