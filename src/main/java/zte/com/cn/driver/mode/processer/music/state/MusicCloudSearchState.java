/*
 * Holds the state while a cloud music search runs for one keyword. A receiver registered in the
 * constructor waits for the search-finished broadcast and ignores results for other keywords. With
 * results, it either plays them or, on mobile data without Wi-Fi, asks the user to confirm data
 * use. With no results, it prompts and returns to MusicRecognitionState. The user's yes or no
 * answer to that prompt arrives through handleServiceMessage, and a no-answer message 4100 repeats
 * the question at most once before cancelling.
 */
package zte.com.cn.driver.mode.processer.music.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.controller.MusicFloatManager;
import zte.com.cn.driver.mode.controller.audio.MusicSearchController;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.media.daldatec.MusicActivity;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

public class MusicCloudSearchState extends BaseProcessor implements
		MessageDispatcher {

	/**
	 * cloud search receiver
	 */
	private class SearchResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent i) {
			String searchKeyWord = MusicSearchController.getInstance()
					.getKeyword();
			// A broadcast for a different keyword leaves the receiver registered, so this state
			// keeps waiting.
			if (!keyword.equals(searchKeyWord)) {
				DMLog.logDebug("not the keyWord:" + keyword + " ,searchKeyWord:"
						+ searchKeyWord);
			} else {
				unregisterSearchReceiver();
				DMApplication.setBackHome(false);

				ServiceUtils.sendBroadcastAction(c,
						"talletia.com.cn.drivermode.dismissSearchDialog");

				c.sendBroadcast(new Intent("talletia.com.cn.driverMode.Media.Cancelled"));

				// Example: 3 results with Wi-Fi off and mobile data on ask for confirmation. The
				// same results with Wi-Fi on play at once.
				if (MusicSearchController.getInstance().getSearchCount() > 0) {
					if (!NetworkUtil.isWifiConnected(c)
							&& NetworkUtil.isMobileDataConnected(c)) {
						confirmDataUse();
					} else {
						startMusicPlayback();
					}
				} else {
					onBackToHomeHook();
					sendWakeupMsg(c
							.getString(R.string.tts_cloud_search_no_music));
				}

			}
		}
	}

	private final String keyword;
	private SearchResultReceiver searchReceiver;

	public MusicCloudSearchState(Handler handler, Context context,
			ProcessorHolder listener, String keyword) {
		super(handler, context, listener);
		this.keyword = keyword;
		searchReceiver = new SearchResultReceiver();
		context.registerReceiver(searchReceiver, new IntentFilter(
				"talletia.com.cn.driverMode.daldatec.music.search"));
	}

	@Override
	public boolean handleServiceMessage(EngineResultHolder engineResult2) {

		RecognitionResult engineResult = engineResult2.commands.get(0);

		String slots1 = engineResult.results.get(0);
		DMLog.logDebug("handleAsrResult:slots1 = " + slots1);
		// Any answer other than yes cancels playback, speaks the cancel prompt and leaves the
		// search state. Every answer counts as handled.
		if (CommandMatcher.isYesCommand(context, slots1)) {
			startMusicPlayback();
		} else {
			context.sendBroadcast(new Intent(
					"talletia.com.cn.driverMode.Media.Cancelled"));

			sendWakeupMsg(context.getString(R.string.tts_cancel_play));

			onBackToHomeHook();
		}
		return true;
	}

	@Override
	public boolean handleText(String text) {
		return false;
	}

	@Override
	public boolean handleResultMessage(Message msg) {
		DMLog.logDebug("MusicCloudSearchState handle msg id=" + msg.what);
		boolean handled = true;
		switch (msg.what) {
		case 4100:
			// The prompt is repeated while the incremented counter stays below 2. Otherwise
			// playback is cancelled and the state returns to recognition.
			retryCount++;
			if (retryCount < 2) {
				sendRecognizationMsg(
						"open_network_confirmation_screen",
						context.getString(R.string.tts_cloud_music_use_data_msg));
			} else {
				context.sendBroadcast(new Intent(
						"talletia.com.cn.driverMode.Media.Cancelled"));

				sendWakeupMsg(context
						.getString(R.string.tts_cancel_play));

				onBackToHomeHook();
			}
			break;
		case 20151128:
			// This is left unhandled so MusicProcessor goes on to release the player.
			unregisterSearchReceiver();
			handled = false;
			break;
		default:
			handled = handleIdleMessage(msg);
			break;
		}
		return handled;
	}

	/**
	 * Each of these ids leaves the search state; any other id is unhandled.
	 */
	private boolean handleIdleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
		case 20151201:
		case 20151202:
		case 20151207:
		case 20151208:
		case 20151209:
		case 20160519:
			onBackToHomeHook();
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}

	private void unregisterSearchReceiver() {
		// Nulling the field after unregistering turns later calls into no-ops, since several paths
		// call this.
		if (searchReceiver != null) {
			context.unregisterReceiver(searchReceiver);
			searchReceiver = null;
		}
	}

	/**
	 * 退出搜索状态
	 */
	@Override
	protected void onBackToHomeHook() {
		DMLog.logDebug("moveToIdle");
		// The receiver is dropped before the listener is replaced, so this state receives no
		// search result once it is no longer current.
		unregisterSearchReceiver();
		processorHolder.setListener(new MusicRecognitionState(handler, context,
				processorHolder));
	}

	/*
	 * when data confirm
	 */
	private void confirmDataUse() {
		DMLog.logDebug("doDataConfirm");
		// The answer comes back to handleServiceMessage, or as message 4100 if none is heard.
		sendRecognizationMsg(
				"open_network_confirmation_screen",
				context.getString(R.string.tts_cloud_music_use_data_msg));

	}

	/*
	 * start music because search ok
	 */
	private void startMusicPlayback() {
		// Results are played before switching to MusicBargeInState, whose constructor registers
		// the headset receiver. Message 24578 is sent with no delay, unlike the delayed sends
		// elsewhere.
		MusicSearchController.getInstance().playSearchResults();
		processorHolder.setListener(new MusicBargeInState(handler, context,
				processorHolder));
		sendEvent(20151216);
		MusicFloatManager.getInstance().showMusicControlFloatView(handler);
		context.sendBroadcast(new Intent(
				"talletia.com.cn.driverMode.Media.Cancelled"));

		if (!NaviModule.getInstance(context).isNavigating()) {
			Intent startMusicIntent = new Intent(context, MusicActivity.class);
			startMusicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startMusicIntent);
		}
		handler.sendEmptyMessage(24578);
	}
}
