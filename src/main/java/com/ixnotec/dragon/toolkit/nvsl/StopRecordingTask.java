/*
 * Ends an enrollment recording. It disconnects the audio source before it stops the recorder, and
 * sets the recorder field to null so later stop tasks skip it.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class StopRecordingTask implements Runnable {
    final EnrollCallback parent;

    StopRecordingTask(EnrollCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.enrollTask.checkTask.disconnectAudioSource();
        if (this.parent.enrollTask.checkTask.recorder != null) {
            this.parent.enrollTask.checkTask.recorder.stopRecording();
            this.parent.enrollTask.checkTask.recorder = null;
        }
    }
}
