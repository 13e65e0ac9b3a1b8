/*
 * Mirrors recorder lifecycle events into the engine's recorder-stopped flag: start clears it,
 * while stop and error set it. No other engine state is changed.
 */
package zte.com.cn.driver.mode.engine.asr;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;

import zte.com.cn.driver.mode.utils.DMLog;

public class RecorderStateListener implements RecorderSource.Listener<AudioChunk> {
    private final BaseAsrEngine engine;

    public RecorderStateListener(BaseAsrEngine engine) {
        this.engine = engine;

    }

    @Override
    public void onError(RecorderSource<AudioChunk> source) {
        DMLog.logErrorMessage("recorder Listener  onError: " + source);
        // An error is treated like a stop, so the engine sees the recorder as stopped.
        engine.setRecorderStopped(true);
    }

    @Override
    public void onStarted(RecorderSource<AudioChunk> source) {
        DMLog.logInfo("recorder Listener  onSart: " + source);
        engine.setRecorderStopped(false);
    }

    @Override
    public void onStopped(RecorderSource<AudioChunk> source) {
        DMLog.logInfo("recorder Listener  onStop: " + source);
        engine.setRecorderStopped(true);
    }


}
