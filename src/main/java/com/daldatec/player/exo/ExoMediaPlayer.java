/*
 * Wraps an ExoPlayerCore built on the application context; setUri or setSource picks the input,
 * then prepare and start drive playback. start, seekTo, the position and duration getters and
 * setVolume swallow exceptions, so callers get defaults such as 0. A private listener tracks
 * buffering and a pending start flag across state changes to decide which callbacks fire.
 */
package com.daldatec.player.exo;

import android.content.Context;
import android.net.Uri;

import com.daldatec.player.core.CacheInfo;
import com.daldatec.player.engine.Player;

/**
 * Adapts ExoPlayerCore to the engine Player API and turns core state changes into prepared, info,
 * completion and error callbacks.
 */
public class ExoMediaPlayer extends Player {

    private ExoPlayerCore player;
    private PlayerListener listener;
    private Context context;

    public ExoMediaPlayer(Context context){
        // The application context outlives any activity passed in.
        this.context = context.getApplicationContext();

        listener = new PlayerListener();

        player = new ExoPlayerCore(this.context);
        player.setListener(listener);
    }

    @Override
    public void setUri(String uri) {
        player.setDataSource(context, Uri.parse(uri));
    }

    @Override
    public void setSource(CacheInfo cacheInfo) {
        player.setDataSource(cacheInfo);
    }

    @Override
    public void prepare() {
        player.prepare();
    }

    @Override
    public void start() {
       try {
           player.start();
       }catch (Exception e){

       }
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean isPlaying() {
        // True only while buffering or ready with playWhenReady set, so a paused, idle or ended
        // player reads false.
        boolean playing = false;
        if(player != null){
            // only the buffering (2) and ready (3) states can be playing
            switch (player.getPlaybackState()){
                case 3:
                case 2:
                    playing = player.getPlayWhenReady();;

                    break;
            }
        }

        return playing;
    }

    @Override
    public void seekTo(long position) {
        if(player != null){
            try {
                player.seekTo(position);
            }catch (Exception e){

            }
        }
    }

    @Override
    public long getCurrentPosition() {
        long c = 0;
        if(player != null){
            try {
                c = player.getCurrentPosition();
            }catch (Exception e){

            }
        }
        return c;
    }

    @Override
    public long getDuration() {
        long d = 0;
        if(player != null){
            try {

                d = player.getDuration();
            }catch (Exception e){

            }
        }
        return d;
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void setVolume(float left, float right) {
        try {
            // The core's setVolume takes one level, so right is not used.
            player.setVolume(left);
        }catch (Exception e){

        }
    }

    @Override
    public void release() {
        // Resets the core and clears the listener field; the player field stays set.
        if(player != null){
            reset();
            listener = null;
        }

    }

    private class PlayerListener implements ExoPlayerCore.PlaybackListener{

        /**
         * Set by state 5 and cleared when state 3 arrives, so prepared fires once for each such
         * pair.
         */
        private boolean startOnReady = false;

        /**
         * The end notice fires only after a matching start notice.
         */
        private boolean buffering = false;

        // playback states: 1 idle, 2 buffering, 3 ready, 4 ended
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The flags are checked before the switch below updates them. For states 2 then 3, the
            // first call sends 701 and sets buffering, and the second sends 702 and clears it.
            if(buffering){
                switch (playbackState){
                    case 3:
                    case 4:
                        // buffering finished
                        notifyInfo(702, player.getBufferedPercentage());
                        buffering = false;
                        break;
                }
            }
            if(startOnReady){
                switch (playbackState){
                    case 3:
                        notifyPrepared();
                        startOnReady = false;
                        break;
                }
            }

            switch (playbackState){
                case 2:
                    // buffering started
                    notifyInfo(701, player.getBufferedPercentage());
                    buffering = true;
                    break;
                case 5:
                    startOnReady = true;
                    break;
                case 4:
                    notifyCompletion();
                    break;
                case 1:
                    // Idle (reset, stop or a failure) is no completion; failures come through onError.
                    break;
            }
        }


        @Override
        public void onError(java.lang.Exception ex) {
            ex.printStackTrace();
            // Every failure is reported with the same fixed codes, so listeners can't tell
            // failures apart.
            notifyError(1, 1);
        }
    }
}
