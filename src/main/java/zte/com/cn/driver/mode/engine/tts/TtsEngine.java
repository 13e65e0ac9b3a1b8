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
	protected boolean noNeedNotify = true;
	protected WeakReference<TtsCallback> callback = null;
	protected static TtsEngine instance;
	protected Context context;
	protected Handler handler;
	protected AudioManager audioManager;

	/**
	 * Does nothing when the audio service is unavailable. Speaking turns dual play off, and the
	 * end of playback or stop turns it back on.
	 */
	protected void setDualPlayMode(boolean paramBoolean) {
		if (this.audioManager != null) {
			if (paramBoolean) {
				this.audioManager.setParameters("dual_play=on;");
			} else {
				this.audioManager.setParameters("dual_play=off;");
			}
		}
	}

	protected void setNoNeedNotify(boolean paramBoolean) {
		DMLog.logDebug("setNoNeedNotify---noNeedNotify=" + paramBoolean);
		this.noNeedNotify = paramBoolean;
	}

	/**
	 * True only while a reference object is set. The referenced callback may already be collected,
	 * so callers must still null-check get().
	 */
	protected boolean hasCallback() {
		return this.callback != null;
	}

	protected static void resetInstance() {
		instance = null;
	}

	/**
	 * Keeps the application context so the engine, held in a static singleton, does not keep an
	 * Activity alive.
	 */
	protected TtsEngine(Context paramContext, Handler paramHandler) {
		this.context = paramContext.getApplicationContext();
		this.handler = paramHandler;
		this.audioManager = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
		this.app = DMApplication.getInstance();
	}

	public abstract boolean init();

	public abstract void clearCallback();

	public abstract void stop();

	public abstract boolean isPlaying();

	public abstract boolean speakWithCallback(String paramString,
			TtsCallback paramTtsCallback);

	public abstract boolean speak(String paramString);

	public abstract boolean speakWithType(String paramString, int paramInt);

	public abstract boolean speakWithCallbackAndType(String paramString,
			TtsCallback paramTtsCallback, int paramInt);

	public abstract void destroy();

	/**
	 * Only asks the main screen to change its tips while the home activity is showing or an SMS is
	 * incoming.
	 */
	protected void sendTipsBroadcast() {
        if (app.isInHomeActivity() || SmsModule.getInstance().isSmsIncoming()) {
            Intent i = new Intent("talletia.com.cn.driverMode.MainChangeTips");
            DMApplication.getInstance().sendBroadcast(i);
        }
    }
}
