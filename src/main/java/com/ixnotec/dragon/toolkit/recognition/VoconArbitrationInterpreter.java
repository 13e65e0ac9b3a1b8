package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that arbitrates about when to send the input raw audio to the cloud for a second recognition or when to directly return the recognition result obtained on the device.
 */
public class VoconArbitrationInterpreter implements RecognitionInterpreter<LocalRecognitionResult>
{
    /**
     * Names one outcome per branch of processForCloud; that method itself only builds strings and
     * never uses this enum.
     */
    public enum Decision {
     LOCAL,
     OPEN_SPEECH,
     OUT_OF_GRAMMAR,
     DECOY_GRAMMAR,
     NOISE
    }
    /**
     * Read by processForCloud to label an out-of-grammar result. getInterpretedResult always
     * resets it to false, so the label is "decoy-grammar" only if a subclass sets it afterwards.
     */
    protected boolean _isDecoyGrammar;

    /**
    * Returns the interpretation of the recognized input in a standard form through an InterpretedRecognition object.
    * This implementation does not build an interpretation and always returns null.
    *
    *  @param result LocalRecognitionResult obtained after calling the recognize method.
    *  @return null.
    */
    @Override
    public InterpretedRecognition getInterpretedResult(LocalRecognitionResult result)
    {
        ArgumentChecks.check("voconResult", "instanceof VoconResult", result instanceof VoconResult);
        InterpretedRecognition res = null;

        // This reset runs as a side effect of interpretation, so calling getInterpretedResult
        // before processForCloud changes the decision label.
        _isDecoyGrammar = false; //do not use a decoy grammar

        return res;
    }

    /**
    * Returns a boolean indicating whether the recognition result should be processed by the cloud for a second recognition.
    * Otherwise this basic implementation assumes the result should be accepted as is.
    *
    *  @param result LocalRecognitionResult obtained after calling a recognize method.
    *  @param dataParams list of data parameters for cloud recognition.
    *  @return a boolean if the recognized input should be processed by cloud.
    */
    @Override
    public boolean processForCloud(LocalRecognitionResult result, List<DataParam> dataParams)
    {
        boolean shouldUseCloud = false;
        ArgumentChecks.check("voconResult", "instanceof VoconResult", result instanceof VoconResult);
        VoconResult voconResult = (VoconResult)result;

        String voconDecision = null;

        // Order matters: an out-of-grammar result goes to the cloud even if it also has zero
        // choices or generic speech.
        if (voconResult.isOutOfGrammar()){
            shouldUseCloud = true;
            if (_isDecoyGrammar){
                voconDecision = "decoy-grammar";
            }else{
                voconDecision = "out-of-grammar";
            }
        }else if (voconResult.isSpeech() && voconResult.getChoiceCount() == 0){
            shouldUseCloud = true;
            voconDecision = "noise";
        }else if (voconResult.hasGenericSpeech(0)){ 
            shouldUseCloud = true;
            voconDecision = "open-speech";
        }
        else{
            voconDecision = "local";
        }

        // description of the decision; the built text is not used
        new StringBuilder("\"vocon_decision\" = \"").append(voconDecision).append("\"");

        // Only true for out-of-grammar, noise and open-speech; a "local" decision returns false.
        return shouldUseCloud;

    }
    /**
    * returns a list of the paths to the models that need to be updated before processing the result.
    * This implementation always returns an empty list.
    * @param result LocalRecognitionResult obtained after calling the recognize method.
    * @return an empty list.
    */
    @Override
    public List<String> getUpdateRequiredList(LocalRecognitionResult result)
    {
        return new ArrayList<String>(0);
    }
}
