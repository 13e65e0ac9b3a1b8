/*
 * Parses a raw VoCon result JSON, held as _rawResult by the superclass, once in the constructor
 * into one of two shapes. One is an N-best list with speech and grammar flags, top confidence and
 * user ID; the other is a table of interpretations. Accessors pass the matching result type to
 * ArgumentChecks, so each one serves only one shape. After construction, the package-level setters
 * derive the wake-up phrase and wake-up type from the top hypothesis, and the timestamp getters
 * add offsets from that hypothesis to the base timestamp. Parse errors are logged rather than
 * thrown, leaving whatever fields were already set.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJSONObject;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VoconResult extends LocalRecognitionResult
    implements JSONCompliant {

  public enum ResultType {
    NBEST, TABLE, UNKNOWN
  }
  
  /**
   * Plain int constants rather than an enum; getWakeupType returns one of these, and it stays
   * UNKNOWN until setWakeupType finds a start rule.
   */
  public class WakeupType {
    public static final int UNKNOWN = 0;
    public static final int REGULAR = 1;
    public static final int SEAMLESS = 2;
  }


  /**
   * Returned by both timestamp getters when the base timestamp equals this value or the needed
   * offset cannot be parsed.
   */
  public final static int REF_WAKEUP_TIMESTAMP_UNAVAILABLE = -1;

  
  /**
   * Stays UNKNOWN when the type string is missing or unrecognized; every type-checked accessor
   * then gets a false condition.
   */
  private ResultType resultType = ResultType.UNKNOWN;
  private boolean speech = false;
  private boolean outOfGrammar = false;
  private JSONArray choiceList = null;
  private JSONArray interpretationList = null;
  private int confidence = -1;
  private int userID = 0;
  
  /* Base for the wake-up timestamps; -1 when unavailable. */
  private long baseTimestamp;

  private String recognizedWakeupPhrase;
  private int wakeupType;
  
  VoconResult(String rawResult, long recognitionInitTimestamp) {
    super(rawResult);

    baseTimestamp = recognitionInitTimestamp;
    recognizedWakeupPhrase = null;
    
    // Wake-up type can be changed later through setWakeupType, so let's get going with a safe
    // default
    wakeupType = WakeupType.UNKNOWN;
    
    // Parse internal vocon result into nicer format
    try {
      String _resType = _rawResult.getString("_resultType");
      if (_resType.equals("NBest")) {
        resultType = ResultType.NBEST;
        speech = (_rawResult.getString("_isSpeech").equals("yes") ? true : false);
        // True only for an exact "no"; any other value counts as in grammar.
        outOfGrammar = (_rawResult.getString("_isInGrammar").equals("no") ? true : false);
        choiceList = _rawResult.getJSONArray("_hypotheses");
        // Confidence and user ID are read from the first hypothesis only; an empty list keeps -1
        // and 0.
        if(choiceList.length() > 0 ) {
            confidence = choiceList.getJSONObject(0).getInt("_conf");
            
            JSONArray items = choiceList.getJSONObject(0).getJSONArray("_items");
            // Search for userID from personal grammars (if active).
            int parsedUserId = 0;
            for(int i = 0; i < items.length(); i++) {
              JSONObject item = items.getJSONObject(i);
              if(item.getString("_type").equals("tag")) {
                  JSONArray tagItems = item.getJSONArray("_items");
                  for(int j = 0; j < tagItems.length(); j++) {
                      JSONObject tagItem = tagItems.getJSONObject(j);
                      // The break below leaves only this tag's loop. Later tag items are still
                      // scanned, and a later "_userID.lo32" replaces the value found, even when it
                      // is zero. Example: tags giving 7 then 0 end with userID 0.
                      if(tagItem.has("_userID.lo32")) {
                          parsedUserId = tagItem.getInt("_userID.lo32");
                          if(parsedUserId > 0) {
                              break;
                          }
                      }
                  }
              }
            }
            // Assigned after the whole scan, so a JSONException midway leaves userID at 0 while
            // confidence is already set.
            userID = parsedUserId;
        }
      } else if (_resType.equals("Table")) {
        resultType = ResultType.TABLE;
        // Table results set only this list; the speech, grammar and confidence fields keep their
        // defaults.
        interpretationList = _rawResult.getJSONArray("_interpretations");
      } else {
        Logger.error(this, "VoCon result type not supported.");
      }
    }
    catch (JSONException e) {
      // Construction still completes; fields assigned before the failing key keep their values,
      // and later ones keep their defaults.
      Logger.error(this, "Unable to parse VoCon results.", e);
    }
  }

  public final ResultType getResultType() {
    return resultType;
  }

  public final boolean isSpeech() {
    ArgumentChecks.checkArgument("ResultType", resultType==ResultType.NBEST);
    return speech;
  }

  public final boolean isOutOfGrammar() {
    ArgumentChecks.checkArgument("ResultType", resultType==ResultType.NBEST);
    return outOfGrammar;
  }

  /**
   * Searches the hypothesis at choiceIndex for a terminal with orthography "<...>" and confidence
   * above zero. It checks top-level terminals and one level of terminals inside other items. An
   * index at or past the list length, or a parse error, gives false.
   */
  public final boolean hasGenericSpeech(int choiceIndex) {
    ArgumentChecks.checkArgument("ResultType", resultType==ResultType.NBEST);

    boolean hasGenericSpeech = false;
    try {
      if (choiceIndex < choiceList.length()) {
        JSONArray items = choiceList.getJSONObject(choiceIndex).getJSONArray("_items");

        for(int i = 0; i < items.length(); i++) {
          JSONObject item = items.getJSONObject(i);
          if(item.getString("_type").equals("terminal")) {
            if (item.getString("_orthography").equals("<...>") && item.getInt("_conf") > 0) {
              hasGenericSpeech = true;
              break;
            }
          }
          else {
            JSONArray subitems = item.getJSONArray("_items");
            for(int j = 0; j < subitems.length(); j++) {
              JSONObject subitem = subitems.getJSONObject(j);
              if(subitem.getString("_type").equals("terminal")) {
                if (subitem.getString("_orthography").equals("<...>") && subitem.getInt("_conf") > 0) {
                  hasGenericSpeech = true;
                  // Leaves only the sub-item loop; the outer loop keeps scanning, but the result
                  // stays true.
                  break;
                }
              }
            }
          }
        }
      }
    }
    catch (JSONException e) {
      Logger.error(this, "Unable to detect generic speech data", e);
    }

    return hasGenericSpeech;
  }

  public final int getConfidence() {
    ArgumentChecks.checkArgument("ResultType", resultType==ResultType.NBEST);
    return confidence;
  }

  public final int getUserID() {
    ArgumentChecks.checkArgument("ResultType", resultType==ResultType.NBEST);
    return userID;
  }
  
  final void setRecognizedWakeupPhrase(List<String> wakeupPhrases) {
    // Returns without change when there is no hypothesis, so recognizedWakeupPhrase stays null or
    // keeps an earlier value.
    if (choiceList == null || choiceList.length() == 0) {
      return ;
    }
    
    try {
      final String startRule = choiceList.getJSONObject(0).optString("_startRule");
      if (startRule == null || startRule.length() == 0) {
        return ;
      }
      
      // The start rule is read as a decimal hash, then '#', then the rest. Example: "12345#x"
      // gives idx 5 and hash 12345; no '#' gives -1 and a leading '#' gives 0, and both of those
      // return.
      final int idx = startRule.indexOf("#");
      if (idx <= 0) {
        return ;
      }
      
      // A non-numeric prefix throws NumberFormatException, which is caught below like any other
      // exception.
      final Integer startRuleHash = Integer.valueOf(startRule.substring(0, idx));
      
      Iterator<String> iterator = wakeupPhrases.iterator();
      while (iterator.hasNext()) {
        String phrase = iterator.next();
        // Matches by String.hashCode, so the first phrase in iteration order whose hash equals the
        // prefix wins, even if several phrases share it.
        if (phrase.hashCode() == startRuleHash.intValue()) {
          // The previous phrase is kept when nothing matches
          recognizedWakeupPhrase = phrase;
          break;
        }
      }
    } 
    catch (Exception e) {
      Logger.error(this, "Error setting recognized wake-up phrase", e);
    }
  }
  
  /**
   * Builds the phrase from the first item of the top hypothesis. A terminal gives its orthography
   * plus a space; otherwise the orthographies of its sub-items are joined, each followed by a
   * space. Example: sub-items "hi" and "there" give "hi there ".
   */
  final void setRecognizedGatePhrase() {
    if (choiceList == null || choiceList.length() == 0) {
      return ;
    }
    
    try {
      JSONObject startRule = choiceList.getJSONObject(0).getJSONArray("_items").getJSONObject(0);
      if (startRule.getString("_type").equals("terminal")) {
        recognizedWakeupPhrase = startRule.getString("_orthography") + " ";
      } 
      else {
        JSONArray gate = startRule.getJSONArray("_items");
        // Reset before appending, so a parse error partway through leaves only the words gathered
        // so far.
        recognizedWakeupPhrase = "";
        for (int j = 0; j < gate.length(); ++j) {
          recognizedWakeupPhrase += gate.getJSONObject(j).getString("_orthography") + " ";
        }
      }
    } catch (JSONException e) {
      Logger.error(this, "setRecognizedGatePhrase unable to parse Vocon results.", e);
    }
    Logger.error(this, "setRecognizedGatePhrase " + recognizedWakeupPhrase);
  }
  
  final void setWakeupType() {
    if (choiceList == null || choiceList.length() == 0) {
      return ;
    }
    
    try {
      final String startRule = choiceList.getJSONObject(0).optString("_startRule");
      if (startRule != null && startRule.length() > 0) {
        // Any start rule containing "seamless" gives SEAMLESS and any other non-empty one gives
        // REGULAR; a missing or empty rule leaves the type unchanged.
        wakeupType = startRule.contains("seamless") ? WakeupType.SEAMLESS : WakeupType.REGULAR;
      }
    }
    catch (Exception e) {
      Logger.error(this, "Error setting recognized wake-up type", e);
    }
  }

  public final String getRecognizedWakeupPhrase() {
    ArgumentChecks.checkArgument("ResultType", resultType==ResultType.NBEST);
    return recognizedWakeupPhrase;
  }
  
  public final int getWakeupType() {
    ArgumentChecks.checkArgument("ResultType", resultType==ResultType.NBEST);
    return wakeupType;
  }


  public final long getWakeupStartTimestamp() {
    ArgumentChecks.checkArgument("ResultType", resultType==ResultType.NBEST);

    long wuwStartTimestampInMs = REF_WAKEUP_TIMESTAMP_UNAVAILABLE;
    
    // Example: base 1000 and "_beginTimeMs" 250 give 1250. optInt yields 0 when the key is
    // missing, so the result falls back to the base.
    if (baseTimestamp != REF_WAKEUP_TIMESTAMP_UNAVAILABLE) {
      try {
        JSONObject topResult = choiceList.getJSONObject(0);
        wuwStartTimestampInMs = baseTimestamp + topResult.optInt("_beginTimeMs");
      }
      catch (JSONException e) {
        Logger.error(this, "Unable to parse wake-up start timestamp.", e);
      }
    }

    return wuwStartTimestampInMs;
  }
  
  public final long getWakeupEndTimestamp() {
    ArgumentChecks.checkArgument("ResultType", resultType==ResultType.NBEST);

    long wuwEndTimestampInMs = REF_WAKEUP_TIMESTAMP_UNAVAILABLE;
    
    if (baseTimestamp != REF_WAKEUP_TIMESTAMP_UNAVAILABLE) {
      try {
        JSONObject topResult = choiceList.getJSONObject(0);
        // Only the first item of the top hypothesis is examined; its sub-items are scanned for the
        // orthography "wuw_X".
        JSONObject gate = topResult.getJSONArray("_items").getJSONObject(0);
        JSONArray gateItems = gate.getJSONArray("_items");
        for(int i = 0; i < gateItems.length(); i++) {
          JSONObject item = gateItems.getJSONObject(i);
          String orthography = item.getString("_orthography");
          if(orthography.equals("wuw_X")) {
            // There is no break, so the last matching sub-item wins. Example: base 1000 and
            // "_endTimeMs" 900 give 1900; with no match the result stays -1.
            wuwEndTimestampInMs = baseTimestamp + item.getInt("_endTimeMs");
          }
        }
      }
      catch (JSONException e) {
        Logger.error(this, "Unable to parse wake-up end timestamp.", e);
      }
    }

    return wuwEndTimestampInMs;
  }

  public final JSONArray getChoiceList() {
    ArgumentChecks.checkArgument("ResultType", resultType==ResultType.NBEST);
    return choiceList;
  }

  public final int getChoiceCount() {
    ArgumentChecks.checkArgument("ResultType", resultType==ResultType.NBEST);
    return choiceList.length();
  }

  public final JSONArray getInterpretationList() {
    ArgumentChecks.checkArgument("ResultType", resultType==ResultType.TABLE);
    return interpretationList;
  }

  public final int getInterpretationCount() {
    ArgumentChecks.checkArgument("ResultType", resultType==ResultType.TABLE);
    return interpretationList.length();
  }

  @Override
  public final JSONObject toJSON() {
    ToolkitJSONObject o = new ToolkitJSONObject();

    // Only the raw result is written; the base timestamp and the wake-up phrase and type set later
    // are not included.
    o.tryPut("rawres", _rawResult);

    return o;
  }

  public final String toString() {
    // N-best text is built from the orthographies of the top hypothesis: terminals directly, and
    // one level of sub-items of other items, each followed by a space. Sub-items are not filtered
    // by type. A parse error returns the text gathered so far.
    if( resultType == ResultType.NBEST ) {
      String top = "";
      try {
        JSONArray topArray = choiceList.getJSONObject(0).getJSONArray("_items");
        for(int i = 0; i < topArray.length(); i++) {
          JSONObject item = topArray.getJSONObject(i);
          if(item.getString("_type").equals("terminal")) {
            top += item.getString("_orthography")+" ";
          }
          else {
            JSONArray subarr = item.getJSONArray("_items");
            for(int j = 0; j < subarr.length(); j++) {
              top += subarr.getJSONObject(j).getString("_orthography")+" ";
            }
          }
        }
      }
      catch (JSONException e) {
        Logger.error(this, "Failed to parse top-entry.", e);
      }
      return top;
    } else {
      return super.toString();
    }
  }

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    // Hashes the same fields that equals compares, including the wake-up phrase and type set after
    // construction, so the hash changes when those setters run. _rawResult from the superclass is
    // not included.
    result = prime * result + confidence;
    result =
        prime * result
            + ((interpretationList == null) ? 0 : interpretationList.hashCode());
    result = prime * result + (outOfGrammar ? 1231 : 1237);
    result = prime * result + (speech ? 1231 : 1237);
    result = prime * result + ((choiceList == null) ? 0 : choiceList.hashCode());
    // Folds the 64-bit timestamp into an int the same way Long.hashCode does.
    result = prime * result + (int) (baseTimestamp ^ (baseTimestamp >>> 32));
    result = prime * result + ((resultType == null) ? 0 : resultType.hashCode());
    result = prime * result + userID; 
    result = prime * result + ((recognizedWakeupPhrase == null) ? 0 : recognizedWakeupPhrase.hashCode());
    result = prime * result + wakeupType;
    return result;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    VoconResult other = (VoconResult) obj;
    if (confidence != other.confidence) {
      return false;
    }
    if (interpretationList == null) {
      if (other.interpretationList != null) {
        return false;
      }
    }
    else if (!interpretationList.equals(other.interpretationList)) {
      return false;
    }
    if (outOfGrammar != other.outOfGrammar) {
      return false;
    }
    if (speech != other.speech) {
      return false;
    }
    if (choiceList == null) {
      if (other.choiceList != null) {
        return false;
      }
    }
    else if (!choiceList.equals(other.choiceList)) {
      return false;
    }
    if (baseTimestamp != other.baseTimestamp) {
      return false;
    }
    if (resultType != other.resultType) {
      return false;
    }
    if (userID != other.userID) {
      return false;
    }
    if (recognizedWakeupPhrase == null) {
      if (other.recognizedWakeupPhrase != null) {
        return false;
      }
    } else if (!recognizedWakeupPhrase.equals(other.recognizedWakeupPhrase)) {
      return false;
    }
    if (wakeupType != other.wakeupType) {
      return false;
    }
    return true;
  }
}
