package com.ixnotec.dragon.toolkit.audio.pipes;

import android.content.Context;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.Hashtable;

/**
 * {@link SsePipe} descendant for Vocon SR
 *
 */
public class VoconSsePipe extends SsePipe {

    /**
     * Constructor accepting SSE outside of Pipe life-cycles.
     *
     * @param sseProxy
     *            proxy providing the SSE processor
     */
    public VoconSsePipe(SseProxy sseProxy) {
        super(sseProxy);
    }

    /**
     * Constructor accepting initialisation parameters for SSE which should be used inside of Pipe
     *
     * @param context
     *            Context which will be used to instantiate SSE object
     * @param dataFileManager
     *            file manager which will ba used to load initialisation data
     * @param dataFileNames
     *            file names for initialisation data
     * @deprecated
     */
    @Deprecated
    public VoconSsePipe(Context context, FileManager dataFileManager, Hashtable<AudioType, String> dataFileNames,
            SseTuningType tuningType) {
        super(context, dataFileManager, dataFileNames, tuningType);
    }

    /**
     * Constructor accepting initialisation parameters for SSE which should be used inside of Pipe
     *
     * @param context
     *            Context which will be used to instantiate SSE object.
     */
    public VoconSsePipe(Context context) {
        super(context);
    }

    /**
     * Constructor accepting initialisation parameters for SSE which should be used inside of Pipe
     *
     * @param context
     *            Context which will be used to instantiate SSE object.
     * @param dataFileManager
     *            file manager which will ba used to load initialisation data
     * @param dataFileNames
     *            file names for initialisation data
     */
    public VoconSsePipe(Context context, FileManager dataFileManager, Hashtable<AudioType, String> dataFileNames) {
        super(context, dataFileManager, dataFileNames);
    }

    /**
     * Constructor accepting initialisation parameters for SSE which should be used inside of Pipe
     *
     * @param context
     *            Context which will be used to instantiate SSE object.
     * @param initParam
     *            SSE initialisation parameters
     * @param dataFileManager
     *            file manager which will ba used to load initialisation data
     * @param dataFileNames
     *            file names for initialisation data
     */
    public VoconSsePipe(Context context, SseInitParam initParam, FileManager dataFileManager,
            Hashtable<AudioType, String> dataFileNames) {
        super(context, initParam, dataFileManager, dataFileNames);
    }

    @Override
    protected void initialize(AudioType inputType) {
        // Runs at most once; later calls with another input type keep the first configuration.
        if (!_initialized) {
            // An external processor from an SseProxy is already initialized, so only an internal
            // one is set up here.
            if (_internalSse == true) {
                SseInitParam initParam = null;
                if (_initParam != null) {
                    // The caller's parameters are copied into a new builder so the Vocon ASR flag
                    // can be forced on without changing the caller's object.
                    initParam = new SseInitParam.Builder().setMicrophoneNumber(_initParam.getMicNum())
                            .setFrameShift(_initParam.getFrameShift()).setEchoCancelOnOff(_initParam.isEchoCancelOn())
                            .setNrOnOff(_initParam.isNrOn()).setBeamFormingOnOff(_initParam.isBeamFormingOn())
                            .setSelfBeamOnOff(_initParam.isSelfBeamOn()).setPicOnOff(_initParam.isPicOn())
                            .setVoconASR(true).build();
                } else {
                    initParam = new SseInitParam.Builder().setVoconASR(true).build();
                }
                // File names are looked up per input type; with no table, null is passed so the
                // processor uses its default data.
                if (_sse.initialize(inputType, initParam, _configDataFileManager,
                        _configDataFileNames != null ? _configDataFileNames.get(inputType) : null)) {
                    // The Vocon configuration is only taken from a processor that loaded; on
                    // failure it stays unset and the pipe is still marked initialized.
                    _voconConfiguration = _sse.getVoconConfig();
                } else {
                    Logger.error(this, "Failure initializing SSE");
                }
            }
            _initialized = true;
        }
    }
}
