/*
 * Vocon result listener for sessions that keep raw results. After resultLimit results arrive, the
 * highest-confidence non-TABLE one is stored as state.localResult and, while a cloud recognizer is
 * running, used to build cloud parameters. The owner then merges localResult with the collected
 * cloud results and cloud error. This happens at once when no cloud recognition remains, or later
 * from the cloud callback. Errors clear voconActive and end the session only if the cloud side is
 * finished.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.cloudservices.Param;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class VoconResultCollector implements VoconRecognizer.ResultListener {
    final VoconCloudHybridRecognizer owner;
    final VoconCloudHybridRecognizer.RecognitionSession state;
    final List results;
    final int resultLimit;
    final RecognitionInterpreter interpreter;
    final HybridRecognizer.Listener listener;

    VoconResultCollector(VoconCloudHybridRecognizer vocon, VoconCloudHybridRecognizer.RecognitionSession recognitionsession, List list, int i, RecognitionInterpreter recognitioninterpreter, HybridRecognizer.Listener listener1)
    {
        owner = vocon;
        state = recognitionsession;
        results = list;
        resultLimit = i;
        interpreter = recognitioninterpreter;
        listener = listener1;
    }

    @Override
    public final void onError(VoconError voconerror)
    {
		VoconCloudHybridRecognizer voconcloudhybridrecognizer = owner;
		// Errors arriving after Vocon was marked inactive are only logged.
		if (!state.voconActive) {
			Logger.error(owner, "Got unexpected Vocon error");
			return;
		}
		state.voconActive = false;
		owner.releasePipes();
		// With no cloud recognition left both sides are done, so the error is reported at once;
		// the exception slot stays null because nothing is interpreted here.
		if (state.cloudRecognizer == null) {
			HybridRecognitionError hybridrecognitionerror = new HybridRecognitionError();
			hybridrecognitionerror.setVoconError(voconerror);
            hybridrecognitionerror.setVoconException(null);
            owner.notifyError(state, hybridrecognitionerror, listener);
		} else {
			// Wait for the  Cloud result
            state.voconError = voconerror;
            state.cloudRecognizer.processResult();
		}
    }


    @Override
    public final void onResult(VoconResult voconresult)
    {
		VoconCloudHybridRecognizer voconcloudhybridrecognizer = owner;
		if (!state.voconActive) {
			Logger.error(owner, "Got unexpected Vocon result");
			return;
        }
		results.add(voconresult);
		// only continue when all the Results received
		if (results.size() >= resultLimit) {
			// Starting at -1 with >= means the last of several equal confidences wins; confidences
			// 55, 80, 80 pick the third, and TABLE results are skipped.
			int iHighConfidence = -1;
			VoconResult highConfidenceResult = null;
			com.ixnotec.dragon.toolkit.vocon.VoconResult iterateVoconResult;
			for (Iterator<VoconResult> resultIterator = results.iterator(); resultIterator.hasNext(); ) { 
				iterateVoconResult = resultIterator.next();
				if (iterateVoconResult.getResultType() != VoconResult.ResultType.TABLE) {
					int curConfidence = iterateVoconResult.getConfidence();
					(new StringBuilder()).append("Current confidence: ").append(curConfidence)
					.append(" ,last best confidence: ").append(iHighConfidence);
					if (curConfidence >= iHighConfidence) {
						highConfidenceResult = iterateVoconResult;
						iHighConfidence = curConfidence;
					}
				}
			}
			
			// If only TABLE results arrived, localResult is not updated and the cloud recognizer
			// gets no parameters or processResult call from here.
			if (highConfidenceResult != null) {
				condtionalCloudNotify(highConfidenceResult);				
			}
	        state.voconActive = false;
			if (state.cloudRecognizer == null) {
				owner.releasePipes();
		        // true marks this report as final, since both sides are done.
		        owner.notifyResult(state, state.localResult, state.cloudResults, state.cloudError, true, listener);
			}
			// else wait for cloud result
		}
    }

    /**
     * Stores the chosen result and, when a cloud recognition is pending, sends the parameters from
     * processForCloud and asks the cloud to process.
     */
    private void condtionalCloudNotify(com.ixnotec.dragon.toolkit.vocon.VoconResult voconresult) {
		state.localResult = voconresult;
		if (state.cloudRecognizer != null) {
	        List<DataParam> sendParams = new ArrayList<>(3);
			boolean wait = interpreter.processForCloud(voconresult, sendParams);
			Param param;
	        for(Iterator param_iter = sendParams.iterator(); param_iter.hasNext(); state.cloudRecognizer.sendParam(param))
	            param = (Param)param_iter.next();
	
	        state.cloudRecognizer.processResult();
			new StringBuilder("Wait for cloud result: ").append(wait?"Yes":"No");
	        // A false return means no cloud result is awaited, so onResult can finish the session
	        // on the local result.
	        if(!wait)
	            state.cloudRecognizer = null;
		}
	}
}
