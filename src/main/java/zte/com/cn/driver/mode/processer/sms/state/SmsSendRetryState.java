/*
 * Retries sending after a network-opening step. On success it clears the body-active flag and
 * re-enters SmsBargainState's reply branch by passing the first reply word, which rebuilds
 * CallFlow from the first pending message. Failure speaks the cannot-send prompt and error sends
 * an empty wakeup message; both return to SmsIncomeProcesser.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.os.Handler;

import zte.com.cn.driver.mode.processer.BaseOpenNetworkProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driverMode.R;

/**
 * Processor for sms send retry state
 */
public class SmsSendRetryState extends BaseOpenNetworkProcessor {
    public SmsSendRetryState(Handler handler, Context context, ProcessorHolder processerListener) {
        super(handler, context, processerListener);
    }

    @Override
    protected void onOpenNetworkFailed() {
        sendWakeupMsg(context.getString(R.string.tts_can_not_send_sms));
        processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
    }

    @Override
    protected void onOpenNetworkSucceeded() {
        SmsModule.getInstance().setSmsBodyActive(false);
        SmsBargainState subState = new SmsBargainState(handler, context, processorHolder);
        processorHolder.setListener(subState);
        // On a prohibited device the reply branch is skipped, so this word then meets the later
        // checks in doSmsCallbackAction.
        subState.doSmsCallbackAction(context.getString(R.string.cmd_string_smsbargin_reply1));
    }

    @Override
    protected void onOpenNetworkError() {
        sendWakeupMsg("");
        processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
    }
}
