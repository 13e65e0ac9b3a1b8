/*
 * Handles one step for a single person's call on top of CallLocationProcessor, with serviceType
 * set to 0. When a number type is chosen, the calling prompt goes to main_screen and the flow
 * returns to CallAction. finish moves to AgreedCallAction and resetState to CallAction.
 * createNextProcessor installs AsrCommandAction so that a new command can be heard.
 */
package zte.com.cn.driver.mode.processer.dial.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.CallLocationProcessor;
import zte.com.cn.driver.mode.utils.DMLog;

public class PersonOneAction extends CallLocationProcessor {

    public PersonOneAction(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
        serviceType = 0;
    }

    @Override
    protected void onNumTypeChosen() {
        TypeNumber typenumber = CallFlow.getInstance().getCurTypeItem();
        // A null current item logs an error and returns; no message is sent and the state does not
        // change.
        if (typenumber == null) {
            DMLog.logErrorMessage("curItem == null,return");
            return;
        }

        Message msg = buildMessage(buildBundleWithTtsList("main_screen", TtsPrompts.getInstance().callingPrompts(context)),
                20151127, 13);
        msg.arg2 = 9;
        sendMessage(msg);
        processorHolder.setListener(new CallAction(handler, context, processorHolder));
    }

    @Override
    protected void finish() {
        processorHolder.setListener(new AgreedCallAction(handler, context, processorHolder));
    }

    @Override
    protected void resetState() {
        CallAction sublistener = new CallAction(handler, context, processorHolder);
        processorHolder.setListener(sublistener);
    }

    /**
     * No prompt is sent here, unlike in CallNameAction.createNextProcessor, so only the listener
     * changes.
     */
    @Override
    protected void createNextProcessor() {
        processorHolder.setListener(new AsrCommandAction(handler, context, processorHolder));
    }
}
