/*
 * Wraps a text-to-speech vocalizer and a speaker player as a process-wide singleton built from the
 * DMService. initialize registers the speed receiver and creates the vocalizer with the detected
 * language and the stored speed. Each speak call then replaces any existing player with a new
 * player and queuing audio source, queues the generated speech into that source, and broadcasts a
 * main-change notice while a task is running. destroy releases the receiver, vocalizer, player and
 * source and clears the singleton, so the next getInstance builds a fresh engine.
 */
package zte.com.cn.driverMode.engine.tts;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.SpeakerPlayerSink;
import com.ixnotec.dragon.toolkit.audio.sources.QueuingAudioSource;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.vocalizer.TtsAudioSource;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer.Languages;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerConfig;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerLanguage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.DMService;
import zte.com.cn.driverMode.service.SettingsStore;
import zte.com.cn.driverMode.service.ConfigReader;
import zte.com.cn.driverMode.sms.SmsModule;
import zte.com.cn.driverMode.utils.DebugLog;

public class DMTtsEngine {
	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully
	 * constructed engine.
	 */
	private static volatile DMTtsEngine instance;
	private final DMService service;
	protected Handler handler;
	final Context context;
	protected SettingsStore settings;
	boolean isPlaying = false;
	/**
	 * Set back to true by every speak call and to false by the stop and cancel paths; it is shared
	 * with the listener objects built with this engine.
	 */
	boolean noNeedNotify = true;
	protected String ttsSpeed = "tts_speed_default";
	/**
	 * A weak reference, so this engine does not keep a registered callback alive by itself.
	 */
	WeakReference<TtsCallback> callbackRef = null;
	private final Vocalizer.TtsListener ttsListener = new TtsListenerImpl(this);
	private final PlayerSink.Listener playerListener = new PlayerListenerImpl(
			this);
	private final DMApplication application;
	private DMTtsEngine$TtsSpeedSettingReceiver speedReceiver;
	private Map<String, Integer> speedMap;

	/**
	 * The constructor creates no vocalizer, so initialize must run before speaking; until then the
	 * speak methods just log an error. The Service passed in is cast to DMService, so any other
	 * Service type fails here.
	 */
	protected DMTtsEngine(Service service) {
		DebugLog.debug("tts create");
		initSpeedMap();
		this.service = (DMService) service;
		this.context = service.getApplicationContext();
		this.application = (DMApplication) service.getApplication();
		this.handler = this.service.getHandler();
		this.settings = new SettingsStore(this.service.getApplicationContext());
		ttsSpeed = settings.getString("TTS_SPEED_SET_KEY",
				"tts_speed_default");

		DebugLog.debug("ttsSpeed = " + ttsSpeed);
	}

	/**
	 * Only the first caller's Service is used; later arguments are ignored until destroy resets
	 * the instance.
	 */
	public static DMTtsEngine getInstance(Service service) {
		if (instance == null) {
			synchronized (DMTtsEngine.class) {
				if (instance == null) {
					instance = new DMTtsEngine(service);
				}
			}
		}
		return instance;
	}

	/**
	 * Maps speed keys to the values passed to setTtsSpeed, for example "tts_speed_fast" to 120.
	 */
	private void initSpeedMap() {
		if (speedMap == null) {
			speedMap = new HashMap<String, Integer>();
		}
		speedMap.put("tts_speed_default", 110);
		speedMap.put("tts_speed_fast", 120);
		speedMap.put("tts_speed_slow", 90);
	}

	private QueuingAudioSource<AudioChunk> audioSource;
	private PlayerSink player;
	Vocalizer vocalizer;

	/**
	 * The speed receiver is registered before the vocalizer exists; the receiver checks for a null
	 * vocalizer before calling setSpeed.
	 */
	public boolean initialize() {
		registerSpeedReceiver(context);
		boolean vocalizerCreate = createVocalizer();
		return vocalizerCreate;
	}

	protected void registerSpeedReceiver(Context context) {

		speedReceiver = new DMTtsEngine$TtsSpeedSettingReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.SetTtsSpeed");
		context.registerReceiver(speedReceiver, filter);
	}

	/**
	 * The receiver is unregistered first, so no speed broadcast can reach a released vocalizer.
	 * resetInstance then lets getInstance create a new engine.
	 */
	public void destroy() {
		DebugLog.debug("destroy");
		unregisterReceiver(context, speedReceiver);
		if (vocalizer != null) {
			vocalizer.release();
			vocalizer = null;
		}
		if (player != null) {
			player.disconnectAudioSource();
			player.stopPlaying();
			player = null;
			// Stopping audioSource without a null check relies on the player and source being
			// created and cleared together, as createPlayer and speakTTSWithAudioType do.
			audioSource.stop();
			audioSource = null;
		}
		resetInstance();
	}

