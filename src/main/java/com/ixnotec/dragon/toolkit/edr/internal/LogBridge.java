package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRLogLevel;
import com.ixnotec.dragon.toolkit.edr.internal.jni.ILogListener;
import com.ixnotec.dragon.toolkit.edr.internal.jni.edr;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Bridge between EDR Logging System and the toolkit logger.
 */
public final class LogBridge implements ILogListener {

    /**
     * Register this LogBridge instance to EDR logging system.
     */
    public final void register() {
        edr.EDRRegisterLogCallback(this);
    }

    /**
     * Unregister this LogBridge instance from EDR logging system.
     */
    public static void unregister() {
        edr.EDRRegisterLogCallback(null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixnotec.dragon.toolkit.edr.internal.jni.ILogListener#log(java.lang.String, int, java.lang.String)
     */
    @Override
    public final void log(String logModule, int logLevel, String message) {
        EDRLogLevel level = EDRLogLevel.intToEnum(logLevel);

        // Adapt EDR log to our Logger implementation.
        if (logModule.equals("S2")) {
            logModule = null;
        }
        switch (level) {
        case EDRLOGLEVEL_ERROR:
        case EDRLOGLEVEL_FATAL:
            Logger.error(logModule, message);
            break;
        case EDRLOGLEVEL_WARNING:
            Logger.warn(logModule, message);
            break;
        case EDRLOGLEVEL_INFO:
            Logger.info(logModule, message);
            break;

        // Levels below info, including debug and trace, are dropped.
        default:
            break;
        }
    }
}
