/*
 * Android audio player that plays a Song or a local path on a CachingMediaPlayer engine while
 * handling audio focus. setDataSource resets the engine, sets the source and calls prepare; a
 * PreparedListener then marks the player prepared, after which start plays and pause fades out.
 * Engine callbacks reach the state listener and error callback through relay objects created as
 * fields. Volume fades and focus changes run as messages on FocusHandler, which is built without a
 * Looper and so runs on the thread that created this player.
 */
package com.daldatec.player.playback;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.daldatec.player.MediaPlayer2;
import com.daldatec.player.PlayerState;
import com.daldatec.player.PlaylistPlayer;
import com.daldatec.player.download.DownloadInfo;
import com.daldatec.player.download2.BasePlayer;
import com.daldatec.player.download2.CachingMediaPlayer;
import com.daldatec.player.model.MediaKey;
import com.daldatec.player.model.Song;
import com.daldatec.util.LogUtils;
import com.daldatec.util.StringHelper;

import java.io.File;

public class AudioPlayer implements MediaPlayer2 {

    static final String TAG = AudioPlayer.class.getSimpleName();
    private static AudioPlayer instance = null;
    MediaPlayer2.StateListener stateListener = null;
    ErrorCallback errorCallback = null;
    CachingMediaPlayer mediaEngine = null;
    Looper looper;
    private String sourceUrl;
    private AudioManager audioManager;
    private int currentVolume = 0;
    private boolean prepared = false;
    private Context context = null;
    private long duration = 0;
    /**
     * Default used only until the constructor reads the real stream maximum.
     */
    private int maxVolume = 15;
    protected PlayerState state = PlayerState.IDLE;
    private AudioManager.OnAudioFocusChangeListener focusListener = null;
    /**
     * Set when a fade-out is requested; FocusHandler checks it when the volume reaches its floor,
     * acts on the engine once and then clears it.
     */
    boolean pendingPause = false;
    private boolean focusEnabled = true;

    /**
     * Set on a transient focus loss while playing, so that regaining focus restarts the engine at
     * full volume; pause clears it.
     */
    boolean resumeAfterFocus = false;

    /**
     * Each relay keeps this instance and reads its package-private fields, such as stateListener
     * and errorCallback, when the engine calls back.
     */
    BasePlayer.CompletionListener completionListener = new CompletionRelay(this);
    private BasePlayer.ErrorListener exceptionListener = new ErrorRelay(this);

    BasePlayer.PositionListener progressListener = new ProgressRelay(this);
    BasePlayer.BufferingListener bufferingListener = new BufferingRelay(this);
    BasePlayer.CacheSavedListener infoListener = new InfoRelay(this);
    Handler handler = new FocusHandler(this);

    public AudioPlayer(Context context, Looper looper) {

        this.context = context;
        this.looper = looper;
        // A null looper falls back to the main looper; the engine and every caching source it
        // creates use this looper.
        if (this.looper == null) {
            this.looper = Looper.getMainLooper();
        }

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        // 设置可调节最大音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // 当前音量值
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The factory decides for each source whether the download is written to the cache
        // directory.
        mediaEngine = new CachingMediaPlayer(new CacheAwareSourceFactory(this), looper);
        registerListeners();
    }

