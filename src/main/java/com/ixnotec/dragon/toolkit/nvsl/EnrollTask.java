/*
 * Starts enrollment or adaptation of a voiceprint in the engine. The model file name is built from
 * the current group directory and the voiceprint's SVM file name, and is stored on the voiceprint.
 * Then enroll is called with all segments, or adapt with the newest one, and an EnrollCallback is
 * passed in. adapt reads index count minus one, so it needs at least one segment. If the call
 * starts, EnrollStartedTask is posted. If not, a step is posted that removes the last recording,
 * finishes the check task and reports error code 3.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;

final class EnrollTask implements Runnable {
    final NVSLIdentifierBase.CheckTask checkTask;
    final NVSLVoiceprint voiceprint;
    final boolean useAdaptation;

    EnrollTask(NVSLIdentifierBase.CheckTask checkTask, NVSLVoiceprint voiceprint, boolean useAdaptation) {
        this.checkTask = checkTask;
        this.voiceprint = voiceprint;
        this.useAdaptation = useAdaptation;
    }

    @Override
    public final void run() {
        // A null or empty config set name clears the voiceprint's audio segment files before the
        // model name is built.
        if (this.voiceprint.getConfigSetName() == null || this.voiceprint.getConfigSetName().equals("")) {
            this.voiceprint.deleteAudioSegFiles(this.checkTask.identifier.manager);
        }
        String svmFile = this.voiceprint.getSvmFileName();
        // With group g1 and SVM file a.svm the name is g1/a.svm; with no current group it is just
        // a.svm.
        String svmName = new StringBuilder(String.valueOf(this.checkTask.identifier.currentGroup == null ? "" : this.checkTask.identifier.currentGroup.getGroupId() + File.separator)).append(svmFile).toString();
        this.voiceprint.setVpFileName(svmName);
        EnrollCallback callback = new EnrollCallback(this);
        // Adaptation uses only the latest audio segment, enrollment uses all of them.
        boolean started = !this.useAdaptation ? ((NVSLIdentifierBase) this.checkTask.identifier).engine.enroll(svmName, this.voiceprint.getAudioSegFiles(), this.voiceprint.audioType.frequency, callback) : ((NVSLIdentifierBase) this.checkTask.identifier).engine.adapt(svmName, this.voiceprint.getAudioSegFile(this.voiceprint.getNumOfAudioSegFiles() - 1), this.voiceprint.audioType.frequency, callback);
        if (started) {
            this.checkTask.identifier.mainHandler.post(new EnrollStartedTask(this));
            return;
        }
        Logger.error(this, "Unable to start enrollment/adaption.");
        this.checkTask.identifier.mainHandler.post(new Runnable() {
            public final void run() {
                // Removes the recording at checkTask.recordingPath from the voiceprint's segments
                // before the check is finished.
                EnrollTask.this.voiceprint.removeAudioSegFile(EnrollTask.this.checkTask.identifier.fileManager, EnrollTask.this.checkTask.recordingPath);
                EnrollTask.this.checkTask.finish(true);
                NVSLIdentifierBase.CheckTask.access$4200(EnrollTask.this.checkTask, new NVSLError(3));
            }
        });
    }
}
