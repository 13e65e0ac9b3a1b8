/*
 * Handles local Vocon results for a session in which both sides are interpreted before being
 * combined. Results are collected in the shared list until resultLimit have arrived. Then the
 * non-TABLE result with the highest confidence is interpreted into state.interpretedResult. If the
 * cloud recognizer is still running, that result is also turned into parameters sent to the cloud
 * before it is asked for its result. The session ends here only when no cloud recognition remains
 * pending; errors and interpretation failures go through notifyError.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.cloudservices.Param;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class VoconInterpretListener implements VoconRecognizer.ResultListener {
    final VoconCloudHybridRecognizer owner;
    final VoconCloudHybridRecognizer.RecognitionSession state;
    /**
     * Every Vocon result received is added here; resultLimit is how many must arrive before one is
     * chosen.
     */
    final List results;
    final int resultLimit;
    final RecognitionInterpreter interpreter;
    final InterpretedRecognitionCombiner combiner;
    final HybridRecognizer.Listener listener;

    VoconInterpretListener(VoconCloudHybridRecognizer vocon, VoconCloudHybridRecognizer.RecognitionSession recognitionsession, List list, int i, RecognitionInterpreter recognitioninterpreter, InterpretedRecognitionCombiner interpretedrecognitioncombiner, 
            HybridRecognizer.Listener listener1)
    {
        owner = vocon;
        state = recognitionsession;
        results = list;
        resultLimit = i;
        interpreter = recognitioninterpreter;
        combiner = interpretedrecognitioncombiner;
        listener = listener1;
    }

    @Override
    public final void onError(VoconError voconerror)
    {
        VoconCloudHybridRecognizer voconcloudhybridrecognizer = owner;
        notifyError(voconerror, null);
    }

    @Override
    public final void onResult(VoconResult voconresult)
    {
        VoconCloudHybridRecognizer voconcloudhybridrecognizer = owner;
        // Results after Vocon was marked inactive are only logged.
        if(!state.voconActive)
        {
            Logger.error(owner, "Got unexpected Vocon result");
        } else
        {
            results.add(voconresult);
            // With a limit of 0 or 1, the first result already triggers selection.
            if(results.size() >= resultLimit)
            {
                // Starting at -1 lets any non-negative confidence win, and >= makes ties go to the
                // later result; confidences 40, 70, 70 select the third result.
                int i = -1;
                VoconResult bestResult = null;
                for(Iterator iterator = results.iterator(); iterator.hasNext();)
                {
                    VoconResult candidate = (VoconResult)iterator.next();
                    // TABLE results are never chosen.
                    if(candidate.getResultType() != com.ixnotec.dragon.toolkit.vocon.VoconResult.ResultType.TABLE)
                    {
                        int j = candidate.getConfidence();
                        StringBuilder messageStart = (new StringBuilder()).append("Current confidence: ").append(j).append(" ,last best confidence: ");
                        int k = i;
                        StringBuilder message = messageStart.append(k);
                        VoconResult selected;
                        if(j >= i)
                        {
                            i = j;
                            selected = candidate;
                        } else
                        {
                            i = i;
                            selected = bestResult;
                        }
                        bestResult = selected;
                    }
                }

                // If every collected result was TABLE, nothing is interpreted and
                // interpretedResult keeps its earlier value.
                if(bestResult != null)
                {
                    try
                    {
                        state.interpretedResult = interpreter.getInterpretedResult(bestResult);
                    }
                    catch(InterpretException interpretexception)
                    {
                        // voconActive is still true here, so notifyError accepts this failure.
                        notifyError(null, interpretexception);
                        return;
                    }
                    if(state.cloudRecognizer != null)
                    {
                        List<DataParam> list = new ArrayList<>(3);
                        // processForCloud fills the list with parameters for the cloud request and
                        // returns whether a cloud result should be awaited.
                        boolean flag = interpreter.processForCloud(bestResult, list);
                        Param param;
                        // All parameters are sent before processResult is called.
                        for(Iterator paramIterator = list.iterator(); paramIterator.hasNext(); state.cloudRecognizer.sendParam(param))
                            param = (Param)paramIterator.next();

                        state.cloudRecognizer.processResult();
                        VoconCloudHybridRecognizer recognizer = owner;
                        StringBuilder waitMessage = (new StringBuilder()).append("Wait for cloud result: ");
                        String s;
                        if(flag)
                            s = "Yes";
                        else
                            s = "No";
                        waitMessage.append(s);
                        // When no cloud result is wanted, clearing cloudRecognizer lets the
                        // session finish below on the local result; a later cloud callback would
                        // then only be logged.
                        if(!flag)
                            state.cloudRecognizer = null;
                    }
                }
                // Once Vocon is inactive, the cloud callback may finish the session itself.
                state.voconActive = false;
                // Reporting only when no cloud recognition remains keeps the two listeners from
                // both ending the session.
                if(state.cloudRecognizer == null)
                {
                    owner.releasePipes();
                    // localRecognition holds whatever cloud interpretation is already stored in
                    // the session.
                    owner.notifyResult(state, state.interpretedResult, state.localRecognition, combiner, listener);
                }
            }
        }
    }

    /**
     * Takes either a Vocon error or an interpretation exception, the other being null.
     */
    private void notifyError(VoconError voconerror, InterpretException interpretexception)
    {
        if(!state.voconActive)
        {
            Logger.error(owner, "Got unexpected Vocon error");
        } else
        {
            // Pipes are released on every accepted error, even while the cloud side is still
            // pending.
            state.voconActive = false;
            owner.releasePipes();
            if(state.cloudRecognizer == null)
            {
                HybridRecognitionError hybridrecognitionerror = new HybridRecognitionError();
                hybridrecognitionerror.setVoconError(voconerror);
                hybridrecognitionerror.setVoconException(interpretexception);
                owner.notifyError(state, hybridrecognitionerror, listener);
            } else
            {
                // The Vocon error is kept in the session so the cloud error path can include it,
                // and processResult asks the cloud to complete.
                state.voconError = voconerror;
                state.cloudRecognizer.processResult();
            }
        }
    }
}
