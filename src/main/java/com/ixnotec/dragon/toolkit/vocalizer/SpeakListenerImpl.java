/*
 * Receives chunks from the native speak call on the worker thread and forwards each to the main
 * handler as a ChunkPostTask, sometimes sleeping first.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.util.internal.ThreadUtils;

final class SpeakListenerImpl implements NativeVocalizer.SpeakListener {
    final GenerateTask owner;

    SpeakListenerImpl(GenerateTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onNewChunk(AudioChunk chunk, boolean last) {
        // Throttle generation while more chunks than the buffer limit are waiting
        if (this.owner.source.bufferChunks >= 0) {
            // Sleeps only when more chunks are available than the limit allows. The sleep stalls
            // the worker, so further synthesis and other worker tasks wait too.
            int i = (this.owner.source.getChunksAvailable() - this.owner.source.bufferChunks) * this.owner.source.volume;
            if (i > 0) {
                new StringBuilder("Wait ").append(i).append("ms before generating more audio...");
                ThreadUtils.sleep(i);
            }
        }
        this.owner.vocalizer.mainHandler.post(new ChunkPostTask(this, chunk, last));
    }
}
