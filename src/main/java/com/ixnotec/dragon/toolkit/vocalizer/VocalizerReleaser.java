/*
 * Called by a TtsAudioSource when it is released, so the vocalizer can drop it from its job queue.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

final class VocalizerReleaser implements TtsAudioSource.Releaser {
    final AbstractVocalizer vocalizer;

    VocalizerReleaser(AbstractVocalizer vocalizer) {
        this.vocalizer = vocalizer;
    }

    @Override
    public final void release(TtsAudioSource audioSource) {
        // Releasing the running job cancels native synthesis and starts the next queued job; any
        // other source is only removed from pendingSources, which does nothing if it is absent.
        if (this.vocalizer.currentSource == audioSource) {
            this.vocalizer.currentSource = null;
            this.vocalizer.nativeVocalizer.cancel();
            this.vocalizer.startNextTts();
            return;
        }
        this.vocalizer.pendingSources.remove(audioSource);
    }
}
