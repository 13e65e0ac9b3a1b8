/*
 * Relays recorder lifecycle events to the engine's recorder-stopped flag, so the engine can tell
 * whether the barge-in recorder is running.
 */
package zte.com.cn.driver.mode.engine.asr;

import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Bargein Source Listener.
 */
public class BargeInSourceListener implements RecorderSource.Listener<MultiChannelAudioChunk> {

    private final BaseAsrEngine engine;

    /**
     * Instantiates a new Bargein source listener.
     *
     * @param engine Asr engine instance
     */
    public BargeInSourceListener(BaseAsrEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onError(RecorderSource<MultiChannelAudioChunk> recorderSource) {
        // Errors are only logged; the stopped flag is left as it was.
        DMLog.logInfo("barginSourceListener | onError");
    }

    @Override
    public void onStarted(RecorderSource<MultiChannelAudioChunk> recorderSource) {
        DMLog.logInfo("barginSourceListener | onSart");
        // Cleared on start and set again in onStopped, so the flag tracks the latest lifecycle
        // event.
        engine.setRecorderStopped(false);
    }


    @Override
    public void onStopped(RecorderSource<MultiChannelAudioChunk> recorderSource) {
        DMLog.logInfo("barginSourceListener | onStop");
        engine.setRecorderStopped(true);
    }
}
