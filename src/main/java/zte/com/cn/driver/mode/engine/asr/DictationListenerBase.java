/*
 * Shared base for callbacks from SmsDictationRecognizer; subclasses decide through handleResult
 * and handleFailure what a result or failure means. A finished callback runs the onStartOfSpeech
 * hook and a cancelled callback runs onEndOfSpeech. A result first ends recognition on the engine;
 * an error logs, updates the engine's flag array and resets the recorder before the subclass
 * reports it. processDictationResult takes the transcription and either sends it to the service as
 * a command or broadcasts it as an SMS body.
 */
package zte.com.cn.driver.mode.engine.asr;

import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.data.Data;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.sms.SmsDictationRecognizer;
import zte.com.cn.driver.mode.utils.DMLog;

public abstract class DictationListenerBase implements SmsDictationRecognizer.DictationCallback {

    /**
     * Engine shared with the subclasses, which call its methods directly.
     */
    protected AsrEngine engine;

    public DictationListenerBase(AsrEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onFinished() {
        onStartOfSpeech();
    }

    @Override
    public void onCancelled() {
        onEndOfSpeech();
    }

    @Override
    public void onRecognitionResult(CloudRecognitionResult result, SmsDictationRecognizer smsDictationRecognizer) {
        // Recognition is ended before the subclass sees the result, so handleResult runs with the
        // engine out of recognition.
        engine.endRecognition();
        handleResult(result);
    }

    protected abstract void handleResult(CloudRecognitionResult result);

    @Override
    public void onRecognitionError(CloudRecognitionError error, SmsDictationRecognizer smsDictationRecognizer) {
        TransactionError transactionError = error.getTransactionError();
        // Type and code are read once and passed unchanged to handleFailure.
        int errorType = transactionError.getType();
        int errorCode = transactionError.getErrorCode();
        engine.logCloudError(error);

        // Fixed indices of the engine's shared flag array are written on every error; index 5 is
        // set only in SMS mode.
        engine.flags[6] = false;
        engine.flags[3] = false;
        engine.flags[4] = true;
        engine.flags[7] = true;

        if (engine.isSmsMode()) {
            engine.flags[5] = true;
        }

        // resetRecorder runs before handleFailure, so the subclasses report errors against an engine
        // that is already reset.
        engine.resetRecorder();
        handleFailure(errorType, errorCode);
    }

    protected abstract void handleFailure(int errorType, int errorCode);


    protected void onStartOfSpeech() {
        DMLog.logDebug("DictationListener onStartOfSpeech.");
    }

    protected void onEndOfSpeech() {
        DMLog.logDebug("DictationListener onEndOfSpeech.");
    }

    /**
     * Does nothing unless the result has a dictionary with a "prompt" entry. With prompt "A" and
     * transcriptions "B" and "C", "B" is used; with no transcriptions, "A" is used.
     */
    protected void processDictationResult(CloudRecognitionResult result, boolean sendTranscription) {

        DMLog.logDebug("processDictationResult ---");
        Data.Dictionary interpretation = result.getDictionary(); // Cloud ASR interpretation

        if (interpretation != null && interpretation.getString("prompt") != null) {
            String transcriptionStringParsed = interpretation.getString("prompt").value;
            DMLog.logDebug("prompt: " + transcriptionStringParsed);
            Data.Sequence nlu_transcriptions_seq = interpretation.getSequence("transcriptions");

            int size = nlu_transcriptions_seq.size();

            List<String> ttList = new ArrayList<String>();
            for (int i = 0; i < size; i++)
                ttList.add(nlu_transcriptions_seq.getString(i).value);

            // the first transcription replaces the prompt text when present
            if (size != 0)
                transcriptionStringParsed = ttList.get(0);

            DMLog.logDebug("get parsed result textParsed : " + transcriptionStringParsed);

            if (sendTranscription) {
                // Holds a single-value command result built with 0 and 201; the holder's command
                // list is cleared first, so only this command reaches the service.
                RecognitionResult commandResult = new RecognitionResult(0, 201);
                List<String> valList = new ArrayList<String>();
                valList.add(transcriptionStringParsed);
                commandResult.setResults(valList);
                EngineResultHolder holder = engine.getAsrResult();
                holder.commands.clear();
                holder.commands.add(commandResult);
                engine.notifyServiceByRecResult(holder.commands);
            } else {
                DMLog.logDebug("\nFinal result : smsBody : ");
                engine.sendSmsBodyBroadcast(transcriptionStringParsed);
            }
        }
    }
}
