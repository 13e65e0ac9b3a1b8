/*
 * Forwards an NVSLAudioInfo update from the audio check callback to the check task listener's
 * onUpdate when run.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class AudioCheckUpdateTask implements Runnable {
    final AudioCheckCallback parent;
    final NVSLAudioInfo info;

    AudioCheckUpdateTask(AudioCheckCallback parent, NVSLAudioInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public final void run() {
        this.parent.audioCheckTask.checkTask.listener.onUpdate(this.info);
    }
}
