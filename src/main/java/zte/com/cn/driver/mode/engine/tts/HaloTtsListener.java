/*
 * Receives TTS events from the Halo service and routes them to the owning engine. They go to its
 * weak callback when one is set, and to its handler otherwise. Only start and end events act; the
 * other events only log.
 */
package zte.com.cn.driver.mode.engine.tts;

import android.os.Message;

import com.talletia.halo.aidl.TtsListener;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

class HaloTtsListener extends TtsListener.Stub{
	final HaloTtsEngine owner;

    HaloTtsListener(HaloTtsEngine engine) {
        owner = engine;
    }

	@Override
	public void onStart() {
		DMLog.logDebug("onTtsStart");
		// hasCallback checks only the reference, so if the callback has already been
		// garbage-collected, neither the callback nor the start message is sent.
		if (this.owner.hasCallback()) {
			TtsCallback tts = this.owner.callback.get();
			if (tts != null) {
				tts.onStart();
			}
		} else {
			// no callback: notify the handler that TTS started
			Message msg = this.owner.handler.obtainMessage();
			msg.what = 8193;
			this.owner.handler.sendMessage(msg);
		}
	}

	@Override
	public void onProgress(int currentPos) {
		DMLog.logDebug("onProgress!!");
	}

	@Override
	public void onInited() {
		DMLog.logDebug("onInited!!");
	}

	@Override
	public void onError(int errorCode) {
		DMLog.logDebug("onError!!");
	}

	@Override
	public void onEnd() {
		DMLog.logDebug("onEnd, isNeedNotify=" + owner.needNotify);
		// Dual play is restored before any branch runs, including the branch that swallows the
		// event.
		this.owner.setDualPlayMode(true);
		// A pending type of 2 swallows this end event once and resets it to 0. Otherwise a
		// callback takes precedence. The end message is posted 200 ms later only when no callback
		// is set and stop has not cleared needNotify.
		if (DMApplication.getPendingType() == 2) {
			DMApplication.setPendingType(0);
			DMLog.logDebug("TTS onEnd, cancel");
		} else if (this.owner.hasCallback()) {
			DMLog.logDebug("thisCallBack != null");
			TtsCallback cb = this.owner.callback.get();
			if (cb != null) {
				DMLog.logDebug("cBack != null");
				cb.onEnd();
			}
		} else if (this.owner.needNotify) {
			DMLog.logDebug("thisCallBack == null ,send TTS_END");
			Message msg = this.owner.handler.obtainMessage();
			msg.what = 8195;
			this.owner.handler.sendMessageDelayed(msg, 200L);
		}
	}

	

}
