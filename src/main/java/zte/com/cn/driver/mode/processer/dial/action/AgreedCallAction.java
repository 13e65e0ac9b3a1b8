/*
 * Handles the step after a call to a contact has been agreed, on top of CallNameProcessor, with
 * serviceType set to 0. Each hook installs another state on the holder. A confirmed number sends
 * the calling prompt to main_screen and returns to CallAction. A chosen number type goes to
 * PersonOneAction, finish goes to CallAction and a reset goes to AsrCommandAction, while
 * createNextProcessor hands back a new CallAction.
 */
package zte.com.cn.driver.mode.processer.dial.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.AbstractCallProcessor;
import zte.com.cn.driver.mode.processer.call.CallNameProcessor;
import zte.com.cn.driver.mode.utils.DMLog;

public class AgreedCallAction extends CallNameProcessor {

    public AgreedCallAction(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
        serviceType = 0;
    }

    @Override
    protected void onContactConfirmed(TypeNumber typenumber) {
        DMLog.logDebug("doAgreedCommandPersonOneType ..");
        // A null current item only logs and returns, so no calling prompt is sent and this
        // AgreedCallAction stays installed.
        if(typenumber == null){
            DMLog.logErrorMessage("curItem == null,return");
            return;
        }
        Message msg = buildMessage(buildBundleWithTtsList("main_screen", TtsPrompts.getInstance().callingPrompts(context)),
                20151127, 13);
        msg.arg2 = 9;
        // The prompt is sent before the swap, so the calling screen is requested even though the
        // flow is back at the entry state.
        sendMessage(msg);
        processorHolder.setListener(new CallAction(handler, context, processorHolder));
    }

    @Override
    protected void onNumTypeChosen() {
        processorHolder.setListener(new PersonOneAction(handler, context, processorHolder));
    }

    @Override
    protected void finish() {
        processorHolder.setListener(new CallAction(handler, context, processorHolder));
    }

    @Override
    protected void resetState() {
        processorHolder.setListener(new AsrCommandAction(handler, context, processorHolder));
    }

    @Override
    protected AbstractCallProcessor createNextProcessor() {
        return new CallAction(handler, context, processorHolder);
    }
}
