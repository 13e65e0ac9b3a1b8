/*
 * On the main handler thread, adds one synthesised chunk to the running job and, on the last call,
 * finishes it. A task whose source is no longer currentSource, because it was cancelled or
 * released, does nothing.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.util.Logger;

final class ChunkPostTask implements Runnable {
    final SpeakListenerImpl owner;
    final AudioChunk chunk;
    final boolean last;

    ChunkPostTask(SpeakListenerImpl owner, AudioChunk chunk, boolean last) {
        this.owner = owner;
        this.chunk = chunk;
        this.last = last;
    }

    @Override
    public final void run() {
        if (this.owner.owner.source == this.owner.owner.vocalizer.currentSource) {
            // A cancelled source that is still current is cleared from currentSource, and its
            // chunk is not added.
            if (this.owner.owner.source.isCancelled()) {
                Logger.error(this.owner.owner.vocalizer, "TTS job was completed, but still in queue!");
                this.owner.owner.vocalizer.currentSource = null;
                return;
            }
            // A null chunk is allowed, so a last call can finish the job without adding audio.
            if (this.chunk != null) {
                this.owner.owner.source.addChunk(this.chunk);
            }

            if (this.last) {
                AbstractVocalizer vocalizer = this.owner.owner.vocalizer;
                new StringBuilder("Finished generating TTS for '").append(this.owner.owner.source.text).append("'");
                this.owner.owner.source.finish(true);
            }
        }
    }
}
