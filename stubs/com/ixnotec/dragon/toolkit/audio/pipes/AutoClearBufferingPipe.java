/*
 * Stand-in for the toolkit's self-clearing buffer pipe (vendor class, not in the tree): like
 * BufferingPipe, but while no sink is connected it keeps only the most recent second of audio.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;

import java.util.List;

public class AutoClearBufferingPipe<T extends AbstractAudioChunk> extends BufferingPipe<T> {
    private static final int KEEP_MS = 1000;

    @Override
    protected List<T> chunksForNewSink() {
        List<T> chunks = super.chunksForNewSink();
        int ms = 0;
        int i = chunks.size();
        while (i > 0 && ms < KEEP_MS)
            ms += chunks.get(--i).audioDuration;
        return chunks.subList(i, chunks.size());
    }
}
