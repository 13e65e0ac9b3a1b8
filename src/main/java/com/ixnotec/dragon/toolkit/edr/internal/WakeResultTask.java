/*
 * Delivers the native wake outcome on the main thread, onAwaken on success and onError otherwise;
 * its WakeTask posts it only when a listener was given.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class WakeResultTask implements Runnable {
    /* package */final WakeTask wakeTask;
    /* package */final EDRReturnCode code;

    WakeResultTask(WakeTask wakeTask, EDRReturnCode code) {
        this.wakeTask = wakeTask;
        this.code = code;
    }

    @Override
    public final void run() {
        if (this.code != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            this.wakeTask.listener.onError(new EdrReturnCodeError(code));
        } else {
            this.wakeTask.listener.onAwaken();
        }
    }
}
