/*
 * Cloud-recognizer callbacks for a session that keeps raw cloud results instead of interpreting
 * them. Results accumulate in state.cloudResults and an error is kept in state.cloudError. The
 * cloud side counts as done only on a final result or an error. The owner is asked to merge and
 * report only once Vocon is inactive or the session is endpoint-only.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.util.Logger;

final class VoconCloudResultListener implements CloudRecognizer.Listener {
    final VoconCloudHybridRecognizer owner;
    final VoconCloudHybridRecognizer.RecognitionSession state;
    final HybridRecognizer.Listener listener;

    VoconCloudResultListener(VoconCloudHybridRecognizer voconcloudhybridrecognizer, VoconCloudHybridRecognizer.RecognitionSession recognitionsession, HybridRecognizer.Listener listener1)
    {
        owner = voconcloudhybridrecognizer;
        state = recognitionsession;
        listener = listener1;
    }

    @Override
    public final void onError(CloudRecognitionError cloudrecognitionerror)
    {
        VoconCloudHybridRecognizer voconcloudhybridrecognizer = owner;
        // A late error after the cloud side finished is only logged.
        if(state.cloudRecognizer == null) {
            Logger.error(owner, "Got unexpected Cloud error");
		    return;
        }
		// The error is kept in the session so a later merge can include it.
		state.cloudError = cloudrecognitionerror;
		state.cloudRecognizer = null;
		if (!state.voconActive || state.endpointOnly) {
	        owner.releasePipes();
			if (state.interpretedResult != null) {
				// Combine any Vocon result with the error from the cloud 
				owner.notifyResult(state, state.localResult, state.cloudResults, state.cloudError, true, listener);
			} else {
				// Without a Vocon interpretation, the Vocon and cloud errors go into one
				// HybridRecognitionError.
				HybridRecognitionError hybridrecognitionerror = new HybridRecognitionError();
				hybridrecognitionerror.setVoconError(state.voconError);
				hybridrecognitionerror.setCloudError(cloudrecognitionerror);
				owner.notifyError(state, hybridrecognitionerror, listener);
	        }
		}
    }

    @Override
    public final void onResult(CloudRecognitionResult cloudrecognitionresult)
    {
        VoconCloudHybridRecognizer voconcloudhybridrecognizer = owner;
        // A result arriving after a final result or an error is only logged.
        if(state.cloudRecognizer == null) {
            Logger.error(owner, "Got unexpected Cloud result");
		    return;
        }
		state.cloudResults.add(cloudrecognitionresult);
		// Non-final results leave cloudRecognizer set, so further partial and final results are
		// still accepted.
		if (cloudrecognitionresult.isFinal())
			state.cloudRecognizer = null;
        if (!state.voconActive || state.endpointOnly) {
			// Forward the merged result
            owner.releasePipes();
	        // Each accepted result, partial or final, is forwarded with the whole list collected
	        // so far; the final flag tells the owner whether more may follow.
	        owner.notifyResult(state, state.localResult, state.cloudResults, state.cloudError, cloudrecognitionresult.isFinal(), listener);
        }
    }

    @Override
    public final void onTransactionIdGenerated(String s)
    {
    }
}
