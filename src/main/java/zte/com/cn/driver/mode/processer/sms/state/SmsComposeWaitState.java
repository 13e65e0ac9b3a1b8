/*
 * Resolves a unique contact from a three-slot recognition while the SMS body page is open, and
 * routes the outcome into the SMS states. A completed selection is handed to SmsSendWaitState,
 * which picks the next screen from the SMS state. Reset returns to SmsIncomeProcesser, and
 * createNextProcessor speaks the no-match prompt before moving to SmsContactMatchState.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.os.Handler;

import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.ThreeSlotUniqContactProcessor;
import zte.com.cn.driverMode.R;

/**
 * Processor waits for sms recipient after jumping to sms body page.
 */
public class SmsComposeWaitState extends ThreeSlotUniqContactProcessor {
    public SmsComposeWaitState(Handler handler, Context context, ProcessorHolder processerListener) {
        super(handler, context, processerListener);
    }

    @Override
    protected void onSelectionDone() {
        SmsSendWaitState subState = new SmsSendWaitState(handler, context, processorHolder);
        // The listener is switched before onSelectionDone so any listener that call sets takes
        // over.
        processorHolder.setListener(subState);
        subState.onSelectionDone();
    }

    @Override
    protected String getCallWord() {
        return context.getString(R.string.cmd_string_send_message1);
    }

    @Override
    protected void resetState() {
        processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
    }

    @Override
    protected void createNextProcessor() {
        sendRecognizationMsg("call_wait_name_screen",
                context.getString(R.string.send_name_no_match_4_1));
        processorHolder.setListener(new SmsContactMatchState(handler, context, processorHolder));
    }
}