	private void unregisterReceiver(Context context, BroadcastReceiver receiver) {

		if (receiver != null) {
			DebugLog.verbose("receiver:" + receiver.getClass().getSimpleName());
			context.unregisterReceiver(receiver);
		}
	}

	private static void resetInstance() {
		instance = null;
	}

	/**
	 * Each call starts from a fresh player and source pair. The old player is disconnected and
	 * stopped before its source is stopped, and the new player is connected to its source before
	 * startPlaying.
	 */
	private void createPlayer() {
		DebugLog.debug("createPlayer .....");
		if (player != null) {
			DebugLog.verbose("player != null");
			player.disconnectAudioSource();
			player.stopPlaying();
			player = null;
			audioSource.stop();
			audioSource = null;
		}
		DebugLog.verbose(" 使用: STREAM_MUSIC");
		player = new SpeakerPlayerSink(AudioManager.STREAM_MUSIC,
				AudioType.PCM_22k);
		audioSource = new QueuingAudioSource<AudioChunk>(
				AudioType.PCM_22k, false);
		player.connectAudioSource(audioSource);
		player.startPlaying(playerListener);

		DebugLog.debug("createPlayer .....end");
	}

	private boolean createVocalizer() {
		DebugLog.debug("createVocalizer");
		if (vocalizer != null) {
			vocalizer.release();
			vocalizer = null;
		}

		this.vocalizer = Vocalizer.createVocalizer(new FileManager(service,
				".jpg", "vocalizer", "vocalizer"));
		vocalizer.load(new VocalizerConfig(getVocalizerLanguage()));
		vocalizer.setTtsVolume(100);

		DebugLog.debug("setTtsSpeed:" + speedMap.get(ttsSpeed));
		// A stored key that is missing from speedMap, such as "tts_speed_xyz", would make get
		// return null and fail when unboxed into setTtsSpeed. So it is reset to
		// "tts_speed_default", which gives 110.
		if (speedMap.get(ttsSpeed) == null) {
			ttsSpeed = "tts_speed_default";
		}
		vocalizer.setTtsSpeed(speedMap.get(ttsSpeed));
		return true;
	}

	/**
	 * Picks the TTS language: English when the system language is English
	 * and eng-USA is available, otherwise the configured default language
	 * if it is supported, else Mandarin.
	 */
	private String detectLanguage() {
		// Example traces: system language "fr" with default_language "tur-TUR" gives "tur-TUR";
		// system language "en" with a languages value lacking "eng-USA" stays "cmn-CHN", whatever
		// default_language says.
		String ttsLang = "cmn-CHN";
		String language = Locale.getDefault().getLanguage();
		DebugLog.debug("syslanguage:" + language);
		String defLanguage = ConfigReader.getValue(service,
				"default_language");
		DebugLog.debug("defLanguage:" + defLanguage);

		String allLanguages = ConfigReader.getValue(service,
				"languages");
		DebugLog.debug("allLanguages:" + allLanguages);

		// With an English system language, default_language is never consulted.
		if (language != null && language.equals("en")) {
			// english
			if (allLanguages != null && allLanguages.contains("eng-USA")) {
				// eng-USA支持则用eng-USA
				ttsLang = "eng-USA";
			}
		}
		else {
			if (defLanguage != null && defLanguage.equals("tur-TUR")) {
				ttsLang = "tur-TUR";
			} else if (defLanguage != null && defLanguage.equals("eng-USA")) {
				ttsLang = "eng-USA";
			}
		}
		return ttsLang;
	}

	private VocalizerLanguage getVocalizerLanguage() {
		String ttsLang = detectLanguage();
		VocalizerLanguage vocLanguage = Languages.MANDARIN_SIMPLIFIED;

		// Any result other than these two strings falls back to Mandarin.
		if (ttsLang.equals("eng-USA")) {
			vocLanguage = Languages.UNITED_STATES_ENGLISH;
		} else if (ttsLang.equals("tur-TUR")) {
			vocLanguage = Languages.TURKISH;
		}

		return vocLanguage;
	}

	/**
	 * Speaks the text and keeps a weak reference to the callback.
	 * 
	 * @param tts
	 * @param callback
	 */
	public void speakTTSWithCallback(String tts, TtsCallback callback) {
		DebugLog.debug("speakTTS callback");
		// The callback is stored after speakTTS2 because speakTTS2 clears callbackRef; in the
		// reverse order the new callback would be dropped. It is stored even when no vocalizer
		// exists and nothing is spoken.
		speakTTS2(tts);
		callbackRef = null;
		callbackRef = new WeakReference<TtsCallback>(callback);
	}

	/**
	 * remove callbackRef
	 */
	public void clearCallBack() {
		DebugLog.debug("clearCallBack ..");
		callbackRef = null;
	}

