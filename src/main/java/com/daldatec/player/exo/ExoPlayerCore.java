/*
 * Wraps a single FallbackPlayer and turns its callbacks into integer playback states plus a
 * playWhenReady flag, reported through one optional PlaybackListener. The expected order is
 * setDataSource, then prepare, which sets state 5. The prepared callback then sets state 3 and
 * starts playback if start was already called. Info codes switch between 2 and 3, and completion
 * sets 4. start and pause always record the caller's intent but reach the engine only in states 2
 * or 3. Failures from setting the source and engine errors both arrive at the listener as
 * exceptions.
 */
package com.daldatec.player.exo;

import android.content.Context;
import android.net.Uri;

import com.daldatec.player.core.CacheInfo;
import com.daldatec.player.engine.Player;
import com.daldatec.player.engine.fallback.FallbackPlayer;

import java.io.IOException;

/**
 * The playback core behind ExoMediaPlayer, kept to the ExoPlayer-style contract that it reads
 * (playWhenReady and the states 1 idle, 2 buffering, 3 ready, 4 ended, 5 preparing), running on
 * the platform MediaPlayer engine (FallbackPlayer), as the ExoPlayer library is not available.
 * Going back to idle through reset is not reported.
 */
public class ExoPlayerCore {

    public interface PlaybackListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception ex);
    }

    /**
     * All engine callbacks are registered on this instance in the constructor, so it lives as long
     * as this core.
     */
    private final FallbackPlayer player = new FallbackPlayer();

    private PlaybackListener listener;

    /**
     * Starts at 1 (idle) and changes only through setPlaybackState and reset.
     */
    private int playbackState = 1;

    /**
     * Holds the caller's intent and is read by the prepared callback, so a start made during
     * preparing takes effect later.
     */
    private boolean playWhenReady = false;

    /**
     * Last percent from the engine; it is stored without telling the listener and goes back to 0
     * on reset.
     */
    private int bufferedPercentage = 0;

    public ExoPlayerCore(Context context) {
        player.setOnPreparedListener(new Player.OnPreparedListener() {
            @Override
            public void onPrepared(Player mp) {
                // The state is set before starting, so the listener sees 3 first. For example,
                // start during state 5 sets the flag, and playback begins here.
                setPlaybackState(3);
                if (playWhenReady) {
                    player.start();
                }
            }
        });
        player.setOnCompletionListener(new Player.OnCompletionListener() {
            @Override
            public void onCompletion(Player mp) {
                setPlaybackState(4);
            }
        });
        player.setOnBufferingUpdateListener(new Player.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(Player mp, int percent) {
                bufferedPercentage = percent;
            }
        });
        player.setOnInfoListener(new Player.OnInfoListener() {
            @Override
            public boolean onInfo(Player mp, int what, int extra) {
                // 701/702: buffering start/end
                if (what == 701) {
                    setPlaybackState(2);
                } else if (what == 702) {
                    setPlaybackState(3);
                }
                return false;
            }
        });
        player.setOnErrorListener(new Player.OnErrorListener() {
            @Override
            public boolean onError(Player mp, int what, int extra) {
                // Engine codes are carried in the message, e.g. what 1 and extra -1004 give
                // "MediaPlayer error 1/-1004". The playback state is left unchanged.
                reportError(new IOException("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setDataSource(Context context, Uri uri) {
        try {
            // A failure is reported, not thrown, and the state stays as it was.
            player.setUri(uri.toString());
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void setDataSource(CacheInfo cacheInfo) {
        try {
            player.setSource(cacheInfo);
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void prepare() {
        // State 5 is reported before prepare, so the listener sees preparing before any prepared
        // callback.
        setPlaybackState(5);
        player.prepare();
    }

    public void start() {
        playWhenReady = true;
        // In states 1, 4 and 5 only the flag changes.
        if (playbackState == 3 || playbackState == 2) {
            player.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        // Clearing the flag while preparing stops the prepared callback from starting playback.
        if (playbackState == 3 || playbackState == 2) {
            player.pause();
        }
    }

    public void reset() {
        playWhenReady = false;
        playbackState = 1;
        bufferedPercentage = 0;
        player.reset();
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    private void setPlaybackState(int state) {
        // The field is stored before the listener call, so getPlaybackState inside the callback
        // already returns the new state.
        playbackState = state;
        if (listener != null) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void reportError(Exception e) {
        // With no listener set, the error is dropped.
        if (listener != null) {
            listener.onError(e);
        }
    }
}
