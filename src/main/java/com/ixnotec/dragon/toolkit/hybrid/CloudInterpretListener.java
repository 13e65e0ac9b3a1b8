/*
 * Receives the cloud recognizer's callbacks for one recognition session and decides whether the
 * session can end now or must wait for the local Vocon side. A cloud result is run through the
 * interpreter and stored in the shared session. A cloud error or an interpretation failure goes
 * through notifyError. Both paths first check that state.cloudRecognizer is still set, then clear
 * it to mark the cloud side done. They release pipes and report to the owner only when Vocon is no
 * longer active or the session is endpoint-only; otherwise the Vocon-side callback is left to
 * finish.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.util.Logger;

final class CloudInterpretListener implements CloudRecognizer.Listener {
    final VoconCloudHybridRecognizer owner;
    /**
     * Session shared with the Vocon listeners; its cloudRecognizer and voconActive fields decide
     * which side is the last to finish and so reports.
     */
    final VoconCloudHybridRecognizer.RecognitionSession state;
    final RecognitionInterpreter interpreter;
    final InterpretedRecognitionCombiner combiner;
    final HybridRecognizer.Listener listener;

    CloudInterpretListener(VoconCloudHybridRecognizer cloudhybridrecognizer, VoconCloudHybridRecognizer.RecognitionSession recognitionsession, RecognitionInterpreter recognitioninterpreter, InterpretedRecognitionCombiner interpretedrecognitioncombiner, HybridRecognizer.Listener listener1)
    {
        owner = cloudhybridrecognizer;
        state = recognitionsession;
        interpreter = recognitioninterpreter;
        combiner = interpretedrecognitioncombiner;
        listener = listener1;
    }

    @Override
    public final void onError(CloudRecognitionError cloudrecognitionerror)
    {
        VoconCloudHybridRecognizer voconcloudhybridrecognizer = owner;
        notifyError(cloudrecognitionerror, null);
    }

    @Override
    public final void onResult(CloudRecognitionResult cloudrecognitionresult)
    {
        VoconCloudHybridRecognizer voconcloudhybridrecognizer = owner;
        // A null cloudRecognizer means the cloud side already finished, so a late result is only
        // logged.
        if(state.cloudRecognizer == null)
        {
            Logger.error(owner, "Got unexpected Cloud result");
        } else
        {
            try
            {
                // Both interpreter calls must succeed before the cloud side is marked done; if
                // either throws, notifyError runs while cloudRecognizer is still set, so the
                // failure is not rejected as unexpected.
                state.localRecognition = interpreter.getInterpretedResult(cloudrecognitionresult);
                state.recognizedWords = interpreter.getUpdateRequiredList(cloudrecognitionresult);
            }
            catch(InterpretException interpretexception)
            {
                notifyError(null, interpretexception);
                return;
            }
            state.cloudRecognizer = null;
            if(!state.voconActive || state.endpointOnly)
            {
                owner.releasePipes();
                // The Vocon interpretation in interpretedResult and the cloud interpretation just
                // stored in localRecognition are both handed to the owner with the combiner.
                owner.notifyResult(state, state.interpretedResult, state.localRecognition, combiner, listener);
            }
        }
    }

    @Override
    public final void onTransactionIdGenerated(String s)
    {
    }

    /**
     * Called with either a cloud error or an interpretation exception, the other being null.
     */
    private void notifyError(CloudRecognitionError cloudrecognitionerror, InterpretException interpretexception)
    {
        if(state.cloudRecognizer == null)
        {
            Logger.error(owner, "Got unexpected Cloud error");
        } else
        {
            state.cloudRecognizer = null;
            if(!state.voconActive || state.endpointOnly)
            {
                owner.releasePipes();
                // If Vocon already produced an interpreted result, the session still ends with a
                // result, with null in place of the cloud part.
                if(state.interpretedResult != null)
                {
                    owner.notifyResult(state, state.interpretedResult, null, combiner, listener);
                } else
                {
                    // Otherwise neither side produced a result, so one error carries the stored
                    // Vocon error plus whichever cloud error or exception was given.
                    HybridRecognitionError hybridrecognitionerror = new HybridRecognitionError();
                    hybridrecognitionerror.setVoconError(state.voconError);
                    hybridrecognitionerror.setCloudError(cloudrecognitionerror);
                    hybridrecognitionerror.setCloudException(interpretexception);
                    owner.notifyError(state, hybridrecognitionerror, listener);
                }
            }
        }
    }
}
