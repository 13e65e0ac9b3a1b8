/*
 * Reports the outcome of a speaker profile reset on the main thread: success calls
 * onSpeakerProfileReset, any other code onError. The listener comes from its ResetProfileTask,
 * which posts this only when that listener is non-null.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class ResetProfileResultTask implements Runnable {
    /* package */final ResetProfileTask resetProfileTask;
    /* package */final EDRReturnCode code;

    ResetProfileResultTask(ResetProfileTask resetProfileTask, EDRReturnCode code) {
        this.resetProfileTask = resetProfileTask;
        this.code = code;
    }

    @Override
    public final void run() {
        if (this.code == EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            this.resetProfileTask.listener.onSpeakerProfileReset();
        } else {
            this.resetProfileTask.listener.onError(new EdrReturnCodeError(code));
        }
    }
}
