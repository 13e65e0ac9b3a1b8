/*
 * Callback that receives a per-record-type result map once collected information has been sent.
 */
package com.talletia.feedback.exception.sdk;

import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RESULT;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RecordType;

import java.util.Map;

public interface ExceptionSendResult {
    public void result(Map<RecordType, RESULT> selfResult);
}
