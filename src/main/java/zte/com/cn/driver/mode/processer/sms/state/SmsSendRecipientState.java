/*
 * Adapts the call-location processor to choosing an SMS recipient, setting serviceType to 1 as
 * IncomingCallWaitState does. A chosen number type moves to SmsSendWaitState and runs its
 * selection step. finish goes to IncomingCallWaitState, resetState to SmsIncomeProcesser, and
 * createNextProcessor to SmsContactMatchState.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.os.Handler;

import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.CallLocationProcessor;

/**
 * Processor for the recipient of send a sms
 */
public class SmsSendRecipientState extends CallLocationProcessor {
    public SmsSendRecipientState(Handler handler, Context context,
                                 ProcessorHolder processerListener) {
        super(handler, context, processerListener);
        serviceType = 1;
    }

    @Override
    protected void onNumTypeChosen() {
        SmsSendWaitState subState = new SmsSendWaitState(handler, context, processorHolder);
        // The listener is switched first so that the listener onSelectionDone installs for states
        // 2 and 3 takes over.
        processorHolder.setListener(subState);
        subState.onSelectionDone();
    }

    @Override
    protected void finish() {
        processorHolder.setListener(new IncomingCallWaitState(handler, context, processorHolder));
    }

    @Override
    protected void resetState() {
        processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
    }

    @Override
    protected void createNextProcessor() {
        processorHolder.setListener(new SmsContactMatchState(handler, context, processorHolder));
    }
}
