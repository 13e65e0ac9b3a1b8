/*
 * Delivers the native sleep outcome on the main thread, onSleeping on success and onError
 * otherwise; the listener comes from the SleepTask, which posts this only with a non-null
 * listener.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class SleepResultTask implements Runnable {
    /* package */final SleepTask sleepTask;
    /* package */final EDRReturnCode code;

    SleepResultTask(SleepTask sleepTask, EDRReturnCode code) {
        this.sleepTask = sleepTask;
        this.code = code;
    }

    @Override
    public final void run() {
        if (this.code != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            this.sleepTask.listener.onError(new EdrReturnCodeError(code));
        } else {
            this.sleepTask.listener.onSleeping();
        }
    }
}
