/*
 * Waits for a yes or no answer to the do-not-disturb confirmation dialog. A recognised answer
 * dismisses the dialog with the matching flag and hands the holder back to a fresh
 * DisturbCmdProcessor. Unrecognised speech leaves this processor in place, and repeated no-match
 * messages are counted until it gives up.
 */
package zte.com.cn.driver.mode.processer.disturb;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.beep.BeepManager;
import zte.com.cn.driver.mode.controller.DisturbModeManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driverMode.R;

/*
 * 驾驶勿扰模式开启语音识别处理器
 */

public class DisturbAsrProcessor extends BaseProcessor implements MessageDispatcher {
	/**
	 * Per-instance count. DisturbCmdProcessor builds a new instance each time it shows the dialog,
	 * so the count starts at zero for each dialog.
	 */
	private int noMatchCount = 0;
	private final DisturbModeManager disturbManager;
	public DisturbAsrProcessor(Handler handler, Context context, ProcessorHolder processorHolder) {
		super(handler, context, processorHolder);
		disturbManager = DisturbModeManager.getInstance(context);
	}

	@Override
	public boolean handleServiceMessage(EngineResultHolder engineResult) {
		List<RecognitionResult> resultList = engineResult.commands;
		String resultText = resultList.get(0).results.get(0);
		Boolean isFind = false;
		// Yes is tested before no, so text matching both is taken as yes. Text matching neither
		// returns false and keeps this processor as the listener.
		if (disturbManager.isYesCommand(resultText)) {
			disturbManager.sendDismissDisturbDialogBroadcast(true, false);
			processorHolder.setListener(new DisturbCmdProcessor(handler, context, processorHolder));
			isFind = true;
		} else if (disturbManager.isNoCommand(resultText)) {
			disturbManager.sendDismissDisturbDialogBroadcast(false, false);
			processorHolder.setListener(new DisturbCmdProcessor(handler, context, processorHolder));
			isFind = true;
		}
		return isFind;
	}

	@Override
	public boolean handleText(String text) {
		return false;
	}

	@Override
	public boolean handleResultMessage(Message msg) {
		switch (msg.what) {
		// No match, continue
		case 4100:
			noMatchCount++;
			// The first two no-match messages re-prompt; the third beeps, returns to command
			// handling and dismisses the dialog with the second flag set.
			if (noMatchCount < 3) {
				sendRecognizationMsg("first_disturb_screen",
						context.getString(R.string.asr_no_match_3_1));
			} else {
				BeepManager.getInstance().playErrorBeep();
				sendWakeupMsg("");
				processorHolder.setListener(new DisturbCmdProcessor(handler, context, processorHolder));
				disturbManager.sendDismissDisturbDialogBroadcast(false, true);
			}
			return true;
			
		case 20151205:
			// The click message is handled by a new command processor first, and then that
			// processor is installed, replacing any listener the click handling set.
			DisturbCmdProcessor processor = new DisturbCmdProcessor(handler, context, processorHolder);
			processor.handleResultMessage(msg);
			processorHolder.setListener(processor);
			return true;
		}
		return false;
	}
}
