/*
 * Stand-in for the toolkit's audio source (vendor class, not in the tree): the end of a pipe that
 * sinks connect to and pull chunks from.
 */
package com.ixnotec.dragon.toolkit.audio;

import java.util.ArrayList;
import java.util.List;

public abstract class AudioSource<ChunkType extends AbstractAudioChunk> {
    public abstract AudioType getAudioType();

    public abstract int getChunksAvailable();

    public boolean isEmpty() {
        return getChunksAvailable() == 0;
    }

    public abstract boolean isActive();

    public abstract int getChunksAvailableForSink(AudioSink<ChunkType> sink);

    public abstract boolean isEmptyForSink(AudioSink<ChunkType> sink);

    public abstract ChunkType getAudioChunkForSink(AudioSink<ChunkType> sink);

    public List<ChunkType> getAllAudioChunksForSink(AudioSink<ChunkType> sink) {
        List<ChunkType> chunks = new ArrayList<ChunkType>();
        ChunkType chunk;
        while ((chunk = getAudioChunkForSink(sink)) != null)
            chunks.add(chunk);
        return chunks;
    }

    protected abstract void audioSinkConnected(AudioSink<ChunkType> sink);

    protected abstract void audioSinkDisconnected(AudioSink<ChunkType> sink);
}
