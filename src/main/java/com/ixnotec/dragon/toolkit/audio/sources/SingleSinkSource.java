package com.ixnotec.dragon.toolkit.audio.sources;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * An AudioSource that only supports one AudioSink.
 *
 * @param <ChunkType> the type of audio chunk, extending from AbstractAudioChunk
 */
public abstract class SingleSinkSource<ChunkType extends AbstractAudioChunk> extends
        AudioSource<ChunkType> {

    /**
     * Only one sink is held; connecting another sink replaces it without calling
     * onSinkDisconnected on the old one.
     */
    private AudioSink<ChunkType> sink;

    /**
     * Called when an accessible sink has been connected
     * @param sink is the consumer of audio
     */
    protected void onSinkConnected(AudioSink<ChunkType> sink) {
    }
    
    /**
     * Called when an accessible sink has been disconnected
     * @param sink is the consumer of audio
     */
    protected void onSinkDisconnected(AudioSink<ChunkType> sink) {
    }

    /**
     * Call when new chunks are available
     */
    public void notifyChunksAvailable() {
        if (sink != null) {
            sink.chunksAvailable(this);
        }
    }

    /**
     * Call when frames are dropped
     */
    protected void notifyFramesDropped() {
        if (sink != null) {
            sink.framesDropped(this);
        }
    }

    /**
     * Call when the source is closed
     */
    public void notifySourceClosed() {
        if (sink != null) {
            sink.sourceClosed(this);
        }
    }

    @Override
    public final int getChunksAvailableForSink(AudioSink<ChunkType> sink) {
        // Any sink other than the connected one sees an empty source, and it cannot take chunks.
        return sink == this.sink ? getChunksAvailable() : 0;
    }

    @Override
    public final boolean isEmptyForSink(AudioSink<ChunkType> sink) {
        return sink == this.sink ? isEmpty() : true;
    }

    @Override
    public final ChunkType getAudioChunkForSink(AudioSink<ChunkType> sink) {
        // The sink check also stops a stale sink from dequeuing chunks that belong to the current
        // sink.
        return sink == this.sink ? getAudioChunk() : null;
    }

    @Override
    protected final void audioSinkConnected(AudioSink<ChunkType> sink) {
        this.sink = sink;
        onSinkConnected(sink);
    }

    @Override
    protected final void audioSinkDisconnected(AudioSink<ChunkType> sink) {
        // The disconnect is ignored unless it names the current sink, so a late disconnect cannot
        // detach a newer sink.
        if (sink == this.sink) {
            this.sink = null;
            onSinkDisconnected(sink);
        } else {
            Logger.warn(this, "Wrong sink disconnected");
        }
    }

    protected abstract ChunkType getAudioChunk();
}
