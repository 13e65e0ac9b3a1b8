/*
 * Base for the TTS engines, holding the state their listeners read: the weakly held callback, the
 * needNotify flag, the handler for start and end messages, and the audio manager. setDualPlayMode
 * turns dual play off for speech, and the listeners turn it back on when speech ends.
 * sendTipsBroadcast runs after speech is started.
 */
package zte.com.cn.driver.mode.engine.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

import java.lang.ref.WeakReference;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.DMLog;

abstract class TtsEngine {
	private final DMApplication app;
	protected boolean needNotify = true;
	/**
	 * Held weakly, so the engine does not keep a caller's callback alive; null means notifications
	 * go to the handler.
	 */
	protected WeakReference<TtsCallback> callback = null;
	protected static TtsEngine instance;
	protected Context context;
	protected Handler handler;
	protected AudioManager audioManager;

	protected void setDualPlayMode(boolean on) {
		if (this.audioManager != null) {
			if (on) {
				this.audioManager.setParameters("dual_play=on;");
			} else {
				this.audioManager.setParameters("dual_play=off;");
			}
		}
	}

	protected void setNeedNotify(boolean needNotify) {
		DMLog.logDebug("setNoNeedNotify---noNeedNotify=" + needNotify);
		this.needNotify = needNotify;
	}

	protected boolean hasCallback() {
		return this.callback != null;
	}

	protected static void resetInstance() {
		instance = null;
	}

	protected TtsEngine(Context context, Handler handler) {
		// The application context is stored, so an engine that outlives an activity does not hold
		// a reference to it.
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.audioManager = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
		this.app = DMApplication.getInstance();
	}

	public abstract boolean init();

	public abstract void clearCallback();

	public abstract void stop();

	public abstract boolean isPlaying();

	public abstract boolean speakWithCallback(String text,
			TtsCallback cb);

	public abstract boolean speak(String text);

	public abstract boolean speakWithType(String text, int audioType);

	public abstract boolean speakWithCallbackAndType(String text,
			TtsCallback cb, int audioType);

	public abstract void destroy();

	protected void sendTipsBroadcast() {
        // The tips broadcast is sent only while the home activity is shown or an SMS is incoming.
        if (app.isInHomeActivity() || SmsModule.getInstance().isSmsIncoming()) {
            Intent i = new Intent("talletia.com.cn.driverMode.MainChangeTips");
            DMApplication.getInstance().sendBroadcast(i);
        }
    }
}
