/*
 * Builds the hybrid outcome in doInBackground and delivers it to the listener in onPostExecute, as
 * a task posted to the recognizer's dispatcher. The Elvis and Cloud interpretations are combined
 * by constructing a HybridRecognitionResult, and an InterpretException becomes a
 * HybridRecognitionError instead. Delivery is skipped when the session is no longer the
 * recognizer's current one.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import android.util.Pair;

import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.util.internal.TaskDispatcher;

/**
 * Task to generate and dispatch results asynchronously.
 */
final class HybridResultTask extends TaskDispatcher.Task {
    final DefaultHybridRecognizer.RecognitionSession session;
    final InterpretedRecognition localResult;
    /**
     * Null when Cloud failed or its result was not needed; it is passed through as null.
     */
    final InterpretedRecognition cloudResult;
    final InterpretedRecognitionCombiner combiner;
    final HybridRecognizer.Listener listener;
    final DefaultHybridRecognizer outer;

    HybridResultTask(DefaultHybridRecognizer hybridRecognizer,
            InterpretedRecognition localResult,
            InterpretedRecognition cloudResult,
            InterpretedRecognitionCombiner combiner,
            DefaultHybridRecognizer.RecognitionSession session,
            HybridRecognizer.Listener listener) {
        this.outer = hybridRecognizer;
        this.localResult = localResult;
        this.cloudResult = cloudResult;
        this.combiner = combiner;
        this.session = session;
        this.listener = listener;
    }

    @Override
    public final Object doInBackground() {
        Pair<HybridRecognitionResult, HybridRecognitionError> output = buildResult();

        return output;
    }

    @Override
    public final void onPostExecute(Object output) {
        // The cast holds because doInBackground returns the pair from buildResult.
        @SuppressWarnings({
            "unchecked"
        })
        Pair<HybridRecognitionResult, HybridRecognitionError> callbackParams =
                (Pair<HybridRecognitionResult, HybridRecognitionError>) output;

        // If the session was cancelled, do nothing
        if (session != outer.session) {
            return;
        }
        // Clearing the session marks it finished, so no later callback can deliver a second
        // outcome.
        outer.session = null;

        // buildResult sets exactly one side of the pair, so a null result means an error.
        if (callbackParams.first != null) {
            listener.onResult(callbackParams.first);
        } else {
            listener.onError(callbackParams.second);
        }
    }

    private Pair<HybridRecognitionResult, HybridRecognitionError> buildResult() {
        try {
            // session.updateRequired is read when the task runs, not when it was created.
            HybridRecognitionResult hybridResult = new HybridRecognitionResult(
                    localResult, cloudResult, combiner, session.updateRequired);

            return new Pair<HybridRecognitionResult, HybridRecognitionError>(hybridResult, null);
        } catch (InterpretException e) {
            HybridRecognitionError hybridError = new HybridRecognitionError();

            // Report the exception as both the Cloud and the Elvis exception
            hybridError.setCloudException(e);
            hybridError.setElvisException(e);

            return new Pair<HybridRecognitionResult, HybridRecognitionError>(null, hybridError);
        }
    }
}
