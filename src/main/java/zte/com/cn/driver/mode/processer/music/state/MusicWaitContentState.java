/*
 * Waits for the user to name the music after a miss. A confident cancel returns to
 * MusicRecognitionState with a spoken prompt. A music command is forwarded to a new
 * MusicRecognitionState. If local music exists, the first slot is tried as a song name. Otherwise
 * the no-music prompt is spoken. The retry count received from MusicRecognitionState is passed
 * back to each new recognition state so its next miss takes the second-attempt branch. A no-result
 * message 4100 asks again, and arg1 decides which retry helper runs.
 */
package zte.com.cn.driver.mode.processer.music.state;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.controller.audio.LocalMusicLibrary;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class MusicWaitContentState extends BaseProcessor implements MessageDispatcher {

	public MusicWaitContentState(Handler handler, Context context,
			ProcessorHolder listener) {
		super(handler, context, listener);
	}

	private int retryTimes = 0;

	@Override
	public boolean handleServiceMessage(EngineResultHolder engineResult2) {
		List<RecognitionResult> engineResult = engineResult2.commands;
		final String slot1 = engineResult.get(0).results.get(0);
		int confidence = engineResult.get(0).getConfidence();
		boolean handled = false;
		// Cancel needs confidence above 5000, so a cancel at exactly 5000 falls through to the
		// music checks.
		if (CommandMatcher.isCancelCommand(context, slot1) && confidence > 5000) {
			speakAndReturnIdle(context.getString(R.string.tts_cancel_play));
		} else if (CommandMatcher.isMusicCommand(context, slot1)) {
			MusicRecognitionState nextState = new MusicRecognitionState(
					handler, context, processorHolder);
			nextState.setRetryTimes(retryTimes);
			// The new state is installed before forwarding, so any setListener it makes while
			// handling replaces it rather than this state.
			processorHolder.setListener(nextState);
			nextState.handleServiceMessage(engineResult2);
			handled = true;
		} else if (LocalMusicLibrary.getInstance().hasMusic(context)) {
			MusicRecognitionState nextState = new MusicRecognitionState(
					handler, context, processorHolder);
			nextState.setRetryTimes(retryTimes);
			processorHolder.setListener(nextState);

			int size = engineResult.get(0).results.size();
			// Slots shift by one here: one slot is treated as a song name only and two slots as a
			// name plus suffix. Other sizes play nothing but still count as handled.
			if (size == 1) {
				nextState.doMusicPlayTwoSlots(slot1);
			} else if (size == 2) {
				nextState.playWithThreeSlots(slot1, engineResult.get(0).results
						.get(1));
			}
			handled = true;
		} else {
			DMLog.logDebug("NO MUSIC");
			speakAndReturnIdle(context.getString(R.string.tts_prompt_no_music));
		}

		DMLog.logDebug("handleAsrResult:" + handled);
		return handled;
	}

	private void speakAndReturnIdle(String str) {
		sendWakeupMsg(str);
		processorHolder.setListener(new MusicRecognitionState(
				handler, context, processorHolder));
	}

	public void setRetryTimes(int times) {
		retryTimes = times;
	}

	@Override
	public boolean handleText(String text) {
		return false;
	}

	@Override
	public boolean handleResultMessage(Message msg) {
		boolean handled = false;
		DMLog.logDebug("MusicWaitContentState,handleMessage:" + msg.what);
		switch (msg.what) {
		case 4100:
			handleContentResult(msg, "wait_music_content_screen",
					TtsPrompts.getInstance().tryAgainAsk(context));
			handled = true;
			break;

		default:
			break;
		}
		return handled;
	}

	protected void handleContentResult(Message msg, String command,
			String prompt) {
		DMLog.logDebug("msg.arg1:" + msg.arg1);
		// An arg1 of 17 takes the low-confidence retry; any other value uses the general retry.
		if (msg.arg1 == 17) {
			retryLowConfidence(command, prompt);
		} else {
			tryAgainRecognition(command, prompt);
		}
	}

	@Override
	protected void onBackToHomeHook() {
		DMLog.logDebug("MusicWaitContentState moveToIdle");
		processorHolder.setListener(new MusicRecognitionState(
				handler, context, processorHolder));
	}

}
