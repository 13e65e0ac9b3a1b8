/*
 * Stand-in for the toolkit's speech signal enhancement pipe (vendor class, not in the tree): runs
 * each multi-channel chunk through SseProcessor (its own, or the one of an SseProxy). When the SSE
 * engine is unavailable (its native library absent) the first channel is passed on unprocessed.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import android.content.Context;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioPipe;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.sse.SseProcessor;

import java.util.Hashtable;

public class SsePipe extends AudioPipe<MultiChannelAudioChunk, AudioChunk> {
    protected SseInitParam _initParam;
    protected SseProcessor _sse;
    protected boolean _initialized;
    protected boolean _internalSse;
    protected FileManager _configDataFileManager;
    protected Hashtable<AudioType, String> _configDataFileNames;
    protected byte[] _voconConfiguration;
    private SseTuningType _tuningType = SseTuningType.ECHO_AND_NOISE;
    private SseProxy _sseProxy;

    public static int getRequiredFrameSize() {
        return AudioType.PCM_16k.getSampleCount(SseProcessor.defaultFrameShift());
    }

    public SsePipe(SseProxy sseProxy) {
        _sseProxy = sseProxy;
    }

    public SsePipe(Context context) {
        _internalSse = true;
        _sse = new SseProcessor();
    }

    public SsePipe(Context context, FileManager dataFileManager, Hashtable<AudioType, String> dataFileNames) {
        this(context);
        _configDataFileManager = dataFileManager;
        _configDataFileNames = dataFileNames;
    }

    @Deprecated
    public SsePipe(Context context, FileManager dataFileManager, Hashtable<AudioType, String> dataFileNames, SseTuningType tuningType) {
        this(context, dataFileManager, dataFileNames);
        _tuningType = tuningType;
    }

    public SsePipe(Context context, SseInitParam initParam, FileManager dataFileManager, Hashtable<AudioType, String> dataFileNames) {
        this(context, dataFileManager, dataFileNames);
        _initParam = initParam;
    }

    protected void initialize(AudioType inputType) {
        if (!_initialized && _internalSse) {
            String name = _configDataFileNames != null ? _configDataFileNames.get(inputType) : null;
            if (_initParam != null)
                _sse.initialize(inputType, _initParam, _configDataFileManager, name);
            else
                _sse.initializeLegacy(inputType, _configDataFileManager, name, _tuningType, false);
        }
        _initialized = true;
    }

    @Override
    public AudioType getAudioType() {
        AudioType in = super.getAudioType();
        return _voconConfiguration == null ? in : new AudioType(in.encoding, in.frequency, _voconConfiguration);
    }

    @Override
    protected void onChunk(MultiChannelAudioChunk chunk) {
        if (!SseProcessor.available) {
            emit(chunk.getChannel(0));
            return;
        }
        initialize(chunk.audioType);
        SseProcessor sse = _internalSse ? _sse : _sseProxy.getSse();
        AudioChunk out = chunk.channelCount > 1 ? sse.processMultiChannel(chunk) : sse.processAudio(chunk);
        if (out != null)
            emit(out);
    }

    @Override
    public void release() {
        super.release();
        if (_internalSse && _initialized && SseProcessor.available)
            _sse.release();
        _initialized = false;
    }
}
