/*
 * Callback through which a semantic engine delivers its result as an AsrResult.
 */
package com.talletia.halo.semantic.base;

import com.talletia.halo.aidl.AsrResult;

public interface BaseSemanticListener {

    void onSemanticResult(AsrResult result);
}
