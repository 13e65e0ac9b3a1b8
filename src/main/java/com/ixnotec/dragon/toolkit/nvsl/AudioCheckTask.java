/*
 * Runs the engine's audio check for a recorded file and reports the outcome on the main handler.
 * The engine checks audio at the source's frequency with one channel, and an AudioCheckCallback
 * built from this task receives its progress. If the check fails to start, or the check task
 * already holds an error code, the temp file is deleted and an error is reported. If the
 * voiceprint already holds its maximum number of segments, the file is also deleted and an error
 * is reported. Otherwise the listener receives onAudioCheckPassed with the voiceprint, the path
 * and both flags.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.util.Logger;

final class AudioCheckTask implements Runnable {
    final NVSLIdentifierBase.CheckTask checkTask;
    final AudioSource source;
    final int channelCount;
    final String tempPath;
    final NVSLVoiceprint voiceprint;
    final NVSLIdentifierBase.ResultListener listener;
    final boolean flagOne;
    final boolean flagTwo;

    AudioCheckTask(NVSLIdentifierBase.CheckTask checkTask, AudioSource source, String tempPath, NVSLVoiceprint voiceprint, NVSLIdentifierBase.ResultListener listener, boolean flagOne, boolean flagTwo) {
        this.checkTask = checkTask;
        this.source = source;
        // The channel count is fixed at one whatever the source provides.
        this.channelCount = 1;
        this.tempPath = tempPath;
        this.voiceprint = voiceprint;
        this.listener = listener;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    @Override
    public final void run() {
        AudioCheckCallback callback = new AudioCheckCallback(this);
        // checkAudio runs first, and audioCheckError is read only when it returns true, so a
        // positive code set during the call also takes the failure path.
        if (!((NVSLIdentifierBase) this.checkTask.identifier).engine.checkAudio(this.source.getAudioType().frequency, this.channelCount, callback) || this.checkTask.audioCheckError > 0) {
            // Both failure paths delete the temp file before they post the error; only the passing
            // path keeps it and hands its path to the listener.
            this.checkTask.identifier.fileManager.delete(this.tempPath);
            this.checkTask.identifier.mainHandler.post(new Runnable() {
                public final void run() {
                    // On the main thread audioCheckError is read again: a positive code is
                    // reported as it is, and otherwise the engine failed to start and code 8 is
                    // used.
                    if (AudioCheckTask.this.checkTask.audioCheckError > 0) {
                        NVSLError error = new NVSLError(AudioCheckTask.this.checkTask.audioCheckError);
                        Logger.error(this, "audio check error: " + error.getReason());
                        NVSLIdentifierBase.CheckTask.access$4200(AudioCheckTask.this.checkTask, error);
                        return;
                    }
                    Logger.error(this, "Unable to start audio check.");
                    NVSLIdentifierBase.CheckTask.access$4200(AudioCheckTask.this.checkTask, new NVSLError(8));
                }
            });
            return;
        } else if (this.voiceprint.getNumOfAudioSegFiles() >= this.voiceprint.getMaxAudioSegNum()) {
            Logger.error(this, "Registered audio files in voiceprint: " + this.voiceprint.getVoiceTag() + " are full");
            this.checkTask.identifier.fileManager.delete(this.tempPath);
            this.checkTask.identifier.mainHandler.post(new Runnable() {
                public final void run() {
                    NVSLIdentifierBase.CheckTask.access$4200(AudioCheckTask.this.checkTask, new NVSLError(10));
                }
            });
            return;
        } else {
            this.checkTask.identifier.mainHandler.post(new Runnable() {
                public final void run() {
                    // With a null listener a passed check produces no callback.
                    if (AudioCheckTask.this.listener != null) {
                        AudioCheckTask.this.listener.onAudioCheckPassed(AudioCheckTask.this.voiceprint, AudioCheckTask.this.tempPath, AudioCheckTask.this.flagOne, AudioCheckTask.this.flagTwo);
                    }
                }
            });
            return;
        }
    }
}
