/*
 * Holds the idle music state that decides whether a voice result asks for music. A cloud result id
 * hands over to MusicCloudSearchState. A local play command is handled by its slot count, one to
 * three slots. When the requested content is missing, the first miss moves to
 * MusicWaitContentState with the retry counter copied over, and the second miss speaks a prompt
 * and retries later. playMusic needs the local library loaded. Until it is, it starts loading and
 * re-posts message 4129, which comes back here and calls playMusic with the remembered keyword.
 */
package zte.com.cn.driver.mode.processer.music.state;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.MusicFloatManager;
import zte.com.cn.driver.mode.controller.ScreenController;
import zte.com.cn.driver.mode.controller.audio.LocalMusicLibrary;
import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.controller.audio.MusicSearchController;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.engine.asr.AsrCommandUtils;
import zte.com.cn.driver.mode.media.daldatec.MusicActivity;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class MusicRecognitionState extends BaseProcessor implements MessageDispatcher {

	/**
	 * Only addRetryTimes and resetRetryTimes change this here: addRetryTimes runs only when it is
	 * 0 and resetRetryTimes sets it back to 0, so it moves between 0 and 1.
	 */
	private int retryTimes = 0;
	/**
	 * This keeps the last requested keyword so message 4129 can replay it. It is cleared once the
	 * library is loaded and playback starts.
	 */
	private String pendingKeyword;

	public MusicRecognitionState(Handler handler, Context context,
			ProcessorHolder listener) {
		super(handler, context, listener);
	}

	public void setRetryTimes(int count) {
		retryTimes = count;
		DMLog.logDebug("setRetryTimes :" + retryTimes);
	}

	private void addRetryTimes() {
		retryTimes++;
		DMLog.logDebug("addRetryTimes :" + retryTimes);
	}

	private void resetRetryTimes() {
		retryTimes = 0;
		DMLog.logDebug("resetRetryTimes :" + retryTimes);
	}

	private int getRetryTimes() {
		return retryTimes;
	}

	@Override
	public boolean handleServiceMessage(EngineResultHolder engineResult2) {

		List<RecognitionResult> engineResult = engineResult2.commands;
		String slot1 = engineResult.get(0).results.get(0);
		boolean handled = false;
		// The first slot alone is checked first. If it fails, the command built from all results
		// gets a second check.
		if (CommandMatcher.isMusicCommand(context, slot1)) {
			doMusicAction(engineResult);
			handled = true;
		} else {
			final String completeCommand = AsrCommandUtils
					.buildCompleteCommand(engineResult);
			if (CommandMatcher.isEnableMusicCommand(context, completeCommand)) {
				doMusicAction(engineResult);
				handled = true;
			} else {
				// A non-music result starts the retry count again from 0.
				resetRetryTimes();
				handled = false;
			}
		}

		DMLog.logDebug("handleAsrResult:" + handled);
		return handled;
	}

	@Override
	public boolean handleText(String text) {
		return false;
	}

	@Override
	public boolean handleResultMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {

		case 4129:
			// This is the replay posted by playMusic while the library loads, and by
			// speakAndRetry.
			playMusic(pendingKeyword);
			break;

		case 38933:
			handled = handlePlayCommand(msg);
			break;

		default:
			handled = false;
			break;
		}
		return handled;
	}

	private boolean handlePlayCommand(Message msg) {
		boolean handled;
		// Only arg1 equal to 9 is a play request.
		handled = msg.arg1 == 9;
		if (handled) {
			UserEventManager.getInstance().onEventWithProperty(EventId.E_PlayMusic, EventId.P_Touch_PlayMusic);
			if (LocalMusicLibrary.getInstance().hasMusic(context)) {
				playMusic("");
			} else {
				promptNoMusic();
			}
		}
		return handled;
	}

	private void doMusicAction(List<RecognitionResult> engineResult) {

		UserEventManager.getInstance().onEventWithProperty(EventId.E_PlayMusic, EventId.P_Voice_PlayMusic);	
		
		// The result id must be numeric, or parseInt throws NumberFormatException.
		int resultId = Integer.parseInt(engineResult.get(0).getResultId());
		DMLog.logDebug("doMusicAction resultId:" + resultId);
		// For the cloud result, the keyword is the second result. The search state is installed
		// before searchMusic so its receiver is registered before the result broadcast can arrive.
		if (resultId == 108108108) {
			// 设置音乐搜索状态。
			UserEventManager.getInstance().onEvent(EventId.P_PlayMusic_Cloud);
			MusicPlayerManager.getInstance().stop();
			final String keyword = (String) engineResult.get(0).getResults()
					.get(1);

			processorHolder.setListener(new MusicCloudSearchState(handler, context,
					processorHolder, keyword));

			MusicSearchController.getInstance().searchMusic(keyword);
		} else {
			if (LocalMusicLibrary.getInstance().hasMusic(context)) {
				RecognitionResult firstCommand = engineResult.get(0);
				DMLog.logDebug("result = " + firstCommand);
				// Only a first slot equal to cmd_string_music_play uses slot counts. Sizes other
				// than 1, 2 or 3 do nothing. Any other music command plays all local music.
				if (firstCommand.results.get(0).equalsIgnoreCase(
						context.getResources().getString(
								R.string.cmd_string_music_play))) {
					int size = firstCommand.results.size();
					DMLog.logDebug("firstCommandSize!!!! = " + size);
					if (size == 1)
						doMusicPlayOneSlot();

					else if (size == 2) {
						doMusicPlayTwoSlots(firstCommand.results.get(1));
					} else if (size == 3) {
						playWithThreeSlots(firstCommand.results.get(1),
								firstCommand.results.get(2));
					}
				} else {
					playMusic("");
				}
			} else {
				promptNoMusic();
			}
		}
	}

	private void promptNoMusic() {
		DMLog.logDebug("NO MUSIC");
		sendMessage(buildMessage(buildBundle(null, context.getString(R.string.tts_prompt_no_music)), 20151127, 1));
		context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Media.Cancelled"));
	}

	public void playMusic(String params) {

		DMLog.logInfo("playMusic ...:" + params);
		pendingKeyword = params;
		releaseMusicBargeIn();

		NaviModule naviModule = NaviModule.getInstance(context);
		boolean isNavi = naviModule.isNavigating();
		DMLog.logDebug("isNavigating:" + isNavi);

		// When the library is not loaded, 4129 is posted after 300 ms and returns to
		// handleResultMessage as playMusic(pendingKeyword). This repeats every 300 ms while this
		// state is still the listener and the library is not loaded.
		if (LocalMusicLibrary.getInstance().isLoaded()) {
			pendingKeyword = "";
			LocalMusicLibrary.getInstance().playByKeyword(params);
			moveToPlayingState();
			if (!isNavi) {
				Intent musicActivityIntent = new Intent(context,
						MusicActivity.class);
				musicActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(musicActivityIntent);
			}
			handler.sendEmptyMessage(24578);
			DMLog.logDebug("ZY:sendEmptyMessageDelayed EVENT_START_MUSICBARGIN");

		} else {
			LocalMusicLibrary.getInstance().loadLocalMusicAsync();
			handler.sendEmptyMessageDelayed(4129, 300L);
			DMLog.logDebug("ZY:sendEmptyMessageDelayed EVENT_DELAYED_SENDPLAYMUSIC");
		}

		ScreenController.getInstance().resetScreenOn(true);
	}

	private void moveToPlayingState() {
		DMLog.logDebug("moveToPlayingState");
		// The playing state is installed before the event and float view, so messages they trigger
		// reach MusicBargeInState.
		processorHolder.setListener(new MusicBargeInState(handler, context,
				processorHolder));
		sendEvent(20151216);
		MusicFloatManager.getInstance().showMusicControlFloatView(handler);
	}

	private void releaseMusicBargeIn() {
		EngineRegistry.getTtsEngine().isSpeaking();
		handler.removeMessages(4130);

		// Recognition is cancelled only if an engine exists and is recognizing.
		if (EngineRegistry.hasAsrEngine() && EngineRegistry.getAsrEngine().isRecognizing()) {
            EngineRegistry.getAsrEngine().cancelRecognition();
        }
	}

	/*
	 * 播放有一个参数的命令
	 */
	private void doMusicPlayOneSlot() {
		DMLog.logDebug("doMusicPlayOneSlot retryTimes:" + getRetryTimes());
		// On the first miss the count becomes 1 and the wait state asks for content. On the
		// second, the count resets to 0 and the prompt is spoken with a delayed retry.
		if (getRetryTimes() == 0) {
			addRetryTimes();
			waitForMusicContent(context
					.getString(R.string.music_no_match_4_1));
		} else {
			resetRetryTimes();
			speakAndRetry(context.getString(R.string.music_no_match_4_2));
		}
	}

	/*
	 * 播放有两个参数的命令第一个为音乐名
	 */
	public void doMusicPlayTwoSlots(String param) {
		if (isValidMusicName(param)) {
			playMusic(param);
		} else {
			doMusicTryAgain5();
		}
	}

	private boolean isValidMusicName(String musicName) {
		// A name is valid if the local library matches it or it equals cmd_string_music5.
		return LocalMusicLibrary.getInstance().hasMusicMatching(musicName)
				|| context.getString(R.string.cmd_string_music5).equalsIgnoreCase(
						musicName);
	}

	/*
	 * 播放有两个参数的命令，无匹配音乐
	 */
	private void doMusicTryAgain5() {
		DMLog.logDebug("doMusicTryAgain5 retryTimes:" + getRetryTimes());
		if (getRetryTimes() == 0) {
			addRetryTimes();
			waitForMusicContent(context.getString(R.string.music_no_match_5_1));
		} else {
			resetRetryTimes();
			speakAndRetry(context.getString(R.string.music_no_match_5_2));
		}
	}

	/*
	 * 播放有三个参数的命令
	 */
	public void playWithThreeSlots(String musicName, String suffixWord) {

		// A matching name plays at once. Otherwise the suffix decides: music_suffix1 to 3 give the
		// 5_1_1 and 5_2_1 prompts, and any other suffix falls back to the two-slot retry.
		if (LocalMusicLibrary.getInstance().hasMusicMatching(musicName)) {
			playMusic(musicName);
		} else {
			if (suffixWord.equalsIgnoreCase(context.getString(R.string.music_suffix1))
					|| suffixWord
							.equalsIgnoreCase(context.getString(R.string.music_suffix2))
					|| suffixWord
							.equalsIgnoreCase(context.getString(R.string.music_suffix3))) {
				DMLog.logDebug("doMusicPlayThreeSlots retryTimes:"
						+ getRetryTimes());
				if (getRetryTimes() == 0) {
					addRetryTimes();
					waitForMusicContent(context
							.getString(R.string.music_no_match_5_1_1));
				} else {
					resetRetryTimes();
					speakAndRetry(context
							.getString(R.string.music_no_match_5_2_1));
				}
			} else {
				doMusicTryAgain5();
			}
		}
	}

	/*
	 * tts and delay
	 */
	private void speakAndRetry(String text) {
		sendWakeupMsg(text);
		// After 6 s, 4129 replays pendingKeyword if this state is still the listener.
		handler.sendEmptyMessageDelayed(4129, 6000L);
	}

	/*
	 * 进入等待输入的状态
	 */
	private void waitForMusicContent(String string) {
		// The prompt is sent before the wait state is installed. The current count is copied so
		// the next miss takes the second-attempt branch.
		sendRecognizationMsg("wait_music_content_screen", string);

		MusicWaitContentState next = new MusicWaitContentState(handler,
				context, processorHolder);
		next.setRetryTimes(getRetryTimes());
		processorHolder.setListener(next);
	}

}