    public void setFocusEnabled(boolean value) {
        if (focusEnabled != value) {
            focusEnabled = value;
        }
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    /**
     * Cache files sit in the player cache directory under the MD5 of the key string. A file counts
     * as cached only when its DownloadInfo reports a nonzero total equal to the bytes downloaded,
     * e.g. 3 MB of 3 MB returns the file, while 2 of 3 or 0 of 0 returns null.
     */
    public File getCachedFile(MediaKey key) {
        if (key != null) {
            File tmpFn = new File(PlaylistPlayer.getCachePath(),
                    StringHelper.md5(key.getKey()));

            if (tmpFn != null && tmpFn.exists()) {
                DownloadInfo downloadInfo = new DownloadInfo(tmpFn.getAbsolutePath());
                downloadInfo.load();
                if (downloadInfo.getCurrentSize() == downloadInfo.getTotalSize()
                        && downloadInfo.getTotalSize() != 0) {
                    return tmpFn;

                }
            }
        }
        return null;
    }


    private void registerListeners() {
        mediaEngine.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaEngine.addListener(BasePlayer.PositionListener.class, progressListener);
        mediaEngine.addListener(BasePlayer.CompletionListener.class, completionListener);
        mediaEngine.addListener(BasePlayer.ErrorListener.class, exceptionListener);
        mediaEngine.addListener(BasePlayer.CacheSavedListener.class, infoListener);
        mediaEngine.addListener(BasePlayer.BufferingListener.class, bufferingListener);
    }


    /**
     * Returns false and clears sourceUrl if any step throws. On success, preparation has only
     * started and PREPARED is reported later by the listener; each added listener acts only while
     * prepared is false.
     */
    public boolean setDataSource(Song song) {
        boolean ret = true;
        try {

            // reset clears prepared first, so the listener added below reports the new source.
            reset();

            sourceUrl = song.getPlayUrl();


            mediaEngine.setDataSource(context, song);
            mediaEngine.addListener(BasePlayer.PreparedListener.class, new PreparedListener());

            mediaEngine.prepare();

        } catch (Exception e) {
            sourceUrl = null;
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    public boolean setDataSource(String localPath) {
        boolean ret = true;
        try {
            // 重置参数
            reset();

            this.sourceUrl = localPath;


            mediaEngine.setDataSource(context, localPath);
            mediaEngine.addListener(BasePlayer.PreparedListener.class, new PreparedListener());

            mediaEngine.prepare();

        } catch (Exception e) {
            sourceUrl = null;
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }


    /**
     * With focus handling on, any earlier focus request is dropped before transient focus is
     * requested, so only one focus listener is registered at a time.
     */
    public void start() {

        if (focusEnabled) {
            abandonAudioFocus();
            focusListener = new FocusChangeListener();
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        pendingPause = false;

        try {
            // When not yet prepared, this prepares again and reports TRANSITIONING with position
            // -1 instead of playing.
            if (!prepared) {
                mediaEngine.prepare();
                if (stateListener != null) {
                    stateListener.onStateChanged(PlayerState.TRANSITIONING, -1);
                }
            } else {
                // Clears queued fade messages and queues message 2 to restore full volume as
                // playback begins.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(2);
                mediaEngine.start();
                if (stateListener != null) {
                    stateListener.onStateChanged(PlayerState.PLAYING, -1);
                }
                state = PlayerState.PLAYING;
            }
        } catch (Exception e) {
            // Any failure drops the source, resets and reports STOP, leaving the player IDLE.
            sourceUrl = null;
            reset();
            if (stateListener != null) {
                stateListener.onStateChanged(PlayerState.STOP, -1);
            }
            state = PlayerState.IDLE;
        }
    }


    /**
     * Clears prepared, so the next start prepares again, and releases audio focus.
     */
    public void stop(boolean autoRetry) {
        prepared = false;
        state = PlayerState.IDLE;
        abandonAudioFocus();
        mediaEngine.pause();
    }

    /**
     * Focus is abandoned only if a listener was registered, and the listener is then forgotten, so
     * repeated calls do nothing.
     */
    private void abandonAudioFocus() {
        if (focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
            focusListener = null;
        }
    }

    public void release() {
        mediaEngine.release();
        abandonAudioFocus();

    }

    /**
     * Marks PAUSE at once and clears resumeAfterFocus, so regaining focus will not restart
     * playback. The engine change itself waits for FocusHandler: message 3 cancels any restore and
     * starts the step-down fade, and an earlier queued 3 is removed so only one fade begins.
     */
    public void pause() {
        abandonAudioFocus();
        state = PlayerState.PAUSE;
        resumeAfterFocus = false;
        if (prepared) {
            pendingPause = true;
            handler.removeMessages(3);
            handler.sendEmptyMessage(3);

        }
    }

    public long getCurrentPosition() {

        return mediaEngine.getDuration();
    }

    public long getDuration() {
        return prepared ? mediaEngine.getBufferedPercent() : 0;
    }


    /**
     * Engine volume is changed only when prepared, and any exception is ignored, so fade steps
     * before preparation have no effect.
     */
    public void setVolume(float leftVolume) {

        if (prepared) {
            try {
                mediaEngine.setVolume(leftVolume, leftVolume);
            } catch (Exception e) {
            }
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }


    public void reset() {
        prepared = false;
        mediaEngine.pause();
        duration = 0;
    }


    /**
     * The cast to int wraps positions above Integer.MAX_VALUE milliseconds; the requested value is
     * returned whether or not a seek happened.
     */
    public long seekTo(long msec) {
        if (prepared) {
            mediaEngine.seekTo((int) msec);
        }
        return msec;
    }

    /**
     * position is never changed from -1, so PREPARED is always reported with -1.
     */
    class PreparedListener implements BasePlayer.PreparedListener {
        private long position = -1;

        public void onPrepared(BasePlayer basePlayer) {

            // Only the first callback after a reset changes state.
            if (!prepared) {

                LogUtils.logDebug("MediaPlayer", "onPrepared.......");
                prepared = true;
                duration = (int) mediaEngine.getCurrentPosition();

                if (stateListener != null) {
                    stateListener.onStateChanged(PlayerState.PREPARED, position);
                }
                state = PlayerState.PREPARED;

            }
        }
    }


    /**
     * Posts each focus change as message 4, with the change code in arg1, so FocusHandler handles
     * it on its own thread.
     */
    class FocusChangeListener
            implements
            AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            handler.obtainMessage(4, focusChange, 0).sendToTarget();
        }

    }

}
