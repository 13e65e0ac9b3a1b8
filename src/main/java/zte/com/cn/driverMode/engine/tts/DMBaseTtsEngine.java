/*
 * Abstract base for speech engines run inside a DMService. The constructor casts the Service to
 * DMService and its application to DMApplication, takes their handler and preferences, loads the
 * saved speed key into a static field, and gets the AudioManager. Subclasses supply speaking,
 * stopping and applySpeedKey. The base supplies a key-to-rate map, registration of the speed
 * broadcast receiver that calls back into applySpeedKey, the dual-play audio switch and the
 * main-change tips broadcast.
 */
package zte.com.cn.driverMode.engine.tts;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driverMode.service.AutoReplyStore;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.DMService;
import zte.com.cn.driverMode.sms.SmsModule;
import zte.com.cn.driverMode.utils.Logger;

abstract class DMBaseTtsEngine {
	/**
	 * Shared by all subclasses; clearInstance sets it back to null.
	 */
	protected static DMBaseTtsEngine instance;
	/**
	 * Static, so one speed key is shared by every engine. setTtsSpeed only stores the key; the
	 * rate changes only when a subclass applies it through applySpeedKey.
	 */
	private static String ttsSpeed = "tts_speed_default";

	/**
	 * initSpeedMap copies these three rates into speedMap. A setter called after initSpeedMap has
	 * no effect on the map until initSpeedMap runs again.
	 */
	private int fastSpeed = 120;

	private int defaultSpeed = 110;

	private int slowSpeed = 90;
	protected boolean enabled = true;

	protected WeakReference<TtsCallback> listener = null;

	protected DMService service;
	protected Context context;
	protected DMApplication application;
	protected Handler handler;
	protected AutoReplyStore preferences;
	protected Map<String, Integer> speedMap = new HashMap<String, Integer>();
	protected DMBaseTtsEngine$TtsSpeedSettingReceiver speedReceiver;
	protected AudioManager audioManager;

	protected DMBaseTtsEngine(Service service) {
		// Throws ClassCastException unless the service passed in is a DMService.
		this.service = (DMService) service;
		this.context = service.getApplicationContext();
		this.application = ((DMApplication) service.getApplication());
		this.handler = this.service.getHandler();
		this.preferences = new AutoReplyStore(
				this.service.getApplicationContext());
		// Reads the saved key under "TTS_SPEED_SET_KEY", defaulting to "tts_speed_default", and
		// only stores it in the static field.
		setTtsSpeed(preferences.getString(
				"TTS_SPEED_SET_KEY",
				"tts_speed_default"));
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * With the starting values the map becomes default→110, fast→120 and slow→90. Putting a key
	 * again replaces its earlier rate.
	 */
	protected void initSpeedMap() {
		if (speedMap == null) {
			speedMap = new HashMap<String, Integer>();
		}
		speedMap.put("tts_speed_default", defaultSpeed);
		speedMap.put("tts_speed_fast", fastSpeed);
		speedMap.put("tts_speed_slow", slowSpeed);
	}

	/**
	 * Does nothing when no AudioManager was obtained. Otherwise it sends "dual_play=on" or
	 * "dual_play=off" as an audio parameter.
	 */
	protected void setDualPlay(boolean flag) {
		if (audioManager != null) {
			if (flag)
				audioManager.setParameters("dual_play=on");
			else
				audioManager.setParameters("dual_play=off");
		}
	}

	protected void registerSpeedReceiver(Context context) {
		// The receiver is kept in speedReceiver so the same object can later be passed to
		// unregisterReceiver.
		speedReceiver = new DMBaseTtsEngine$TtsSpeedSettingReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.SetTtsSpeed");
		context.registerReceiver(speedReceiver, filter);
	}

	protected void unregisterReceiver(Context context,
			BroadcastReceiver receiver) {
		// A null receiver is skipped, so calling this before registration does nothing.
		if (receiver != null) {
			Logger.verbose("receiver:" + receiver.getClass().getSimpleName());
			context.unregisterReceiver(receiver);
		}
	}

	public abstract boolean isReady();

	public abstract boolean speakText(String text, int priority);

	public abstract boolean speakWithCallback(String text, TtsCallback callback);

	public abstract boolean speakWithCallbackAndRate(String text,
			TtsCallback callback, int priority);

	public abstract boolean isTextQueued(String text);

	public abstract void stop();

	public abstract void interrupt();

	public abstract boolean isBusy();

	public abstract void shutdown();

	/**
	 * Checks the WeakReference object itself, so this stays true even after its callback has been
	 * collected.
	 */
	protected boolean isListenerSet() {
		return listener != null;
	}

	protected static void clearInstance() {
		instance = null;
	}

	public static void setTtsSpeed(String speed) {
		ttsSpeed = speed;
	}

	public static String getTtsSpeed() {
		return ttsSpeed;
	}

	public abstract void applySpeedKey(String speedKey);

	protected void sendMainChangeTips() {
		// The tips broadcast is sent only while the service is interacting or an SMS session has
		// started.
		if (this.service.isInteracting() || SmsModule.getInstance().isSmsStarted()) {
			Intent intent = new Intent("talletia.com.cn.driverMode.MainChangeTips");
			application.sendBroadcast(intent);
		}
	}

	/**
	 * These setters change only the fields; speedMap picks up the new values at the next
	 * initSpeedMap call.
	 */
	public void setFastSpeed(int fastSpeed) {
		this.fastSpeed = fastSpeed;
	}

	public void setDefaultSpeed(int defaultSpeed) {
		this.defaultSpeed = defaultSpeed;
	}

	public void setSlowSpeed(int slowSpeed) {
		this.slowSpeed = slowSpeed;
	}
}
