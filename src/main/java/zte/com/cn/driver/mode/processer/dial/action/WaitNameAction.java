/*
 * Waits for a name for one person of one number type, on top of OnePersonOneTypeProcessor. When
 * the selection is done, the calling prompt goes to main_screen and the flow returns to
 * CallAction. finish also returns to CallAction, while resetState installs AsrCommandAction to
 * listen for a fresh command.
 */
package zte.com.cn.driver.mode.processer.dial.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.OnePersonOneTypeProcessor;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class WaitNameAction extends OnePersonOneTypeProcessor {


    public WaitNameAction(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
        // waitPrompt is filled at construction, so it is already set when this state first handles
        // a message.
        waitPrompt = context.getString(R.string.tts_call_wait_name);
    }

    @Override
    protected void onSelectionDone() {
        TypeNumber typenumber = CallFlow.getInstance().getCurTypeItem();
        // A null current item logs and returns: no prompt is sent and this WaitNameAction stays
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
    protected void finish() {
        processorHolder.setListener(new CallAction(handler, context, processorHolder));
    }

    @Override
    protected void resetState() {
        processorHolder.setListener(new AsrCommandAction(handler, context, processorHolder));
    }
}
