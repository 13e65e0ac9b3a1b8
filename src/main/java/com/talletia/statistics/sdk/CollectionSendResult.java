/*
 * Callback through which a caller receives the outcome of sending collected records, keyed by
 * record type.
 */
package com.talletia.statistics.sdk;

import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RESULT;
import com.talletia.statistics.sdk.comm.ConstantDefine.RecordType;

import java.util.Map;

public interface CollectionSendResult {
    public void result(Map<RecordType,RESULT> map);
}
