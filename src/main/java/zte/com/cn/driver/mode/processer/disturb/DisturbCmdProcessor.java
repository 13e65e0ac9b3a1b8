/*
 * Turns the do-not-disturb mode on or off, from voice commands and from click messages relayed as
 * message 20151205. Both paths end in enableDisturb or disableDisturb, which store the state in
 * the DisturbModeManager singleton, broadcast a UI update, speak a prompt and install a fresh
 * DisturbCmdProcessor. Enabling can instead go through requestEnableDisturb, which shows a
 * confirmation dialog and hands the holder to DisturbAsrProcessor to await the answer.
 */
package zte.com.cn.driver.mode.processer.disturb;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.controller.DisturbModeManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.asr.AsrCommandUtils;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class DisturbCmdProcessor extends BaseProcessor implements MessageDispatcher {
	private final DisturbModeManager disturbManager;
	public DisturbCmdProcessor(Handler handler, Context context, ProcessorHolder processorHolder) {
		super(handler, context, processorHolder);
		disturbManager = DisturbModeManager.getInstance(context);
	}

	@Override
	public boolean handleServiceMessage(EngineResultHolder engineResult) {
		// All recognition results are merged into one command string before matching. A string
		// that is neither an enable nor a disable command returns false.
		String tempCommandResult = AsrCommandUtils.buildCompleteCommand(engineResult.commands);
		return handleDisturbVoice(tempCommandResult);
	}

	@Override
	public boolean handleText(String text) {
		return false;
	}

	@Override
	public boolean handleResultMessage(Message msg) {
		switch (msg.what) {
		case 20151205:
			handleDisturbClick(msg.getData());
			return true;
		}
		return false;
	}
	
	private void handleDisturbClick(Bundle data) {
		// clickType 1 toggles based on the stored state, 2 enables without asking, and 3 only
		// speaks the cancel prompt. Any other value, including the -1 default from the receiver,
		// does nothing. For 2 and 3 the needDlg flag is stored afterwards and decides whether
		// later enable requests show the dialog.
		int button = data.getInt("clickType");
		boolean needDlg = data.getBoolean("needDlg");
		DMLog.logDebug("doDisturbCmdByUi = " + button + ",needDlg = " + needDlg);
		switch (button) {
		case 1 :
			boolean state = disturbManager.isDisturbStateOn();
			if (state) {
				DMLog.logDebug("disable disturb command!!!");
				disableDisturb();
			} else {
				DMLog.logDebug("enable disturb command!!!");
				requestEnableDisturb(true);	
			}
			break;
		case 2 :
			enableDisturb();
			disturbManager.setShowDisturbDialog(needDlg);
			break;
		case 3 :
			announceCancel();
			disturbManager.setShowDisturbDialog(needDlg);
			break;
		}
	}

	private boolean handleDisturbVoice(String resultText) {
		boolean isHandled = true;
		// Enable is checked before disable, so text matching both enables.
		if (disturbManager.isEnableSafeModeCommand(resultText)) {
			DMLog.logDebug("say disturb command!!!");
			requestEnableDisturb(false);	
		} else if (disturbManager.isDisableSafeModeCommand(resultText)) {
			DMLog.logDebug("say disable disturb command!!!");
			disableDisturb();
		} else {
			isHandled = false;
		}
		return isHandled;
	}

	/**
	 * clicked is true only for a UI click, which makes showFirstDisturbDialog stop ongoing speech
	 * and recognition first; a voice command passes false.
	 */
	private void requestEnableDisturb(boolean clicked) {
		// When the dialog preference is off, the mode is enabled straight away without asking.
		if (disturbManager.isShowDisturbDialog()) {
			disturbManager.sendShowDisturbDialogBroadcast(true);
			showFirstDisturbDialog(clicked);
			processorHolder.setListener(new DisturbAsrProcessor(handler, context, processorHolder));
		} else {
			enableDisturb();
		}
	}
	
	private void announceCancel() {
		sendWakeupMsg(context.getString(R.string.tts_cancel_play));
	}
	
	private void enableDisturb() {
		disturbManager.setDisturbState(true);
		disturbManager.sendUiUpdateBroadcast(true);
		announceOpen();
		// Installing a new instance returns the holder to plain command handling, replacing a
		// DisturbAsrProcessor if one was active.
		processorHolder.setListener(new DisturbCmdProcessor(handler, context, processorHolder));
	}
	
	private void disableDisturb() {
		disturbManager.setDisturbState(false);
		disturbManager.sendUiUpdateBroadcast(false);
		announceClose();
		processorHolder.setListener(new DisturbCmdProcessor(handler, context, processorHolder));
	}
	
	private void announceOpen() {
		String toSpeak = context.getString(R.string.tts_open_play);
		sendWakeupMsg(toSpeak);
	}
	
	private void announceClose() {
		String toSpeak = context.getString(R.string.tts_close_play);
		sendWakeupMsg(toSpeak);
	}
	
	private void showFirstDisturbDialog(Boolean clicked) {
		// The prompt is the description followed by the ok-or-cancel question, sent as the
		// recognition prompt for the dialog screen.
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.tts_disturb_describe_callandsms));
		sb.append(context.getString(R.string.ok_or_cancel));
		if (clicked) {
			// 由界面点击触发时，先停止当前的播报和识别
			SmsModule.getInstance().getPendingSms().clear();
			if (EngineRegistry.hasTtsEngine() && EngineRegistry.getTtsEngine().isSpeaking()) {
				EngineRegistry.getTtsEngine().stopAll();
			}
			// Queued handler messages are dropped and recognition cancelled before
			// sendRecognizationMsg at the end starts the dialog prompt.
			handler.removeMessages(8195);
			handler.removeMessages(4130);
			if (EngineRegistry.hasAsrEngine() && EngineRegistry.getAsrEngine().isRecognizing()) {
				EngineRegistry.getAsrEngine().cancelRecognition();
			}
		}
		sendRecognizationMsg("first_disturb_screen", sb.toString());
	}
}
