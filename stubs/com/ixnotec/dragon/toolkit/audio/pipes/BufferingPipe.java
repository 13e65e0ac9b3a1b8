/*
 * Stand-in for the toolkit's buffering pipe (vendor class, not in the tree): passes chunks on
 * unchanged, keeping them until a sink takes them; subclasses see each buffered chunk.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioPipe;
import com.ixnotec.dragon.toolkit.audio.AudioType;

public class BufferingPipe<T extends AbstractAudioChunk> extends AudioPipe<T, T> {
    private final AudioType audioType;

    public BufferingPipe() {
        this(null);
    }

    /** A pipe that reports the given type, whatever its source is. */
    public BufferingPipe(AudioType audioType) {
        this.audioType = audioType;
    }

    @Override
    public AudioType getAudioType() {
        return audioType != null ? audioType : super.getAudioType();
    }

    @Override
    protected void onChunk(T chunk) {
        emit(chunk);
        onChunkBuffered(chunk);
    }

    protected void onChunkBuffered(T chunk) {
    }
}
