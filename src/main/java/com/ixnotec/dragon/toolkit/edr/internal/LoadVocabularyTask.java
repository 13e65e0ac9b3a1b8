/*
 * Replaces the user vocabulary on the worker thread in three phases: unregister every word set
 * currently registered, register a native word set for each entry of the new vocabulary, then
 * build the registered sets by id. Any failing phase posts a RebuildErrorTask with its code and
 * stops; success posts a RebuildCompleteTask with the vocabulary to the main handler.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer.RebuildListener;
import com.ixnotec.dragon.toolkit.edr.UserVocabulary;
import com.ixnotec.dragon.toolkit.edr.WordSet;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;
import com.ixnotec.dragon.toolkit.edr.internal.jni.MutableInteger;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringArray;

import java.util.List;

final class LoadVocabularyTask implements Runnable {

    /* package */final EdrRecognizerImpl outer;
    /* package */final RebuildListener listener;
    /* package */final UserVocabulary vocabulary;

    LoadVocabularyTask(EdrRecognizerImpl outer, RebuildListener listener, UserVocabulary vocabulary) {
        this.outer = outer;
        this.listener = listener;
        this.vocabulary = vocabulary;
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

        // All names are tried even after a failure; the code reported is the last failing one.
        for (idx = 0; idx < size.getValue(); ++idx) {
            StringBuffer sbName = new StringBuffer();
            sArray.getStringAtIndex(idx, sbName);

            ret = this.outer.dictationRecognizer.unregisterWordSet(sbName.toString());

            if (ret != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
                retCode = ret;
            }
        }
        sArray.delete();

        if (retCode != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            this.outer.mainHandler.post(new RebuildErrorTask(this.outer, this.listener, retCode));
            return;
        }

        // Register new vocab
        List<WordSet> list = ((VocabularyImpl) this.vocabulary).getWordSets();
        StringArray newWordSets = new StringArray();
        newWordSets.clear();
        for (WordSet wordSet : list) {
            final WordSetBuilder builder = ((WordSetBuilder) wordSet);
            // Each native word set is deleted right after registering it; its id is pushed even
            // when registration failed, but the build is then skipped.
            final com.ixnotec.dragon.toolkit.edr.internal.jni.WordSet jniWordSet = builder.createWordSet();
            ret = this.outer.dictationRecognizer.registerWordSet(jniWordSet);
            jniWordSet.delete();
            if (ret != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
                retCode = ret;
            }
            newWordSets.push(builder.getId());
        }

        if (retCode != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            this.outer.mainHandler.post(new RebuildErrorTask(this.outer, this.listener, retCode));
            return;
        }

        // Rebuild wordSets
        ret = this.outer.dictationRecognizer.buildWordSets(newWordSets);
        // The id list is deleted before the build result is checked, so it is released whether the
        // build succeeds or fails.
        newWordSets.delete();

        if (ret != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            this.outer.mainHandler.post(new RebuildErrorTask(this.outer, this.listener, ret));
            return;
        }

        // Error tasks are posted even for a null listener, since RebuildErrorTask checks for null
        // itself; completion is posted only when there is a listener.
        if (this.listener != null) {
            this.outer.mainHandler.post(new RebuildCompleteTask(this.outer, this.listener, this.vocabulary));
        }
    }
}
