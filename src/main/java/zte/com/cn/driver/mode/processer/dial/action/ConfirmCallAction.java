/*
 * Handles the number-type confirmation step of a call, on top of CallNumTypeProcessor. A chosen
 * type sends the calling prompt to main_screen and returns to the CallAction entry state. finish
 * steps back to CallNameAction for a new name choice, and resetState returns to CallAction.
 */
package zte.com.cn.driver.mode.processer.dial.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.CallNumTypeProcessor;
import zte.com.cn.driver.mode.utils.DMLog;

public class ConfirmCallAction extends CallNumTypeProcessor{

	public ConfirmCallAction(Handler handler, Context context, ProcessorHolder holder) {
		super(handler, context, holder);
	}
	
	@Override
	protected void onNumTypeChosen() {
        TypeNumber typenumber = CallFlow.getInstance().getCurTypeItem();
        // Without a current item only an error is logged; no prompt is sent and this
        // ConfirmCallAction stays installed.
        if (typenumber == null) {
            DMLog.logErrorMessage("curItem == null,return");
            return;
        }
		List<String> tts = TtsPrompts.getInstance().callingPrompts(context);
		Message msg = buildMessage(buildBundleWithTtsList("main_screen", tts), 20151127, 13);
		msg.arg2 = 9;
		sendMessage(msg);
		processorHolder.setListener(new CallAction(handler, context, processorHolder));
	}

	@Override
	protected void finish() {
		// Unlike resetState, finishing goes back one stage to name selection rather than to the
		// entry state.
		CallNameAction sublistener = new CallNameAction(handler, context, processorHolder);
        processorHolder.setListener(sublistener);
	}

	@Override
	protected void resetState() {
		CallAction sublistener = new CallAction(handler, context, processorHolder);
        processorHolder.setListener(sublistener);
	}

}
