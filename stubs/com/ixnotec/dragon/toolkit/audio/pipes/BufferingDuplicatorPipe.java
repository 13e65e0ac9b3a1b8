/*
 * Stand-in for the toolkit's buffering duplicator pipe (vendor class, not in the tree): a
 * DuplicatorPipe that also hands a sink connecting late the last `bufferedChunks` chunks.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BufferingDuplicatorPipe<T extends AbstractAudioChunk> extends DuplicatorPipe<T> {
    private final int bufferedChunks;
    private final LinkedList<T> recent = new LinkedList<T>();

    public BufferingDuplicatorPipe(int bufferedChunks) {
        this.bufferedChunks = bufferedChunks;
    }

    @Override
    protected void onChunkBuffered(T chunk) {
        recent.add(chunk);
        if (recent.size() > bufferedChunks)
            recent.removeFirst();
    }

    @Override
    protected List<T> chunksForNewSink() {
        super.chunksForNewSink();
        return new ArrayList<T>(recent);
    }
}
