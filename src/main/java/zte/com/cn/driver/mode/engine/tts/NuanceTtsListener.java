/*
 * Turns vocalizer events into engine state and notifications. When generation starts, it sets
 * playing and reports the start. When streaming finishes, it clears playing, restores dual play
 * and reports the end. The other two events only log. Reports go to the weak callback when one is
 * set, and to the owner's handler otherwise.
 */
package zte.com.cn.driver.mode.engine.tts;

import android.os.Message;

import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

class NuanceTtsListener implements Vocalizer.TtsListener {

	 final NuanceTtsEngine owner;

        NuanceTtsListener(NuanceTtsEngine nuanceTtsEngine) {
            owner = nuanceTtsEngine;
        }
        
	@Override
	public void ttsGenerationStarted(String text,
			Object token,
			Vocalizer vocalizer) {
		DMLog.logDebug("ttsGenerationStarted");
		this.owner.playing = true;
		// If the reference is set but its callback has been collected, neither the callback nor
		// the start message is sent.
		if (owner.hasCallback()) {
			TtsCallback tts = owner.callback.get();
			if (tts != null) {
				tts.onStart();
			}
		} else {
			// no callback: notify the handler that TTS started
			Message msg = owner.handler.obtainMessage();
			msg.what = 8193;
			owner.handler.sendMessage(msg);
		}

	}

	@Override
	public void ttsGenerationFinished(String text,
			Object token,
			Vocalizer vocalizer, boolean success) {
		DMLog.logDebug("ttsGenerationFinished : success=" + success);
	}

	@Override
	public void ttsStreamingStarted(String text,
			Object token,
			Vocalizer vocalizer) {
		DMLog.logDebug("ttsStreamingStarted");
	}

	@Override
	public void ttsStreamingFinished(String text,
			Object token,
			Vocalizer vocalizer) {
		DMLog.logDebug("ttsStreamingFinished, isNeedNotify=" + owner.needNotify);
		// playing is cleared before any branch runs, so stop and isPlaying see the end even when
		// the event is swallowed.
		owner.playing = false;
		owner.setDualPlayMode(true);
		// A pending type of 2 consumes this end event once and resets the type to 0. When no
		// callback is set, the end message is posted after 200 ms only while needNotify is still
		// true.
		if (DMApplication.getPendingType() == 2) {
			DMApplication.setPendingType(0);
			DMLog.logDebug("ttsStreamingFinished, cancel");
		} else if (owner.hasCallback()) {
			DMLog.logDebug("thisCallBack != null");
			TtsCallback tts = owner.callback.get();
			if (tts != null) {
				DMLog.logDebug("cBack != null");
				tts.onEnd();
			}
		} else if (owner.needNotify) {
			DMLog.logDebug("thisCallBack == null ,send TTS_END");
			Message msg = owner.handler.obtainMessage();
			msg.what = 8195;
			owner.handler.sendMessageDelayed(msg, 200L);
		}
	}
}
