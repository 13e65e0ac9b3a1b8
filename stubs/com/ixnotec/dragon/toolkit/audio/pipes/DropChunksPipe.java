/*
 * Stand-in for the toolkit's drop pipe (vendor class, not in the tree): drops the first `dropMs`
 * milliseconds of audio after a source is connected, then passes chunks on.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;

public class DropChunksPipe<T extends AbstractAudioChunk> extends BufferingPipe<T> {
    private final int dropMs;
    private int droppedMs;

    public DropChunksPipe(int dropMs) {
        this.dropMs = dropMs;
    }

    @Override
    public void connectAudioSource(AudioSource<T> source) {
        droppedMs = 0;
        super.connectAudioSource(source);
    }

    @Override
    protected void onChunk(T chunk) {
        if (droppedMs < dropMs)
            droppedMs += chunk.audioDuration;
        else
            super.onChunk(chunk);
    }
}
