/*
 * Forwards an NVSLAudioInfo update from an identification audio callback to the check task
 * listener's onUpdate when run.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class AudioUpdateTask implements Runnable {
    final IdentifyAudioCallback parent;
    final NVSLAudioInfo info;

    AudioUpdateTask(IdentifyAudioCallback parent, NVSLAudioInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public final void run() {
        this.parent.identifyTask.checkTask.listener.onUpdate(this.info);
    }
}
