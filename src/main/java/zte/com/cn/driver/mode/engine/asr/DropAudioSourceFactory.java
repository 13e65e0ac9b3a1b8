/*
 * Supplies audio sources for recording and, in audio auto-test mode, replaces live recording with
 * BurstFileRecorderSource reading 16 kHz PCM files named by DMApplication. Outside auto-test every
 * method defers to AudioPipeManager. In auto-test the file source is stored in the inherited
 * recorder field and started; the two drop recorders then wrap it in a DropChunksPipe, which is
 * what the caller gets back. The main-record drop length comes from DropLengthProvider and the
 * wakeup one from VoconParamPresets.
 */
package zte.com.cn.driver.mode.engine.asr;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.audio.pipes.DropChunksPipe;
import com.ixnotec.dragon.toolkit.audio.sources.BurstFileRecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public class DropAudioSourceFactory extends AudioPipeManager {


    public DropAudioSourceFactory(DMApplication app) {
        super(app);
    }

    @Override
    public AudioSource<AudioChunk> startDropRecorder(RecorderSource.Listener<AudioChunk> listener) {
        DMLog.logDebug("startDropRecorder()");

        // This local variable shadows the inherited recorder field: this.recorder holds the file
        // source and the local holds the pipe that is returned.
        AudioSource<AudioChunk> recorder;
        if (DMApplication.isAudioAutoTest()) {
            this.recorder = new BurstFileRecorderSource(AudioType.PCM_16k, DMApplication.getAutoTestRecordFile());
            // Recording starts before the pipe is connected to the source.
            this.recorder.startRecording(listener);
            // Drop length depends on the device model, 280 by default.
            final int mainRecDropLength = DropLengthProvider.getInstance().getMainRecDropLength();
            DMLog.logDebug("startRecording---dropLength="+mainRecDropLength);
            DropChunksPipe<AudioChunk> pipe = new DropChunksPipe<AudioChunk>(mainRecDropLength);
            recorder = pipe;
            pipe.connectAudioSource(this.recorder);
        } else {
            recorder = super.startDropRecorder(listener);
        }
        return recorder;
    }

    @Override
    public AudioSource<AudioChunk> startWakeupDropRecorder(RecorderSource.Listener<AudioChunk> listener) {
        DMLog.logDebug("startWakeupDropRecorder()");

        AudioSource<AudioChunk> recorder;
        if (DMApplication.isAudioAutoTest()) {
            this.recorder = new BurstFileRecorderSource(AudioType.PCM_16k, DMApplication.getAutoTestWakeupRecordFile());
            // The wakeup file path is reset right after its source is built, so each path is used
            // by one call; startDropRecorder leaves the main record path as it is.
            DMApplication.setAutoTestWakeupRecordFile("");
            this.recorder.startRecording(listener);
            // 450 unless setWakeupDropLength has changed it.
            DropChunksPipe<AudioChunk> pipe = new DropChunksPipe<AudioChunk>(VoconParamPresets.getWakeupDropLength());
            recorder = pipe;
            pipe.connectAudioSource(this.recorder);
        } else {
            recorder = super.startWakeupDropRecorder(listener);
        }
        return recorder;
    }

    @Override
    public AudioSource<AudioChunk> createAudioSource(int type,
                                                     final RecorderSource.Listener<MultiChannelAudioChunk> rawListener,
                                                     final RecorderSource.Listener<AudioChunk> pcmListener) {
        DMLog.logDebug("getSSEAudioSourceAT.. ");

        AudioSource<AudioChunk> recorder;
        if (DMApplication.isAudioAutoTest()) {
            this.recorder = new BurstFileRecorderSource(AudioType.PCM_16k, DMApplication.getAutoTestRecordFile());
            // Like the wakeup path, the main record path is reset after use here, but no drop pipe
            // is added and rawListener is unused.
            DMApplication.setAutoTestRecordFile("");
            this.recorder.startRecording(pcmListener);
            recorder = this.recorder;
        } else {
            recorder = super.createAudioSource(type, rawListener, pcmListener);
        }
        return recorder;
    }
}
