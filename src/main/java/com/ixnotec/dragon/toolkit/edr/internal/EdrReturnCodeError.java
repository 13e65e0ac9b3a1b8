/*
 * Wraps an EDR return code as an EdrError, keeping its integer form from enumToInt as the reason
 * code and turning the code into text through the native EDR call when getReason is called.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrError;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;
import com.ixnotec.dragon.toolkit.edr.internal.jni.edr;

/**
 * Error created from an EDR return code.
 */
public final class EdrReturnCodeError extends EdrError {
    private final int reasonCode;
    private final EDRReturnCode returnCode;

    /**
     * Constructor.
     * 
     * @param returnCode
     *            the EDR return code
     */
    public EdrReturnCodeError(EDRReturnCode returnCode) {
        this.returnCode = returnCode;
        this.reasonCode = returnCode.enumToInt();
    }

    @Override
    public final int getReasonCode() {
        return this.reasonCode;
    }

    @Override
    public final String getReason() {
        String result = null;
        // When EdrRecognizerImpl.loaded is false, no JNI call is made and the reason is the
        // literal text unknown.
        if (EdrRecognizerImpl.loaded) {
            StringBuffer buffer = new StringBuffer();
            edr.JNIEDRReturnCodeToString(this.returnCode, buffer);
            result = buffer.toString();
        } else {
            result = "unknown";
        }
        return result;
    }
}
