/*
 * Runs disconnectAudioSource on the identification check task; unlike the enrollment stop tasks,
 * it stops no recorder.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class DisconnectAudioTask implements Runnable {
    final IdentifyAudioCallback parent;

    DisconnectAudioTask(IdentifyAudioCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.identifyTask.checkTask.disconnectAudioSource();
    }
}
