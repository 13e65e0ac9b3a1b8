/*
 * Speaks text through the Halo ASR manager's TTS, and HaloTtsListener reports start and end. Each
 * speak call re-registers the listener and turns dual play off, and it sets needNotify only when a
 * manager exists. The listener then calls the weakly held callback or posts handler messages.
 * stop, or the end of speech, turns dual play back on. Every method does nothing when no manager
 * was obtained.
 */
package zte.com.cn.driver.mode.engine.tts;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talletia.halo.aidl.TtsListener;

import java.lang.ref.WeakReference;

import zte.com.cn.driver.mode.halo.AsrManagerFactory;
import zte.com.cn.driver.mode.halo.HaloAsrManager;
import zte.com.cn.driver.mode.utils.DMLog;

public class HaloTtsEngine extends TtsEngine {
	/**
	 * This singleton lives in its own field; resetInstance in destroy clears TtsEngine.instance,
	 * which this class does not use.
	 */
	private static HaloTtsEngine haloInstance;
	private final TtsListener ttsListener;
	private final HaloAsrManager haloClient;
	
	public static TtsEngine getInstance(Context context, Handler handler)
	  {
	    synchronized (HaloTtsEngine.class)
	    {
	      if (haloInstance == null)
	        haloInstance = new HaloTtsEngine(context, handler);
	    }
	    return haloInstance;
	}

	protected HaloTtsEngine(Context paramContext, Handler paramHandler) {
		super(paramContext, paramHandler);
		this.ttsListener = new HaloTtsListener(this);
		DMLog.logDebug("DMHaloTtsEngine create");
		this.haloClient = AsrManagerFactory.getInstance(context).getHaloManager();
	}

	public boolean isPlaying() {
		if (this.haloClient != null)
			return this.haloClient.isSpeaking();
		return false;
	}

	public void setTtsVolume(int volume) {
		if (this.haloClient != null)
			this.haloClient.setTtsVolume(volume);
	}

	public boolean init() {
		DMLog.logDebug("initEngine....");
		// Always reports success; the volume of 90 is applied only if a manager was obtained.
		setTtsVolume(90);
		return true;
	}

	public void destroy() {
		if (this.haloClient != null) {
			this.haloClient.release();
		}
		resetInstance();
	}

	public boolean speakWithCallback(String text, TtsCallback cb) {
		DMLog.logDebug("speakTTS with callback");
		// speak clears callback, so the new callback must be assigned after it returns; events
		// that arrive before the assignment take the no-callback path in HaloTtsListener.
		speak(text);
		callback = null;
		callback = new WeakReference<TtsCallback>(cb);
		return true;
	}

	public boolean speak(String text) {
		boolean ret = true;
		DMLog.logDebug("speakTTS, text=" + text);
		// A null text returns false without touching the manager; otherwise the method returns
		// true even when no manager exists and nothing is spoken.
		if (text != null) {
			if (haloClient != null)
			haloClient.setTtsParam(56);
			registerListener();
			this.setDualPlayMode(false);
			// With the callback cleared, a plain speak reports its end through the handler
			// message, which needNotify gates.
			callback = null;
			Intent intent = new Intent();
			if (haloClient != null){
				haloClient.speak(text,intent);
				needNotify = true;
			}
			this.sendTipsBroadcast();
		} else {
			ret = false;
		}
		return ret;
	}

	public boolean speakWithType(String text, int audioType) {
		this.callback = null;
		// Returns true whatever speak returns.
		this.needNotify = true;
		this.speak(text);
		this.sendTipsBroadcast();
		return true;
	}

	public boolean speakWithCallbackAndType(String text, TtsCallback cb, int audioType) {
		boolean ret = true;
		DMLog.logDebug("speakTTSandType ... AudioType =" + audioType);
		this.callback = null;
		// Unlike speakWithCallback, the callback is set before speaking, and nothing later in this
		// method clears it, so events reach it from the start.
		this.callback = new WeakReference<TtsCallback>(cb);
		if (text != null) {
			if (haloClient != null)
			haloClient.setTtsParam(56);
			registerListener();
			this.setDualPlayMode(false);
			Intent intent = new Intent();
			// The stream type reaches the manager only through this intent extra.
			intent.putExtra("key_tts_audio_stream", audioType);
			if (haloClient != null){
				haloClient.speak(text,intent);
				needNotify = true;
			}
			this.sendTipsBroadcast();
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Clearing needNotify before stopping stops the listener's onEnd from posting the end
	 * message when no callback is set.
	 */
	public void stop() {
		DMLog.logDebug("stopTTS....");
		this.callback = null;
		// Nothing is stopped unless the manager reports that it is speaking; dual play is turned
		// back on in every case.
		if (haloClient != null && haloClient.isSpeaking()) {
			this.setNeedNotify(false);
			haloClient.stopSpeaking();
		}
		this.setDualPlayMode(true);
	}

	public void clearCallback() {
		DMLog.logDebug("clearCallBack ..");
		this.callback = null;
	}

	public void registerListener() {
		DMLog.logDebug("registerListener ");
		if (haloClient != null){
			// Each speak path calls this, so the manager holds this engine's listener whenever
			// speech starts.
			haloClient.setTtsListener(ttsListener);
		}
	}
}
