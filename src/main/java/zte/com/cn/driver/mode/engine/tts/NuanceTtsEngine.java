/*
 * Speaks text with a local vocalizer. init loads a Mandarin vocalizer. Each speak builds a new
 * speaker sink on the chosen stream and queues the generated TTS audio into a queuing source that
 * the sink plays; NuanceTtsListener reports start and end. That listener sets and clears the
 * playing flag, which decides whether stop tears the player down. The singleton is held in the
 * shared TtsEngine.instance, so after destroy, the next getInstance builds a fresh engine.
 */
package zte.com.cn.driver.mode.engine.tts;

import android.content.Context;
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
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerConfig;

import java.lang.ref.WeakReference;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.utils.DMLog;

public class NuanceTtsEngine extends TtsEngine {

	private final Vocalizer.TtsListener ttsListener;
	private final PlayerSink.Listener playerListener;
	private Vocalizer vocalizer;
	private QueuingAudioSource<AudioChunk> audioSource;
	private PlayerSink player;
	/**
	 * NuanceTtsListener sets this to true when generation starts and back to false when streaming
	 * finishes; stop and isPlaying read it.
	 */
	boolean playing = false;

	/**
	 * Only logs player start and stop; the TTS listener reports completion instead.
	 */
	static class PlaybackListener implements PlayerSink.Listener {

		@Override
		public void onStopped(PlayerSink player) {
			DMLog.logDebug("TtsPlayListener stop");
		}

		@Override
		public void onStarted(PlayerSink player) {
			DMLog.logDebug("TtsPlayListener start");
		}
	};

	protected NuanceTtsEngine(Context context, Handler handler) {
		super(context, handler);
		playerListener = new PlaybackListener();
		ttsListener = new NuanceTtsListener(this);
		DMLog.logDebug("DMTtsEngine create");
	}

	/**
	 * The returned engine is not initialised; init must run before speaking, because both speak
	 * paths fail while vocalizer is null.
	 */
	public static TtsEngine getInstance(Context context, Handler handler) {
		synchronized (NuanceTtsEngine.class) {
			if (instance == null) {
				instance = new NuanceTtsEngine(context, handler);
			}
		}
		return instance;
	}

	@Override
	public boolean init() {
		// createVocalizer always returns true, so every init call marks the engine ready.
		boolean ret = createVocalizer();
		if (ret) {
			DMLog.logDebug("initEngine SUCCESS");
			EngineRegistry.setTtsEngineReady(true);
		}
		return ret;
	}

	@Override
	public void destroy() {
		DMLog.logDebug("destroy");
		if (vocalizer != null) {
			vocalizer.release();
			vocalizer = null;
		}
		// createPlayer creates and clears player and audioSource together, so audioSource is
		// non-null here whenever player is.
		if (player != null) {
			player.disconnectAudioSource();
			player.stopPlaying();
			player = null;
			audioSource.stop();
			audioSource = null;
		}
		resetInstance();
	}

	private void createPlayer(int audioType) {
		DMLog.logDebug("createPlayer .....");
		// Any earlier player is disconnected and stopped before its source is stopped, so each
		// utterance gets a fresh sink and queue, and any earlier speech is cut off.
		if (player != null) {
			DMLog.logInfo("player != null");
			player.disconnectAudioSource();
			player.stopPlaying();
			player = null;
			audioSource.stop();
			audioSource = null;
		}
		DMLog.logInfo(" audioType :" + audioType);
		
		// audioType is an AudioManager stream such as STREAM_MUSIC; the sink and the queue both
		// use 22 kHz PCM, so the queue matches what the sink plays.
		player = new SpeakerPlayerSink(audioType, AudioType.PCM_22k);
		
		
		audioSource = new QueuingAudioSource<AudioChunk>(AudioType.PCM_22k,
				false);

		player.connectAudioSource(audioSource);
		player.startPlaying(playerListener);
		DMLog.logDebug("createPlayer .....end");
	}

	private boolean createVocalizer() {
		DMLog.logDebug("createVocalizer");
		if (vocalizer != null) {
			vocalizer.release();
			vocalizer = null;
		}
		// Any earlier vocalizer is released first, so repeated init calls keep a single instance;
		// the volume is applied after the load.
		vocalizer = Vocalizer.createVocalizer(new FileManager(context,
				".jpg", "vocalizer", "vocalizer"));
		vocalizer.load(new VocalizerConfig(Vocalizer.Languages.MANDARIN_SIMPLIFIED));
		setTtsVolume(100);

		return true;
	}

	@Override
	public boolean speakWithCallback(String text, TtsCallback cb) {
		DMLog.logDebug("speakTTS callback");
		// speak clears callback, so the new callback is attached only after speak returns; speak's
		// result is ignored and true is reported.
		speak(text);
		callback = null;
		callback = new WeakReference<TtsCallback>(cb);
		return true;
	}

	@Override
	public boolean speakWithCallbackAndType(String text, TtsCallback cb, int audioType) {
		DMLog.logDebug("speakTTS callback");
		speakWithType(text, audioType);
		callback = null;
		callback = new WeakReference<TtsCallback>(cb);
		return true;
	}

	@Override
	public void clearCallback() {
		DMLog.logDebug("clearCallBack ..");
		callback = null;
	}

	/**
	 * Unlike speak, this path does not turn dual play off. The callback from
	 * speakWithCallbackAndType is attached only after this method returns.
	 */
	public boolean speakWithType(String text, int audioType) {
		boolean ret = true;
		DMLog.logDebug("speakTTSandType ... AudioType =" + audioType);
		if (vocalizer == null) {
			DMLog.logErrorMessage("speakTTSandType() : ERROR");
			ret = false;
		} else {
			DMLog.logDebug("speakTTSandType---" + text);
			vocalizer.setAudioChunkSize(400);
			vocalizer.setAudioChunkBufferCount(200);
			// The player must be created before queueing, because createPlayer replaces the
			// audioSource that the following lines use.
			createPlayer(audioType);
			callback = null;
			needNotify = true;
			// generateTts returns an audio source that the queue feeds to the player; the
			// listener's events drive playing and the start and end notifications.
			TtsAudioSource tts = vocalizer.generateTts(text, ttsListener, null);
			audioSource.queue(tts);
			sendTipsBroadcast();
		}
		return ret;
	}

	@Override
	public boolean speak(String text) {
		boolean ret = false;
		if (vocalizer == null) {
			DMLog.logErrorMessage("speakTTS() : ERROR");
		} else {
			setDualPlayMode(false);
			DMLog.logDebug("speakTTS---" + text);
			vocalizer.setAudioChunkSize(400);
			vocalizer.setAudioChunkBufferCount(200);
			createPlayer(AudioManager.STREAM_MUSIC);
			callback = null;
			needNotify = true;
			TtsAudioSource tts = vocalizer.generateTts(text, ttsListener, null);
			audioSource.queue(tts);
			sendTipsBroadcast();
	         ret = true;
		}
		return ret;
	}

	@Override
	public void stop() {
		DMLog.logDebug("stopTTS.... isPlaying:" + playing);
		callback = null;
		// When playing is false, nothing is torn down: only the callback is cleared and dual play
		// restored. needNotify is cleared first, so a later streaming-finished event posts no end
		// message.
		if (playing) {
			setNeedNotify(false);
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
		setDualPlayMode(true);
	}

	public void setTtsVolume(int volume) {
		if (vocalizer != null) {
			vocalizer.setTtsVolume(volume);
		}
	}

	public boolean isPlaying() {
		DMLog.logDebug("isPlaying()---isPlaying=" + playing);
		return playing;
	}

}
