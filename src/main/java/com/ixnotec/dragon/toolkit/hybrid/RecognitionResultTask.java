/*
 * Builds the final hybrid result off the calling thread and delivers it afterwards.
 * runInBackground combines the two interpreted recognitions and the session's recognized words
 * into a HybridRecognitionResult, or into an error if combining throws. onComplete then tells the
 * owner the task ended. Only if its session is still the owner's current one does it finish and
 * reset the session and call the listener with the one outcome that is present.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import android.util.Pair;

import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.util.internal.task.BackgroundTask;

final class RecognitionResultTask extends BackgroundTask {
    final VoconCloudHybridRecognizer owner;
    final InterpretedRecognition recognition;
    final InterpretedRecognition secondRecognition;
    final InterpretedRecognitionCombiner combiner;
    final VoconCloudHybridRecognizer.RecognitionSession state;
    final HybridRecognizer.Listener listener;

    RecognitionResultTask(VoconCloudHybridRecognizer voconcloudhybridrecognizer, InterpretedRecognition interpretedrecognition, InterpretedRecognition interpretedrecognition1, InterpretedRecognitionCombiner interpretedrecognitioncombiner, VoconCloudHybridRecognizer.RecognitionSession recognitionsession, HybridRecognizer.Listener listener1)
    {
        owner = voconcloudhybridrecognizer;
        recognition = interpretedrecognition;
        secondRecognition = interpretedrecognition1;
        combiner = interpretedrecognitioncombiner;
        state = recognitionsession;
        listener = listener1;
    }

    /**
     * Returns a pair in which exactly one side is non-null: the result on success, the error on
     * InterpretException.
     */
    private Pair<HybridRecognitionResult, HybridRecognitionError> buildResult()
    {
      HybridRecognitionResult hybridrecognitionresult;
      Pair<HybridRecognitionResult, HybridRecognitionError> pair;
      try
        {
            hybridrecognitionresult = new HybridRecognitionResult(recognition, secondRecognition, combiner, state.recognizedWords);
            pair = new Pair<>(hybridrecognitionresult, null);
        }
        catch(InterpretException interpretexception) {
            HybridRecognitionError hybridrecognitionerror = new HybridRecognitionError();
            hybridrecognitionerror.setCloudException(interpretexception);
            // The same exception is recorded as both the cloud and the Vocon exception.
            hybridrecognitionerror.setVoconException(interpretexception);
            pair = new Pair<>(null, hybridrecognitionerror);
        }
        return pair;
    }

    @Override
    public final Object runInBackground()
    {
        return buildResult();
    }

    @Override
    public final void onComplete(Object obj)
    {
        Pair pair = (Pair)obj;
        // This runs whatever the session, so the owner learns the task ended even when the outcome
        // is dropped.
        owner.onResultTaskDone();
        // If the owner moved to another session while the task ran, no listener call is made and
        // the outcome is discarded.
        if(state == owner.session)
        {
            owner.finishSession();
            owner.resetSession();
            // finishSession and resetSession run before the listener call, so a listener that
            // starts a new recognition from its callback finds the old session already cleared.
            if(pair.first != null)
                listener.onResult((HybridRecognitionResult)pair.first);
            else
                listener.onError((HybridRecognitionError)pair.second);
        }
    }
}
