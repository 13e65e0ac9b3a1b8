package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that interprets the recognition RecognitionResult returned from a regular grammar based local recognition.
 */
public class VoconInterpreter implements RecognitionInterpreter<LocalRecognitionResult>
{
    
    /**
    * Returns the interpretation of the recognized input in a standard form through an InterpretedRecognition object.
    * Each choice of the result is added with its phrases; phrases of an out-of-grammar result are marked as not accepted.
    *
    *  @param result LocalRecognitionResult obtained after recognition.
    *  @return an InterpretedRecognition describing the recognition result
    *  @throws InterpretException if the result could not be interpreted.
    */
    @Override
    public InterpretedRecognition getInterpretedResult(LocalRecognitionResult result) throws InterpretException
    {
        ArgumentChecks.check("voconResult", "instanceof VoconResult", result instanceof VoconResult);
        VoconResult voconResult = (VoconResult)result;
        InterpretedRecognition res = new InterpretedRecognition();
        JSONArray list = voconResult.getChoiceList();
        boolean ootAttribute = voconResult.isOutOfGrammar();

        // Builds one choice per JSON entry, in list order. An empty list gives an
        // InterpretedRecognition with no choices.
        for(int i = 0; i < list.length(); i++) {
            try {
                JSONObject jsonObj = list.getJSONObject(i);
                int confidence = jsonObj.getInt("_score");

                //format startRule into proper form (from #startRule to startRule)
                String startRuleString = jsonObj.getString("_startRule");
                // If there is no '#', indexOf returns -1, so the whole string is kept. For example
                // "grammar#cmd" becomes "cmd" and "cmd" stays "cmd".
                String startRule = startRuleString.substring(startRuleString.indexOf('#')+1);
                String transcription = ""; // to build transcription

                // array of json items (each item is either a terminal or slot)
                List<InterpretedRecognition.Phrase> phrases = new ArrayList<InterpretedRecognition.Phrase>();

                // One word list is reused for every item and cleared after each phrase. Phrase
                // must copy it, or every phrase ends up with an empty list.
                List<InterpretedRecognition.Word> subList = new ArrayList<InterpretedRecognition.Word>();  
                JSONArray items = jsonObj.getJSONArray("_items");

                //iterate through items in each JSON object
                for(int j = 0; j < items.length(); j++) {
                    JSONObject obj = items.getJSONObject(j);
                    String ruleName = null ;
                    String slotText;
                    boolean isAccepted = true;
                    
                    // item type: terminal
                    if(obj.getString("_type").equals("terminal"))
                    {
                        String command = obj.getString("_orthography");
                        // The "<...>" filler counts as rejected only when its _conf is non-zero.
                        if(command.equals("<...>") && (obj.getInt("_conf") != 0))
                            isAccepted = false;
                        
                        // Every phrase of an out-of-grammar result is marked not accepted,
                        // whatever the word.
                        isAccepted = isAccepted && !ootAttribute;
                        InterpretedRecognition.Word word = new InterpretedRecognition.Word(command,command,null,obj.getInt("_beginTimeMs"),obj.getInt("_endTimeMs"));
                        // Words are joined with a trailing space; the trim after the loop removes
                        // the last one.
                        transcription += command + ' ';                
                        slotText = command + ' ';

                        subList.add(word);

                    } else //slot
                    {
                        ruleName = obj.getString("_name");
                        // Same '#' stripping as the start rule, giving the slot's rule name.
                        ruleName = ruleName.substring(ruleName.indexOf('#') + 1);
                        JSONArray innerItems = obj.getJSONArray("_items");
                        slotText = "";
                        
                        for(int k = 0; k < innerItems.length(); k++)
                        {
                            obj = innerItems.getJSONObject(k);
                            String command = obj.getString("_orthography");
                            // acceptance follows the last word of the slot
                            isAccepted = !(command.equals("<...>") && (obj.getInt("_conf") != 0)) && !ootAttribute;
                            InterpretedRecognition.Word word = new InterpretedRecognition.Word(command,command,null,obj.getInt("_beginTimeMs"),obj.getInt("_endTimeMs"));
                            transcription += command + ' ';
                            slotText += command + ' ';
                            subList.add(word);
                        }
                    }
                    
                    InterpretedRecognition.Phrase phrase = new InterpretedRecognition.Phrase(ruleName,slotText.trim(),subList,null,isAccepted);
                    phrases.add(phrase);
                    // Clearing is safe only because the phrase no longer depends on this list.
                    subList.clear();
                }
                transcription = transcription.trim();
                
                // add each choice's transcription to the result
                res.addChoice(transcription, startRule , confidence, phrases , null);
            } catch(JSONException ex) {
                Logger.error(this, "Failing to parse VoCon result", ex);
                // Any malformed choice aborts the whole interpretation, so choices already added
                // are discarded.
                throw new InterpretException("Failing to parse VoCon result");
            }
        }
        
        return res;
    }

    /**
    * Returns a boolean indicating whether the recognition result should be processed by the cloud for a second recognition.
    * This is the case when the result contains generic speech or is out of grammar.
    *
    *  @param result LocalRecognitionResult obtained after calling a recognize method.
    *  @param dataParams list of data parameters for cloud recognition.
    *  @return a boolean if the recognized input should be processed by cloud.
    */
    @Override
    public boolean processForCloud(LocalRecognitionResult result, List<DataParam> dataParams)
    {
        ArgumentChecks.check("voconResult", "instanceof VoconResult", result instanceof VoconResult);
        // Unlike the arbitration interpreter, a result with speech and no choices is not sent to
        // the cloud here.
        return (((VoconResult)result).hasGenericSpeech(0) || ((VoconResult)result).isOutOfGrammar());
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
