/*
 * Main listening state that turns recognition results, wake-up text and engine messages into
 * actions such as waking the flow, going home, opening screens or retrying recognition. Screen
 * changes all pass through uiJump, which posts a 20151127/16 message carrying a PlaybackState
 * status code. Recognition errors and message 4115 rebuild a retry prompt that depends on whether
 * navigation is active. The going-home paths post a task 100 ms later that sends an empty wake-up
 * message.
 */
package zte.com.cn.driver.mode.processer.mainflow.active;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.controller.CommandController;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.ScreenController;
import zte.com.cn.driver.mode.controller.ScreenHistory;
import zte.com.cn.driver.mode.controller.TipsManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PlaybackState;
import zte.com.cn.driver.mode.service.PollingManager;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.AutoTestBroadcaster;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.MainTipsTtsInfo;
import zte.com.cn.driverMode.R;

public class MainFlowActive extends BaseProcessor implements MessageDispatcher {

	private final NaviModule naviModule;

	public MainFlowActive(Handler handler, Context context, ProcessorHolder holder) {
		super(handler, context, holder);
		naviModule = NaviModule.getInstance(context);
	}

	@Override
	public boolean handleServiceMessage(EngineResultHolder holder) {

		// Only the first command and its first result are read. The text decides wake-up, cancel
		// and music quit, while the id picks the other actions.
		final RecognitionResult result = holder.commands.get(0);
		final String text = result.results.get(0);
		final String commandId = result.getResultId();

		DMLog.logDebug("MainFlowActive handleAsrResult: " + text + "commandId:" + commandId);
		boolean ret = true;

		// The text checks for wake-up and cancel come before any id check, so they win even when
		// the id also matches.
		if (CommandMatcher.isWakeUpCommand(context, text)) {
			context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Wakeuping"));
			// 唤醒
			startMainFlow();
		} else if (CommandMatcher.isCancelCommand(context, text)) {
			// 听命令时取消命令
			moveToHome();
			// Cancel goes home first, then speaks the cancel prompt through a wake-up message.
			sendWakeupMsg(context.getString(R.string.tts_cancel_play));

		} else if (commandId.equals("151")) { // data network

			openDataNetwork(text);

		}  else if (commandId.equals("170700")) {
			PlaybackState state = new PlaybackState();
			state.setStatus(36);
			uiJump(2, state);
		} else if (text.equalsIgnoreCase(context.getString(R.string.cmd_string_music_quit))) {
			DMLog.logDebug("MainFlowActive quit music");
			quitMusic();
		} else {
			// Unknown ids return false, so the whole result is reported as unhandled.
			ret = runCommand(commandId);
		}
		// Reached for every result, handled or not.
		resetNoInputCount();
		return ret;

	}

	private boolean runCommand(final String commandId) {
		boolean ret = true;
		if (commandId.equals("152")) { // open system
									   // settings

			openSettings();

		} else if (commandId.equals("115")) { // see help

			showHelp();

		} else if (commandId.equals("153")) { // see
											  // query

			showQuery();

		}  else {

			ret = false;
		}
		return ret;
	}

