/*
 * Starts the enrollment recording into path. It stores the path as the check task's recordingPath,
 * creates and stores a BurstFileRecorderSource for the voiceprint's audio type, starts it, and
 * connects it as the audio source.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.sources.BurstFileRecorderSource;

final class StartRecordingTask implements Runnable {
    final EnrollCallback parent;
    final String path;

    StartRecordingTask(EnrollCallback parent, String path) {
        this.parent = parent;
        this.path = path;
    }

    @Override
    public final void run() {
        // recordingPath is what a failed enrollment start later removes from the voiceprint.
        this.parent.enrollTask.checkTask.recordingPath = this.path;
        this.parent.enrollTask.checkTask.recorder = new BurstFileRecorderSource(this.parent.enrollTask.voiceprint.audioType, this.path, this.parent.enrollTask.checkTask.identifier.fileManager, true);
        this.parent.enrollTask.checkTask.recorder.startRecording();
        this.parent.enrollTask.checkTask.connectAudioSource(this.parent.enrollTask.checkTask.recorder);
    }
}
