/*
 * Stand-in for the toolkit's player sink base (vendor class, not in the tree): once started it hands
 * the chunks of its source to the subclass (newChunksInternal), tells it when the source is done
 * (noNewChunksInternal) and reports start and stop to its listener on the caller's thread.
 */
package com.ixnotec.dragon.toolkit.audio.sinks;

import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.util.List;

public abstract class PlayerSink extends AudioSink<AudioChunk> {
    public interface Listener {
        void onStarted(PlayerSink player);

        void onStopped(PlayerSink player);
    }

    private final AudioType audioType;
    private final Handler handler;
    private Listener listener;
    private boolean playing;

    protected PlayerSink(AudioType audioType, Handler handler) {
        ArgumentChecks.checkArgument("audioType", "a type supported by this player", isCodecSupported(audioType));
        this.audioType = audioType;
        Looper looper = Looper.myLooper();
        this.handler = handler != null ? handler : new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void startPlaying(Listener listener) {
        this.listener = listener;
        playing = startPlayingInternal(audioType);
        if (!playing)
            handleStopped();
    }

    public void startPlaying() {
        startPlaying(null);
    }

    public void stopPlaying() {
        if (playing) {
            playing = false;
            stopPlayingInternal();
        }
    }

    @Override
    public void chunksAvailable(AudioSource<AudioChunk> source) {
        if (playing) {
            List<AudioChunk> chunks = source.getAllAudioChunksForSink(this);
            if (!chunks.isEmpty())
                newChunksInternal(chunks);
        }
    }

    @Override
    public void framesDropped(AudioSource<AudioChunk> source) {
    }

    @Override
    public void sourceClosed(AudioSource<AudioChunk> source) {
        if (playing) {
            chunksAvailable(source);
            noNewChunksInternal();
        }
    }

    protected void handleStarted() {
        handler.post(() -> {
            if (listener != null)
                listener.onStarted(this);
        });
    }

    protected void handleStopped() {
        playing = false;
        handler.post(() -> {
            if (listener != null)
                listener.onStopped(this);
            listener = null;
        });
    }

    /** The subclass can take more audio now: whatever the source holds is passed on. */
    protected void handleAudioNeeded(int ms) {
        handler.post(() -> {
            AudioSource<AudioChunk> source = getConnectedSource();
            if (source != null)
                chunksAvailable(source);
        });
    }

    protected void handleChunksPlayed(List<AudioChunk> chunks) {
    }

    protected abstract boolean isCodecSupported(AudioType audioType);

    protected abstract boolean startPlayingInternal(AudioType audioType);

    protected abstract void stopPlayingInternal();

    protected abstract void newChunksInternal(List<AudioChunk> chunks);

    protected abstract void noNewChunksInternal();
}