	private void quitMusic() {
		// Quitting music is requested by posting 4119 with the quit command string in the bundle,
		// not by stopping playback here.
		final Message msg = handler.obtainMessage(4119);
		final Bundle bundle = new Bundle();
		bundle.putString("MUSIC_BARGE_IN_RESULT", context.getString(R.string.cmd_musicbargein_quit));
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleText(String text) {
		boolean ret = true;
		// Only wake-up text is handled here. The screen is turned on and the app is brought
		// forward if it sits in the background, before the flow restarts.
		if (CommandMatcher.isWakeUpCommand(context, text)) {
			context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Wakeuping"));
			ScreenController.getInstance().resetScreenOn(true);
			uiJumpWhenInBackground();
			startMainFlow();
			AutoTestBroadcaster.getInstance().sendWakeUpResult(context);
		} else {
			ret = false;
		}

		// As with service results, the count is reset even when the text was not handled.
		resetNoInputCount();
		return ret;
	}

	@Override
	public boolean handleResultMessage(Message msg) {
		boolean ret = true;

		if (msg.what == 4100) {
			DMLog.logDebug("EVENT_ASR_RESULT_ERROR");
			handleErrorResult(msg);
		} else if (msg.what == 20151202) {
			handleSmsLoopEnd();
		} else if (4115 == msg.what) {
			DMLog.logDebug("msg.what:" + msg.what);
			EngineRegistry.stopRecognition(handler);
			final boolean isNavigating = NaviModule.getInstance(context).isNavigating();
			final String commictTts = buildSpeech(isNavigating);
			final String screen = mainScreenName(isNavigating);
			tryAgainRecognition(screen, commictTts);

		} else if (20160510 == msg.what) {
			DMLog.logDebug("MainFlowActive: PROCESSOR_EVENT_JUMPTOHOME,moveToHome");
			// The wake-up message is posted 100 ms after the home jump rather than sent right
			// away.
			moveToHome();
			handler.postDelayed(new JumpHomeTask(this), 100);
		}

		else {
			ret = false;
		}

		return ret;
	}

	private void handleSmsLoopEnd() {
		DMLog.logDebug("handleSmsLoopEnd");
		// Same sequence as the 20160510 branch, but recognition is stopped first.
		EngineRegistry.stopRecognition(handler);
        moveToHome();
		handler.postDelayed(new SmsLoopEndTask(this), 100);
	}

	private void showHelp() {
		DMLog.logDebug("doSeeHelpAction..");

		PlaybackState state = new PlaybackState();
		state.setStatus(15);
		uiJump(2, state);
	}

	private void showQuery() {
		DMLog.logDebug("doSeeQueryAction..");

		PlaybackState state = new PlaybackState();
		state.setStatus(17);
		uiJump(2, state);
	}

	private void openSettings() {
		DMLog.logDebug("doSettingAction..");

		PlaybackState state = new PlaybackState();
		state.setStatus(11);
		uiJump(2, state);


		String textToSpeak = context.getString(R.string.tts_prompt_open_settings);
		// Command state and screen history are cleared before the settings prompt is spoken.
		CommandController.getInstance().reset();
		ScreenHistory.getInstance().clearScreens();
		EngineRegistry.getTtsEngine().speak(textToSpeak);
	}

	private void openDataNetwork(String result) {
		DMLog.logDebug("doDataNetworkAction, action:" + result);
		Intent intent = new Intent();
		intent.setAction("talletia.com.cn.drivermod.DataNetworkDialog");
		intent.putExtra("RESULT", result);
		context.sendBroadcast(intent);
	}

	private void moveToHome() {
		// No jump happens while navigating or while the app is in the background.
		if (!naviModule.isNavigating() && !DMApplication.isBackgroundState()) {
			PlaybackState state = new PlaybackState();
			state.setStatus(0);
			uiJump(2, state);
		}
	}

	private void uiJumpWhenInBackground() {
		DMLog.logDebug("uiJumpWhenInBackground");
		// 获取上一个app
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is read, and its package decides whether the jump is needed.
		ActivityManager.RunningTaskInfo topTaskInfo = manager.getRunningTasks(1).get(0);
		ComponentName componentName = topTaskInfo.topActivity;
		String currentPackageName = componentName.getPackageName();
		boolean bSpecialPkg = PollingManager.isAllowedPackage(context, currentPackageName);
		DMLog.logDebug("currentPackageName: " + currentPackageName + "|bSpecialPkg =" + bSpecialPkg + "|bNavigating="
				+ naviModule.isNavigating() + "|DMApplication.isbBackGround =" + DMApplication.isBackgroundState());
		// Unlike moveToHome, this jump requires the app to be in the background, ignores
		// navigation, is skipped when the top package is an allowed one, and marks the state as
		// enabled.
		if (DMApplication.isBackgroundState() && !bSpecialPkg) {
			PlaybackState state = new PlaybackState();
			state.setStatus(0);
			state.setEnabled(true);
			uiJump(2, state);
		}
	}

	private void uiJump(int msgType, PlaybackState state) {
		DMLog.logDebug("uiJump msgType:" + msgType);
		// msgType travels in arg2 and the PlaybackState in obj; every caller here passes 2.
		Message msg = buildMessage(null, 20151127, 16);
		msg.arg2 = msgType;
		msg.obj = state;
		sendMessage(msg);
	}

	private void handleErrorResult(Message msg) {
		DMLog.logDebug("msg.arg1:" + msg.arg1);
		// The prompt is built before the branches, so the main tips are refreshed even when
		// nothing is spoken.
		final boolean isNavigating = NaviModule.getInstance(context).isNavigating();
		final String commictTts = buildSpeech(isNavigating);
		final String screen = mainScreenName(isNavigating);

		// An incoming SMS suppresses any error prompt. An arg1 of 25875 speaks the bad-network
		// prompt, 17 retries through the low-confidence path, and any other code retries normally.
		if (SmsModule.getInstance().isSmsIncoming()) {
			DMLog.logDebug("isSmsComing true, do nothing.");
		} else if (msg.arg1 == 25875) {

			sendWakeupMsg(context.getString(R.string.tts_prompt_bad_network));
		} else if (msg.arg1 == 17) {
			retryLowConfidence(screen, commictTts);
		} else {
			String peekFirst = ScreenHistory.getInstance().peekScreen();
			// A start-with-POI screen on top is replaced by main_screen before the retry.
			if (peekFirst.equals("start_by_ztevoice_with_poi_screen")) {
				DMLog.logDebug("error process: peekFirst == DMCommand.SCREEN_START_BY_ZTEVOICE_WITH_POI");
				ScreenHistory.getInstance().popScreen();
				ScreenHistory.getInstance().pushScreen("main_screen");
			}
			tryAgainRecognition(screen, commictTts);

		}

	}

	private String mainScreenName(boolean isNavigating) {
		// For example, false gives main_screen and true gives navigation_in_process_screen.
		return isNavigating ? "navigation_in_process_screen" : "main_screen";
	}

	private String buildSpeech(boolean isNavigating) {
		// While navigating, the try-again question is used; otherwise a random tip is formatted
		// into tts_can_try. Either way, a new random tip is stored in TipsManager as a side
		// effect.
		final String commictTts = isNavigating ? TtsPrompts.getInstance().tryAgainAsk(context) : String.format(
				context.getString(R.string.tts_can_try), MainTipsTtsInfo.getInstance(context.getApplicationContext())
						.getRandomTts());

		final String tips = MainTipsTtsInfo.getInstance(context).getRandomTips();
		TipsManager.getInstance().setMainTips(tips);
		return commictTts;
	}


	private void startMainFlow() {
		DMLog.logDebug("MainFlowActive startMainFlow");
		DMApplication.resetQuitNum();
		// Recognition and any ongoing speech are stopped, and queued 8195, 24578, 4128 and 24582
		// messages are removed. Removing 24582 before posting it again leaves one pending copy
		// from this method, even after repeated wake-ups within 200 ms.
		EngineRegistry.stopRecognition(handler);
		if (EngineRegistry.getTtsEngine().isSpeaking()) {
			EngineRegistry.getTtsEngine().stopAll();
		}
		handler.removeMessages(8195);
		handler.removeMessages(24578);
		handler.removeMessages(4128);
		handler.removeMessages(24582);
		handler.sendEmptyMessageDelayed(24582, 200);
	}


}
