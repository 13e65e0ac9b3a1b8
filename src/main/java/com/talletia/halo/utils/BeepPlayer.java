/*
 * Plays a short raw PCM clip from the app's assets through a static-mode AudioTrack and reports
 * when it finishes. The constructor loads the whole asset into the track once and sets a
 * notification marker at its last frame. Each play() starts the clip from the beginning. When the
 * marker is reached, the listener calls the BeepCallback, sets the audio parameter dual_play back
 * on and stops the track. Set the callback before playing, because the completion event is never
 * replayed.
 */
package com.talletia.halo.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import com.talletia.halo.log.SuperLog;

import java.io.FileInputStream;
import java.io.IOException;

public class BeepPlayer {
    private AudioTrack mAudioTrack;
    /**
     * Size in bytes of the static buffer the asset is written into. The track is configured for 16
     * kHz mono 16-bit, so the asset's bytes are played as such samples.
     */
    private static final int DEFAULT_BUFFER_SIZE = 32768;
    private static final int SAMPLE_RATE = 16000;
    Context mContext;
    BeepCallback mBeepCallback = null;
    private String mFileName;
    private final AudioTrack.OnPlaybackPositionUpdateListener mOnPlaybackPositionUpdateListener
            = new AudioTrack.OnPlaybackPositionUpdateListener() {
        @Override
        public void onPeriodicNotification(AudioTrack track) {
        }

        // Fires when the head reaches mTotalFrameCount, the end of the clip. It sets dual_play=on
        // whatever isdual was passed to play(), and stop() leaves the track in the stopped state
        // that the next play() rewinds from.
        @Override
        public void onMarkerReached(AudioTrack track) {
            SuperLog.d("onMarkerReached", "called , play beep took : " +
                    (SystemClock.uptimeMillis() - playStartTime) + "ms");
            if (mBeepCallback != null) {
                SuperLog.d("onMarkerReached", "before onBeepCompleted!");
                mBeepCallback.onBeepCompleted();
            } else {
                SuperLog.w("onMarkerReached", "Warning!!! mBeepCallback is null!!! ");
            }
            AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setParameters("dual_play=on;");
            stop();
        }
    };

    private int mTotalFrameCount;

    /**
     * The asset is loaded here, synchronously. If loading fails, no marker or listener is set, so
     * no completion callback ever fires.
     */
    public BeepPlayer(Context context, String fileName, int streamType) {
        SuperLog.d("BeepPlayer", "called , fileName = " + fileName + " streamType = " + streamType);
        mContext = context;
        mAudioTrack = new AudioTrack(streamType, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, DEFAULT_BUFFER_SIZE, AudioTrack.MODE_STATIC);
        mFileName = fileName;
        loadAudioFromAssets(mFileName);
    }

    public void setCallback(BeepPlayer.BeepCallback beepCallback) {
        mBeepCallback = beepCallback;
    }

    public void destroy() {
        SuperLog.d("destroy","called , mFileName: " + mFileName);
        if (mAudioTrack == null || mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            return;
        }
        SuperLog.d("destroy","called, audioTrack state = " + mAudioTrack.getState());
        mAudioTrack.stop();
        mAudioTrack.release();
    }
    long playStartTime;
    /**
     * With isdual false, dual_play is switched off before playback; with isdual true, the
     * parameter is left unchanged.
     */
    public void play(boolean isdual) {
        SuperLog.d("play","called , BeepPlayer Enter play() , isdual = " + isdual);
        if(!isdual)
        {
            SuperLog.d("play","beepplayer play() before set");
            AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setParameters("dual_play=off;");
        }
        // if AudioTrack is stopped due manualy or reached marker
        if(mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED || mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)
        {
            SuperLog.d("play", "getPlayState() == AudioTrack.PLAYSTATE_STOPPED or PLAYSTATE_PAUSED");
            SuperLog.d("play","getState () : "+ mAudioTrack.getState());
            // Rewinds to frame 0 so a stopped or paused clip plays from its start.
            mAudioTrack.setPlaybackHeadPosition(0);
            SuperLog.d("play", "start play");

            playStartTime = SystemClock.uptimeMillis();
            // An uninitialized track returns here without playing, so no callback follows.
            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED)
                return;
            mAudioTrack.play();
        }
        else
        {
            SuperLog.d("play", "is playing");
            SuperLog.d("play","head position : " + mAudioTrack.getPlaybackHeadPosition());
            SuperLog.d("play","getState () : "+ mAudioTrack.getState());
            // When the clip is already playing, a second call restarts it: the track is stopped,
            // reloadStaticData rewinds to the start of the static buffer, and the end marker is
            // set again before playback resumes.
            mAudioTrack.stop();
            mAudioTrack.reloadStaticData();
            SuperLog.d("play","setNotificationMarkerPosition code : "
                    + mAudioTrack.setNotificationMarkerPosition(mTotalFrameCount));
            SuperLog.d("play", "start play");
            playStartTime = SystemClock.uptimeMillis();
            mAudioTrack.play();
        }
    }

    /**
     * Returns without action for a null or uninitialized track; the marker listener also calls
     * this method.
     */
    public void stop() {
        if (mAudioTrack == null || mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            return;
        }
        SuperLog.d("stop","audioTrack state = " + mAudioTrack.getState());
        mAudioTrack.stop();
    }

    /**
     * Reads the asset with a single read of up to its full length. For example, a 16000-byte file
     * gives mTotalFrameCount 8000, which is half a second at 16000 samples per second. An
     * IOException leaves audio null, so nothing is written. Both streams are closed in finally.
     */
    private void loadAudioFromAssets(String newFile) {
        AssetFileDescriptor afd = null;
        FileInputStream fis = null;
        byte[] audio = null;
        AssetManager am = mContext.getAssets();
        try {
            afd = am.openFd(newFile);
            SuperLog.d("loadAudioFromAssets" ,"afd :" + afd);
            if (afd != null) {
                int len = (int) afd.getLength();
                SuperLog.d("loadAudioFromAssets","pcm length is :" + len);

                fis = afd.createInputStream();
                if (fis != null) {
                    audio = new byte[len];
                    int rtnLen = fis.read(audio, 0, len);
                    SuperLog.d("loadAudioFromAssets","read pcm done, read bytes :" + rtnLen);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (afd != null) {
                    afd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (audio != null) {
            SuperLog.d("loadAudioFromAssets","audio buffer length : " + audio.length);
            mAudioTrack.write(audio, 0, audio.length);
            mTotalFrameCount = audio.length / 2; //every frame is 16 bit
            SuperLog.d("loadAudioFromAssets","setNotificationMarkerPosition code : "
                    + mAudioTrack.setNotificationMarkerPosition(mTotalFrameCount));
            mAudioTrack.setPlaybackPositionUpdateListener(mOnPlaybackPositionUpdateListener);
        }
    }

    public interface BeepCallback {
        void onBeepCompleted();
    }

}
