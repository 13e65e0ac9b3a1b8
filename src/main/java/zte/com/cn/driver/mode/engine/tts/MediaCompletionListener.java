/*
 * Reports the end of a recorded prompt played by MediaTtsEngine, either to the engine's current
 * TtsCallback when one is registered or as a message with what 8195 on the engine's handler. A
 * global pending type of 2 blocks the report and is reset to 0, so only that one completion is
 * swallowed.
 */
package zte.com.cn.driver.mode.engine.tts;

import android.media.MediaPlayer;
import android.os.Message;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * MediaPlayer的播放完成监听器
 * 
 *
 */
class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
	final MediaTtsEngine engine;

	MediaCompletionListener(MediaTtsEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DMLog.logDebug("mediaPlayer.onCompletionListener");
		engine.setNeedNotify(true);

		if (DMApplication.getPendingType() == 2) {
			DMApplication.setPendingType(0);
			DMLog.logDebug("ttsStreamingFinished, cancel");
			return;
		}
		if (engine.hasCallback()) {
			DMLog.logDebug("thisCallBack != null");
			// The callback is held weakly, so if it has been collected get() returns null and no
			// end is reported.
			TtsCallback cBack = engine.callback.get();
			if (cBack != null){
				DMLog.logDebug("cBack != null");
				cBack.onEnd();
			}
		} else {
			if (engine.needNotify) {
				DMLog.logDebug("thisCallBack == null ,send TTS_END");
				Message message = engine.handler.obtainMessage();
				message.what = 8195;
				engine.handler.sendMessage(message);
			}
		}
		
	}
}
