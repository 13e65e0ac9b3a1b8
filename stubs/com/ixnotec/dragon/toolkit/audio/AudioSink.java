/*
 * Stand-in for the toolkit's audio sink (vendor class, not in the tree): connects to one source and
 * is told when chunks are there, frames were dropped, or the source closed.
 */
package com.ixnotec.dragon.toolkit.audio;

public abstract class AudioSink<ChunkType extends AbstractAudioChunk> {
    private AudioSource<ChunkType> source;

    public void connectAudioSource(AudioSource<ChunkType> source) {
        if (this.source != null)
            disconnectAudioSource();
        this.source = source;
        source.audioSinkConnected(this);
        if (!source.isEmptyForSink(this))
            chunksAvailable(source);
        if (!source.isActive() && source.isEmptyForSink(this))
            sourceClosed(source);
    }

    public AudioSource<ChunkType> disconnectAudioSource() {
        AudioSource<ChunkType> old = source;
        source = null;
        if (old != null)
            old.audioSinkDisconnected(this);
        return old;
    }

    public AudioSource<ChunkType> getConnectedSource() {
        return source;
    }

    public abstract void chunksAvailable(AudioSource<ChunkType> source);

    public abstract void framesDropped(AudioSource<ChunkType> source);

    public abstract void sourceClosed(AudioSource<ChunkType> source);
}
