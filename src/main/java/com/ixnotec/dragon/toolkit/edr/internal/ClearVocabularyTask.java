/*
 * Removes every registered word set from the native recognizer on the worker thread and reports
 * the outcome through the main handler. It first unregisters each name returned by
 * getRegisteredWordSets, then unbuilds the word sets; a failure in either phase posts a
 * RebuildErrorTask and stops.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer.RebuildListener;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;
import com.ixnotec.dragon.toolkit.edr.internal.jni.MutableInteger;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringArray;

final class ClearVocabularyTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final RebuildListener listener;

    ClearVocabularyTask(EdrRecognizerImpl outer, RebuildListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public final void run() {
        int idx;
        EDRReturnCode ret;

        EDRReturnCode retCode = EDRReturnCode.EDRRETURNCODE_SUCCESS;

        // Get registered wordSets and unregister them
        StringArray sArray = new StringArray();
        this.outer.dictationRecognizer.getRegisteredWordSets(sArray);

        MutableInteger size = new MutableInteger();
        sArray.getSize(size);

        // Every name is tried even after a failure, and only the last failing code is kept: with
        // three names where the first and third fail, the third code is reported.
        for (idx = 0; idx < size.getValue(); ++idx) {
            StringBuffer sbName = new StringBuffer();
            sArray.getStringAtIndex(idx, sbName);

            ret = this.outer.dictationRecognizer.unregisterWordSet(sbName.toString());

            if (ret != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
                retCode = ret;
            }
        }
        // The native array is released before the early return below.
        sArray.delete();

        if (retCode != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            this.outer.mainHandler.post(new RebuildErrorTask(this.outer, this.listener, retCode));
            return;
        }

        // Unbuild wordSets
        final EDRReturnCode code = this.outer.dictationRecognizer.unbuildWordSets();
        if (code != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            this.outer.mainHandler.post(new RebuildErrorTask(this.outer, this.listener, code));
        } else if (this.listener != null) {
            // Completion carries a null vocabulary because none is loaded afterwards; error tasks
            // are posted even without a listener, since RebuildErrorTask checks for null itself.
            this.outer.mainHandler.post(new RebuildCompleteTask(this.outer, this.listener, null));
        }
    }
}
