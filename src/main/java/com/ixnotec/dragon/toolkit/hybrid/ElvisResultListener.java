package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.cloudservices.Param;
import com.ixnotec.dragon.toolkit.elvis.ElvisError;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.elvis.ElvisResult;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback receiver for Elvis recognition. Once Elvis has detected end of speech, the final result comes here.
 */
final class ElvisResultListener implements ElvisRecognizer.ResultListener {
    /**
     * listening stays true until Elvis reports a result or an error; this guards against duplicate
     * callbacks.
     */
    final DefaultHybridRecognizer.RecognitionSession session;
    final RecognitionInterpreter<LocalRecognitionResult> interpreter;
    final InterpretedRecognitionCombiner combiner;
    final HybridRecognizer.Listener listener;
    final DefaultHybridRecognizer outer;

    ElvisResultListener(DefaultHybridRecognizer outer,
            DefaultHybridRecognizer.RecognitionSession session,
            RecognitionInterpreter<LocalRecognitionResult> localInterpreter,
            InterpretedRecognitionCombiner combiner,
            HybridRecognizer.Listener listener) {
        this.outer = outer;
        this.session = session;
        this.interpreter = localInterpreter;
        this.combiner = combiner;
        this.listener = listener;
    }

    /**
     * The result is posted here only when Cloud has no pending callback; otherwise
     * CloudResultListener posts it.
     */
    @Override
    public final void onResult(ElvisResult elvisResult) {
        if (!session.listening) {
            Logger.error(outer, "Got unexpected Elvis result");
        } else {
            try {
                session.elvisResult = interpreter.getInterpretedResult(elvisResult);
            } catch (InterpretException e) {
                reportError(null, e);
                return;
            }

            if (session.cloudRecognizer != null) {
                List<DataParam> cloudParams = new ArrayList<DataParam>(3);
                // Fills cloudParams with data derived from the Elvis result and reports whether
                // the Cloud result is still wanted.
                boolean processResultNeeded = interpreter.processForCloud(elvisResult, cloudParams);
                for (Param param : cloudParams) {
                    session.cloudRecognizer.sendParam(param);
                }

                // Now we can tell Cloud that this audio stream is done.
                // Cloud may take some time to process the stream, but we'll get the callback later
                session.cloudRecognizer.processResult();

                // Don't wait for further callbacks if we don't want them
                if (!processResultNeeded) {
                    // In this case we can just dump the callbacks
                    session.cloudRecognizer = null;
                }
            }

            // Cleared before the check below so a Cloud callback that arrives later takes its own
            // posting path.
            session.listening = false;
            if (session.cloudRecognizer == null) {
                outer.releasePipes();

                // If the session was cancelled, do nothing
                if (session == outer.session) {
                    session.pendingCallback = new HybridResultTask(
                            outer, session.elvisResult, session.localResult,
                            combiner, session, listener);
                    outer.dispatcher.post(outer.session.pendingCallback);
                }
            }
        }
    }

    @Override
    public final void onError(ElvisError error) {
        reportError(error, null);
    }

    /**
     * Exactly one argument is non-null: an Elvis error, or an interpretation failure of its
     * result.
     */
    private void reportError(ElvisError elvisError, InterpretException interpretError) {
        if (!session.listening) {
            Logger.error(outer, "Got unexpected Elvis error");
        } else {
            session.listening = false;
            outer.releasePipes();

            // With no Cloud pending, the Elvis failure ends the session straight away.
            if (session.cloudRecognizer == null) {
                HybridRecognitionError error = new HybridRecognitionError();
                error.setElvisError(elvisError);
                error.setElvisException(interpretError);

                // If the session was cancelled, do nothing
                if (session == outer.session) {
                    outer.session = null;
                    listener.onError(error);
                }
            } else {
                // Remember the error, in case we don't get an error back from the cloud
                session.elvisError = elvisError;

                // Kick-start the Cloud callbacks
                session.cloudRecognizer.processResult();
            }
        }
    }

}
