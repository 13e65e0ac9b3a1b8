/*
 * Plays a short raw PCM sound from an app asset through a static AudioTrack and reports when it
 * has finished. prepare must come before play: it releases any previous track, builds a new one
 * and loads the whole asset into it. play rewinds and starts the track and switches a dual_play
 * audio parameter off; a notification marker at the last frame fires MarkerListener, which runs
 * the callback, switches the parameter back on and stops the track.
 */
package zte.com.cn.driver.mode.beep;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

import zte.com.cn.driver.mode.utils.DMLog;

public class BeepPlayer {
    /**
     * Null before prepare and after release; play and stop both check for that.
     */
    private AudioTrack track;
    final Context context;
    /**
     * Package-visible so MarkerListener can log how long the beep took and reach the callback.
     */
    long startTime;
    PlaybackCallback callback;
    /**
     * One listener per player, attached again to each new track in loadPcm.
     */
    private final AudioTrack.OnPlaybackPositionUpdateListener markerListener = new MarkerListener(this);

    public interface PlaybackCallback {
        void onFinished();
    }

    public BeepPlayer(Context context) {
        this.context = context;
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call releases the previous track and builds a new one.
     */
    public void prepare(int streamType, String aduioName) {
        Log.i("BeepPlayer", "streamType =" + streamType + "|aduioName=" + aduioName);
        release();
        // 16000 Hz, mono output, 16-bit PCM, a 16384-byte buffer and static mode, in which the
        // whole sound is written once before playing.
        track = new AudioTrack(streamType, 16000, 4, 2, 16384, 0);
        loadPcm(aduioName);
    }

    /**
     * Does nothing when the track is already null; play then returns early until prepare runs
     * again.
     */
    public void release() {
        if (track != null) {
            track.release();
            track = null;
        }
    }

    /**
     * Only a stopped or paused track is started; a playing track, or no track, makes the call
     * return without rewinding. The audio parameter is switched off even on those early returns.
     */
    public void play() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .setParameters("dual_play=off;");
        if ((track == null)
                || (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED && track.getPlayState() != AudioTrack
                .PLAYSTATE_PAUSED)) {
            Log.d("BeepPlayer", "is playing;return");
            return;
        }
        Log.d("BeepPlayer", "getPlayState() == AudioTrack.PLAYSTATE_STOPPED or PLAYSTATE_PAUSED");
        Log.d("BeepPlayer", "getState () : " + track.getState());

        // A static track keeps its data, so rewinding to frame 0 lets the same track play the
        // whole beep again.
        track.setPlaybackHeadPosition(0);
        Log.d("BeepPlayer", "start play");
        startTime = SystemClock.uptimeMillis();
        try {
            track.play();
        } catch (IllegalStateException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }
    }

    public void stop() {
        if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
            track.stop();
        }
    }

    /**
     * Reads the whole asset into memory with a single read call and writes it to the track. If
     * opening the asset fails, buffer stays null and neither data nor marker is set.
     */
    private void loadPcm(String asset) {
        int length = 0;
        FileInputStream inputStream = null;
        byte[] buffer = null;
        AssetManager am = context.getAssets();
        AssetFileDescriptor afd = null;
        try {

            afd = am.openFd(asset);
            Log.d("BeepPlayer", "afd :" + afd);
            if (afd == null) {
                return;
            }
            length = (int) afd.getLength();
            Log.d("BeepPlayer", "pcm length is :" + length);
            inputStream = afd.createInputStream();
            if (inputStream == null) {
                return;
            }
            buffer = new byte[length];
            int read = inputStream.read(buffer, 0, length);
            Log.d("BeepPlayer", "read pcm done, read bytes :" + read);

        } catch (IOException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (afd != null) {
                    afd.close();
                }
            } catch (IOException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
            }
        }
        if ((buffer != null) && (track != null)) {
            Log.d("BeepPlayer", "audio buffer length : " + buffer.length);
            track.write(buffer, 0, buffer.length);
            // 16-bit mono: two bytes per frame, so the marker sits on the last frame
            int markerPosition = buffer.length / 2;
            Log.d("BeepPlayer", "setNotificationMarkerPosition code : " +
                    track.setNotificationMarkerPosition(markerPosition));
            track.setPlaybackPositionUpdateListener(markerListener);
        }
    }
}
