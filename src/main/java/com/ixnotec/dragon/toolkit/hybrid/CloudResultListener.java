/*
 * Receives the Cloud recognizer's callbacks for one recognition session and decides, together with
 * the Elvis side, when the hybrid outcome can be delivered. A Cloud result is interpreted and
 * stored on the session; an interpretation failure or a Cloud error goes through one shared error
 * path. Both paths clear session.cloudRecognizer and only act further once Elvis is no longer
 * listening or is used only for end-pointing; otherwise the Elvis result callback finishes the
 * session later. Delivery is skipped when the session is no longer the recognizer's current one,
 * which is how a cancel or a newer recognition silences stale callbacks.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Callback receiver for Cloud recognition.
 */
final class CloudResultListener implements CloudRecognizer.Listener {
    /**
     * The session this listener was created for; it is compared with outer.session to detect
     * cancellation or a newer recognition.
     */
    final DefaultHybridRecognizer.RecognitionSession session;
    final RecognitionInterpreter<CloudRecognitionResult> interpreter;
    final InterpretedRecognitionCombiner combiner;
    final HybridRecognizer.Listener listener;
    final DefaultHybridRecognizer outer;

    CloudResultListener(DefaultHybridRecognizer outer,
            DefaultHybridRecognizer.RecognitionSession session,
            RecognitionInterpreter<CloudRecognitionResult> interpreter,
            InterpretedRecognitionCombiner combiner,
            HybridRecognizer.Listener listener) {
        this.outer = outer;
        this.session = session;
        this.interpreter = interpreter;
        this.combiner = combiner;
        this.listener = listener;
    }

    @Override
    public final void onResult(CloudRecognitionResult cloudResult) {
        // A null cloudRecognizer means a Cloud outcome was already handled, or ElvisResultListener
        // dropped the Cloud callbacks because no Cloud result was needed, so a late result is only
        // logged.
        if (session.cloudRecognizer == null) {
            Logger.error(outer, "Got unexpected Cloud result");
        } else {
            try {
                // The interpreted Cloud result is stored in session.localResult, which is later
                // handed to HybridResultTask as its cloud argument.
                session.localResult = interpreter.getInterpretedResult(cloudResult);
                session.updateRequired = interpreter.getUpdateRequiredList(cloudResult);
            } catch (InterpretException e) {
                // An interpretation failure is reported like a Cloud error but with no Cloud error
                // object, and the method returns before any result is posted.
                reportError(null, e);
                return;
            }

            // Clearing this marks the Cloud side as finished, so when Elvis completes later,
            // ElvisResultListener posts the result itself.
            session.cloudRecognizer = null;
            // While Elvis is still listening in full recognition mode, its result callback will
            // post the combined result; in end-pointing mode Elvis produces no result, so Cloud
            // alone finishes the session.
            if (!session.listening || session.endpointingOnly) {
                outer.releasePipes();

                // If the session was cancelled, do nothing
                if (session == outer.session) {
                    session.pendingCallback = new HybridResultTask(
                            outer, session.elvisResult, session.localResult,
                            combiner, session, listener);
                    // Combining runs in the task's doInBackground and the listener is called from
                    // onPostExecute; outer.session equals session at this point.
                    outer.dispatcher.post(outer.session.pendingCallback);
                }
            }
        }
    }

    @Override
    public final void onError(CloudRecognitionError error) {
        // Cloud errors and interpretation failures share one path so both end the session the same
        // way.
        reportError(error, null);
    }

    private void reportError(CloudRecognitionError cloudError, InterpretException interpretError) {
        if (session.cloudRecognizer == null) {
            Logger.error(outer, "Got unexpected Cloud error");
        } else {
            session.cloudRecognizer = null;
            if (!session.listening || session.endpointingOnly) {
                outer.releasePipes();

                if (session.elvisResult != null) {
                    // Even if we have an exception to report, if we have an Elvis result we issue that as the best
                    // result we have.
                    // If the session was cancelled, do nothing
                    if (session == outer.session) {
                        // The Elvis result is passed alone, with null in place of the Cloud
                        // result.
                        session.pendingCallback = new HybridResultTask(
                                outer, session.elvisResult, null, combiner, session, listener);
                        outer.dispatcher.post(outer.session.pendingCallback);
                    }
                } else {
                    // With no Elvis result, every known cause goes into one error: any Elvis error
                    // that ElvisResultListener remembered, plus either the Cloud error or the
                    // interpretation exception, whichever is non-null.
                    HybridRecognitionError error = new HybridRecognitionError();
                    error.setElvisError(session.elvisError);
                    error.setCloudError(cloudError);
                    error.setCloudException(interpretError);

                    // If the session was cancelled, do nothing
                    if (session == outer.session) {
                        // Clearing outer.session before notifying ends the session, so any later
                        // callback sees a mismatch and does nothing.
                        outer.session = null;
                        listener.onError(error);
                    }
                }
            }
        }
    }

    @Override
    public final void onTransactionIdGenerated(String transactionId) {
        // Not logged when Elvis is only used for end-pointing
        if (!session.endpointingOnly) {
            // The Cloud transaction id is recorded in Elvis under the key NVCSessionId.
            outer.elvisRecognizer.logMiscInfo("NVCSessionId", transactionId);
        }
    }
}
