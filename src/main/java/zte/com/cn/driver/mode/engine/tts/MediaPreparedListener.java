/*
 * Reports the start of recorded-prompt playback once the MediaTtsEngine's player is prepared: to
 * the current TtsCallback's onStart when one is registered, otherwise as a message with what 8193
 * on the engine's handler.
 */
package zte.com.cn.driver.mode.engine.tts;

import android.media.MediaPlayer;
import android.os.Message;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * MediaPlayer 的准备监听器
 * 
 *
 */
class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

	final MediaTtsEngine engine;

	MediaPreparedListener(MediaTtsEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		DMLog.logDebug("onPreparedListenerListener...send tts_start");
		if (engine.hasCallback()) {
			TtsCallback callback = engine.callback.get();
			if (callback != null)
				callback.onStart();
		} else {
			Message message = engine.handler.obtainMessage();
			message.what = 8193;
			engine.handler.sendMessage(message);
		}
		
	}
}
