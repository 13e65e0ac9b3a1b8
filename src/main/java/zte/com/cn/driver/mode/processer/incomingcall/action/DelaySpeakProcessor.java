/*
 * Waiting state for an incoming call that ignores all recognition results and text, returning
 * false for them, and reacts only to message 24580.
 */
package zte.com.cn.driver.mode.processer.incomingcall.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.controller.MusicFloatManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;

public class DelaySpeakProcessor extends BaseProcessor implements MessageDispatcher {

	public DelaySpeakProcessor(Handler handler, Context context, ProcessorHolder holder) {
		super(handler, context, holder);
	}

	@Override
	public boolean handleServiceMessage(EngineResultHolder holder) {
		return false;
	}

	@Override
	public boolean handleText(String text) {
		return false;
	}


	@Override
	public boolean handleResultMessage(Message msg) {
		boolean ret = false;
		if (24580 == msg.what) {
			DMLog.logDebug("DMEvent.EVENT_DELAY_SPEAK_CALL_INCOME_TTS");
			// The holder switches to InCallActionProcessor before the prompt is sent, so the
			// user's reply to it is handled as an answer or hang-up command. The caller's display
			// string comes from the message bundle under "name".
			processorHolder.setListener(new InCallActionProcessor(handler, context, processorHolder));
			String number = msg.getData().getString("name");
			sendRecognizationMsgList("call_receive_screen", TtsPrompts.getInstance().answerOrRejectPrompts(context, number));
			MusicFloatManager.getInstance().removeFloatView();
			ret = true;
		}
		return ret;
	}
}
