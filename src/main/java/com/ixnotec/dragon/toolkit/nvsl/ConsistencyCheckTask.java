/*
 * Starts an engine consistency check between a new recording and the voiceprint's stored audio,
 * and reports through the main handler. The file list holds the newest registered segment, if
 * there is one, followed by the new path. It is checked at the voiceprint's frequency, with a
 * ConsistencyCheckCallback for results. Once the check starts, the listener hears
 * onConsistencyCheckStarted; if it fails to start, the new file is deleted and error code 9 is
 * reported.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class ConsistencyCheckTask implements Runnable {
    final NVSLIdentifierBase.CheckTask checkTask;
    final NVSLVoiceprint voiceprint;
    final String path;
    final NVSLIdentifierBase.ResultListener listener;
    final boolean flag;

    ConsistencyCheckTask(NVSLIdentifierBase.CheckTask checkTask, NVSLVoiceprint voiceprint, String path, NVSLIdentifierBase.ResultListener listener, boolean flag) {
        this.checkTask = checkTask;
        this.voiceprint = voiceprint;
        this.path = path;
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    public final void run() {
        ConsistencyCheckCallback callback = new ConsistencyCheckCallback(this);
        // Compares the newest registered segment with the new recording.
        List<String> audioFiles = new ArrayList<>();
        int numAudioSegments = this.voiceprint.getNumOfAudioSegFiles();
        // With no registered segments the list holds only the new path; with 4 segments it holds
        // segment index 3 and then the path.
        if (numAudioSegments > 0) {
            audioFiles.add(this.voiceprint.getAudioSegFile(numAudioSegments - 1));
        }
        audioFiles.add(this.path);
        if (((NVSLIdentifierBase) this.checkTask.identifier).engine.checkConsistency(audioFiles, this.voiceprint.audioType.frequency, callback)) {
            this.checkTask.identifier.mainHandler.post(new Runnable() {
                public final void run() {
                    if (ConsistencyCheckTask.this.listener != null) {
                        ConsistencyCheckTask.this.listener.onConsistencyCheckStarted(ConsistencyCheckTask.this.voiceprint, ConsistencyCheckTask.this.path, ConsistencyCheckTask.this.flag);
                    }
                }
            });
            return;
        }
        Logger.error(this, "Unable to start audio consistency check.");
        // The new recording is deleted only on failure; on success its path is passed to the
        // listener instead.
        this.checkTask.identifier.fileManager.delete(this.path);
        this.checkTask.identifier.mainHandler.post(new Runnable() {
            public final void run() {
                NVSLIdentifierBase.CheckTask.access$4200(ConsistencyCheckTask.this.checkTask, new NVSLError(9));
            }
        });
    }
}
