/*
 * Handles a name-selection step for calling on top of ThreeSlotUniqContactProcessor, supplying the
 * call word from resources. When the selection is done, the calling prompt is sent to main_screen
 * and the flow returns to CallAction, and a reset also returns to CallAction. createNextProcessor
 * instead sends the wait-name recognition prompt and installs AsrCommandAction to take the user's
 * answer.
 */
package zte.com.cn.driver.mode.processer.dial.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.ThreeSlotUniqContactProcessor;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class CallNameAction extends ThreeSlotUniqContactProcessor {

    public CallNameAction(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
    }

    @Override
    protected String getCallWord() {
        return context.getString(R.string.call);
    }

    @Override
    protected void onSelectionDone() {
        TypeNumber typenumber = CallFlow.getInstance().getCurTypeItem();
        // A missing current item logs and returns: nothing is sent and this CallNameAction stays
        // installed.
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
    protected void resetState() {
        CallAction sublistener = new CallAction(handler, context, processorHolder);
        processorHolder.setListener(sublistener);
    }

    @Override
    protected void createNextProcessor() {
        // The wait-name screen and prompt are requested together with the swap, so the reply to
        // that question is handled by AsrCommandAction.
        sendRecognizationMsg("call_wait_name_screen", context.getString(R.string.tts_call_wait_name));
        processorHolder.setListener(new AsrCommandAction(handler, context, processorHolder));
    }
}
