/*
 * Plays pre-recorded WAV prompts bundled in the app's assets as a TtsEngine, reusing one
 * MediaPlayer. init creates the player and attaches the completion, error and prepared listeners.
 * Each speak variant resets the player, loads record/<text>.wav, prepares it synchronously and
 * starts it only if loading succeeded. The callback variants store a weakly held TtsCallback that
 * the listeners report start and end to, and without one the listeners post to the handler.
 */
package zte.com.cn.driver.mode.engine.tts;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

import zte.com.cn.driver.mode.utils.DMLog;

public class MediaTtsEngine extends TtsEngine {
    /**
     * Created by init and set to null by destroy; every speak variant reaches player.reset, so
     * init must run before speaking.
     */
    private MediaPlayer player;
	protected MediaTtsEngine(Context context, Handler handler) {
		super(context, handler);
		DMLog.logDebug("MediaTtsEngine create");
	}

	@Override
	public boolean init() {
		
		createPlayer();
		return false;
	}


	@Override
	public boolean speak(String text) {
		return speakWithType(text, AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean speakWithCallback(String text,
			TtsCallback ttsCallbackListener) {
		// The previous callback is replaced by a weak reference to the given listener, so the
		// engine does not keep the listener alive and the caller must hold it.
		boolean result = speakWithType(text, AudioManager.STREAM_MUSIC);
		
		if (null != this.callback)
			this.callback = null;
		if (null == this.callback) {
			callback = new WeakReference<TtsCallback>(ttsCallbackListener);
		}
		
		return result;
	}

	@Override
	public boolean speakWithCallbackAndType(String text,
			TtsCallback ttsCallbackListener, int mediaPlayType) {
		
		boolean result = speakWithType(text, mediaPlayType);
		
		if (null != this.callback)
			this.callback = null;
		if (null == this.callback) {
			callback = new WeakReference<TtsCallback>(ttsCallbackListener);
		}
		
		return result;
		
	}

	@Override
	public boolean speakWithType(String text, int mediaPlayType) {
		DMLog.logDebug("speakTTSandType ... AudioType ="+mediaPlayType);
		// False means the asset could not be opened or prepared; playback is then not started, and
		// TtsManager uses that result to fall back to the network engine.
		boolean result = playAsset(text, mediaPlayType);
		if (result) {
			startPlayback();
		}
		return result;
	}
	
	@Override
	public void clearCallback() {
		DMLog.logDebug("clearCallBack ..");
		this.callback = null;
	}
	@Override
	public void stop() {
		clearCallback();
		// Only a playing player is stopped; a prepared but unstarted one is left as it is.
		if (this.player != null && player.isPlaying()) {
			DMLog.logDebug("stop...");
			player.stop();
		}
	}

	@Override
	public void destroy() {
		if (player != null) {
			player.stop();
			player.release();
		}
		player = null;
	}

	public void setNeedNotify(boolean isOK) {
		DMLog.logDebug("MediaTtsEngine setNeedNotify ... null method");

	}
	
	@Override
	public boolean isPlaying() {
		return ( this.player != null  && this.player.isPlaying());
	}

	private void startPlayback() {
		player.start();
	}

    /**
     * Only logs the error; returning false makes MediaPlayer call the OnCompletionListener, so a
     * failed playback still goes through MediaCompletionListener's end reporting.
     */
    static class MediaErrorListener implements MediaPlayer.OnErrorListener {
    	@Override
    	public boolean onError(MediaPlayer mp, int what, int extra) {
    		DMLog.logErrorMessage("MediaOnErrorListener error:" + what);
            return false;
    	}
    }



	private void createPlayer() {
		player = new MediaPlayer();
		player.setLooping(false);
        player.reset();
        attachCompletionListener();
        attachErrorListener();
        attachPreparedListener();
    }

	private void attachCompletionListener() {
		player.setOnCompletionListener(new MediaCompletionListener(this));
	}

	private void attachErrorListener() {
		player.setOnErrorListener(new MediaErrorListener());
	}

	private void attachPreparedListener() {
		player.setOnPreparedListener(new MediaPreparedListener(this));
	}
	private AssetFileDescriptor loadAsset(String text, int mediaPlayType) throws IOException {
        AssetFileDescriptor assetDescriptor = context.getAssets().openFd("record/" + text + ".wav");
        player.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(),
                assetDescriptor.getLength());
        player.setAudioStreamType(mediaPlayType);
        // prepare() blocks until the clip is ready and throws IOException on failure, which
        // playAsset turns into false.
        player.prepare();
        return assetDescriptor;
    }

    private boolean playAsset(String text, int mediaPlayType) {
        DMLog.logDebug("prepare........");
        boolean result = false;
        // Reset returns the player to the idle state, so setDataSource is accepted even after a
        // previous clip.
        player.reset();
        AssetFileDescriptor afd = null;
        try {
            afd = loadAsset(text, mediaPlayType);
            result = true;
        } catch (IllegalArgumentException e) {
			DMLog.logErrorMessage(Log.getStackTraceString(e));
			result = false;
		} catch (IOException e) {
            DMLog.logError(e);
            result = false;
        } finally {
            // The descriptor is closed whether or not loading succeeded; MediaPlayer permits
            // closing it once setDataSource has returned.
            closeDescriptor(afd);
        }
        return result;
    }

    private void closeDescriptor(AssetFileDescriptor afd) {
        if (afd != null) {
            try {
            	DMLog.logDebug("fio  is  safe close");
                afd.close();
            } catch (IOException e) {
				DMLog.logErrorMessage(Log.getStackTraceString(e));
            }
        }
    }

}
