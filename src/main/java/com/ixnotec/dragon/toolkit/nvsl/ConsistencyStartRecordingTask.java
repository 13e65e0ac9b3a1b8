/*
 * Starts recording for a consistency check: it stores a new BurstFileRecorderSource for the path
 * and the voiceprint's audio type in the check task, starts it, and connects it as the audio
 * source.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.sources.BurstFileRecorderSource;

final class ConsistencyStartRecordingTask implements Runnable {
    final ConsistencyCheckCallback parent;
    final String path;

    ConsistencyStartRecordingTask(ConsistencyCheckCallback parent, String path) {
        this.parent = parent;
        this.path = path;
    }

    @Override
    public final void run() {
        this.parent.consistencyCheckTask.checkTask.recorder = new BurstFileRecorderSource(this.parent.consistencyCheckTask.voiceprint.audioType, this.path, this.parent.consistencyCheckTask.checkTask.identifier.fileManager, true);
        // The recorder is stored before it starts, so the stop tasks can reach it through
        // checkTask.recorder.
        this.parent.consistencyCheckTask.checkTask.recorder.startRecording();
        this.parent.consistencyCheckTask.checkTask.connectAudioSource(this.parent.consistencyCheckTask.checkTask.recorder);
    }
}