	/**
	 * self define stream
	 * 
	 * @param tts
	 * @param audioType
	 */
	public void speakTTSWithAudioType(String tts, int audioType) {
		DebugLog.debug("speakTTSandType ... AudioType =" + audioType);
		if (vocalizer == null) {
			DebugLog.error("speakTTSandType() : ERROR");

		} else {
			DebugLog.debug("speakTTSandType---" + tts);
			vocalizer.setAudioChunkSize(400);
			vocalizer.setAudioChunkBufferCount(200);
			if (player != null) {
				DebugLog.verbose("player != null");
				player.disconnectAudioSource();
				player.stopPlaying();
				player = null;
				audioSource.stop();
				audioSource = null;
			}
			player = new SpeakerPlayerSink(audioType, AudioType.PCM_22k);
			audioSource = new QueuingAudioSource<AudioChunk>(
					AudioType.PCM_22k, false);
			player.connectAudioSource(audioSource);
			player.startPlaying(playerListener);
			// Clearing the callback here means a previous caller's callback is not tied to this
			// utterance.
			callbackRef = null;
			noNeedNotify = true;
			final TtsAudioSource audioSrc = vocalizer.generateTts(tts,
					ttsListener, null);
			// generateTts returns the speech as an audio source; queuing it into audioSource feeds
			// it to the player started above.
			audioSource.queue(audioSrc);
			notifyMainChange();
		}
	}

	/**
	 * Speaks the text on a newly created music stream player.
	 * 
	 * @param tts
	 */
	public void speakTTS2(String tts) {
		if (vocalizer == null) {
			DebugLog.error("speakTTS() : ERROR");
		} else {
			AudioManager mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.setParameters("dual_play=off");
			DebugLog.debug("speakTTS---" + tts);
			vocalizer.setAudioChunkSize(400);
			vocalizer.setAudioChunkBufferCount(200);

			createPlayer();
			callbackRef = null;
			noNeedNotify = true;
			final TtsAudioSource audioSrc = vocalizer.generateTts(tts,
					ttsListener, null);
			audioSource.queue(audioSrc);
			notifyMainChange();
		}
	}

	private void notifyMainChange() {
		// The notice is sent only while the service or the SMS module reports a running task.
		if (service.isTaskRunning() || SmsModule.getInstance().isTaskRunning()) {
			Intent intent = new Intent("talletia.com.cn.driverMode.MainChangeTips");
			application.sendBroadcast(intent);
		}
	}

	/**
	 * Stops playback if it is running and turns dual play back on.
	 */
	public void stopTTS() {
		// The player and source are torn down only while isPlaying is true, but the callback is
		// cleared and dual_play=on is sent in every case.
		DebugLog.debug("stopTTS.... isPlaying:" + isPlaying);
		callbackRef = null;
		if (isPlaying) {
			setNoNeedNotify(false);
			if (player != null) {
				player.disconnectAudioSource();
			}
			if (player != null) {
				player.stopPlaying();
				player = null;
			}
			if (audioSource != null) {
				audioSource.stop();
				audioSource = null;
			}
		}
		AudioManager mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setParameters("dual_play=on");
	}

	/**
	 * Unlike stopTTS, this tears down the player and source whatever isPlaying says, and it
	 * changes neither the callback nor the dual_play parameter.
	 */
	public void stopTestTTS() {
		DebugLog.debug("testStopTTS ....");
		if (player != null) {
			player.disconnectAudioSource();
		}
		if (player != null) {
			if (isPlaying) {
				setNoNeedNotify(false);
			}
			player.stopPlaying();
			player = null;
		}
		if (audioSource != null) {
			audioSource.stop();
			audioSource = null;
		}
	}

	/**
	 * Cancels generation in the vocalizer but leaves the player and source in place.
	 */
	public void cancelTTS() {
		DebugLog.debug("cancelTTS....");
		if (vocalizer != null) {
			DebugLog.debug("cancelTTS");
			vocalizer.cancelTts();
		}
		setNoNeedNotify(false);
		AudioManager mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setParameters("dual_play=on");
	}

	/**
	 * With no vocalizer nothing changes, not even the stored ttsSpeed field. A null or unknown key
	 * becomes "tts_speed_default".
	 */
	public void setSpeed(String ttsSpeed) {
		if (vocalizer != null) {
			DebugLog.debug("setSpeed :" + ttsSpeed);
			if (ttsSpeed == null || speedMap.get(ttsSpeed) == null) {
				ttsSpeed = "tts_speed_default";
			}
			this.ttsSpeed = ttsSpeed;
			vocalizer.setTtsSpeed(speedMap.get(this.ttsSpeed));
		}
	}

	public boolean isPlaying2() {
		DebugLog.debug("isPlaying()---isPlaying=" + isPlaying);
		return isPlaying;
	}

	public void setNoNeedNotify(boolean need) {
		DebugLog.debug("setNoNeedNotify---noNeedNotify=" + (need));
		this.noNeedNotify = need;
	}

}
