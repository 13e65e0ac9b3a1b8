/*
 * Waits for the user's spoken command after a name prompt, on top of AbstractCallWaitProcessor.
 * Each recognition result is handed to a fresh CallAction that is first installed as the holder's
 * listener. The call-wait state given to the base class is also a CallAction. showScreen asks
 * CallCommandHandler whether the call must be blocked; if so, it plays the no-SIM prompt and falls
 * back to CallAction.
 */
package zte.com.cn.driver.mode.processer.dial.action;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.AbstractCallProcessor;
import zte.com.cn.driver.mode.processer.call.AbstractCallWaitProcessor;

public class AsrCommandAction extends AbstractCallWaitProcessor {

    public AsrCommandAction(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
    }

    @Override
    protected boolean tryMatchContact(List<RecognitionResult> results) {
        // The entry state is installed before handleAsrResult runs, so any transition it makes
        // replaces it and is not overwritten afterwards.
        CallAction sublistener = new CallAction(handler, context, processorHolder);
        processorHolder.setListener(sublistener);
        return sublistener.handleAsrResult(results);
    }

    @Override
    protected AbstractCallProcessor getCallWaitState() {
        return new CallAction(handler, context, processorHolder);
    }
    
    @Override
    protected boolean showScreen(String id, boolean isName) {
        // isName tells the block check whether id is a contact name or a number. The result is
        // true only when CallCommandHandler does not block the call.
        boolean available = !CallCommandHandler.getInstance().shouldBlockCall(id, isName);
        if (!available) {
            sendWakeupMsg(TtsPrompts.getInstance().noMobileSimPrompt(context));
            // On a block the flow restarts from the entry state, not from this waiting state.
            processorHolder.setListener(new CallAction(handler, context, processorHolder));
        }
        return available;
    }
}
