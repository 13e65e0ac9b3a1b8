/*
 * Stops and clears the check task's recorder if one is set, then disconnects the audio source.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class ConsistencyStopRecordingLaterTask implements Runnable {
    final ConsistencyCheckCallback parent;

    ConsistencyStopRecordingLaterTask(ConsistencyCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (this.parent.consistencyCheckTask.checkTask.recorder != null) {
            this.parent.consistencyCheckTask.checkTask.recorder.stopRecording();
            // Clearing the field makes any later stop task skip the recorder and only disconnect.
            this.parent.consistencyCheckTask.checkTask.recorder = null;
        }
        this.parent.consistencyCheckTask.checkTask.disconnectAudioSource();
    }
}
