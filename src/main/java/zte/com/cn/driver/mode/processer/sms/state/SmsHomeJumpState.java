/*
 * Waits on the outcome of a network-opening step and a jump toward the home screen, then hands
 * control to SmsIncomeProcesser. When the network opens, the Jump broadcast is sent with UI extra
 * 20. When it fails, the cannot-send prompt is spoken, and on error an empty wakeup message is
 * sent. Codes 20151208 and 20160519 reinstall SmsIncomeProcesser directly, and every other code
 * goes to BaseOpenNetworkProcessor.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.processer.BaseOpenNetworkProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * Processor waits for result from jump to home
 */
public class SmsHomeJumpState extends BaseOpenNetworkProcessor {
    public SmsHomeJumpState(Handler handler, Context context, ProcessorHolder processerListener) {
        super(handler, context, processerListener);
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        // 20151208 switches the listener but leaves handled false, while 20160519 switches it and
        // returns true; the caller sees that difference.
        boolean handled = false;
        switch (msg.what) {
            case 20151208:
                processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
                DMLog.logDebug("back to  home activity");
                break;
            case 20160519:
                processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
                handled = true;
                break;
            default:
                handled = super.handleResultMessage(msg);
        }
        return handled;
    }

    @Override
    protected void onOpenNetworkFailed() {
        sendWakeupMsg(context.getString(R.string.tts_can_not_send_sms));
        processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
    }

    @Override
    protected void onOpenNetworkSucceeded() {
        // The broadcast is sent before the listener changes; each of the three network outcomes
        // ends on SmsIncomeProcesser.
        sendJumpBroadcast(context);
        processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
    }

    @Override
    protected void onOpenNetworkError() {
        sendWakeupMsg("");
        processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
    }

    /**
     * Sends the jump broadcast.
     */
    private void sendJumpBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.Jump");
        intent.putExtra("UI", 20);
        context.sendBroadcast(intent);
    }
}
