/*
 * Holds a VoCon warning code and its English text, looked up by using the code as an index into
 * Reason.reasonTexts. Only the code travels through JSON: toJSON writes it under "code", and
 * createFromJSON checks it against the table bounds before building a new warning.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class VoconWarning implements JSONCompliant {
  
  /** Constants representing various common VoCon warnings */
  public static class Reason {
    public static final int NONE = 0;
    public static final int BAD_SNR = 1;
    public static final int OVERLOAD = 2;
    public static final int TOO_QUIET = 3;
    public static final int NO_SIGNAL = 4;
    public static final int POOR_MIC = 5;
    public static final int NO_LEADING_SILENCE = 6;
    
    /**
     * Entry N describes the constant with value N, so the constants and texts must stay in the
     * same order.
     */
    private static final String [] reasonTexts = {
      "None",
      "The signal to noise ratio is too low",
      "The speech level is too loud",
      "The speech level is too weak",
      "No or very low input signal",
      "The AGC cannot adjust the gain to get the input signal in the proper range",
      "The recording apparantly does not start with leading silence"
    };
  }

  private final int reasonCode;
  private final String reason;

  VoconWarning(int reasonCode) {
    this.reasonCode = reasonCode;
    // There is no range check here; a code outside 0 to 6 throws ArrayIndexOutOfBoundsException,
    // so callers must pass one of the Reason constants.
    this.reason = Reason.reasonTexts[reasonCode];
  }
  
  /** Returns the warning's reason code, which is one of {@link Reason} */
  public int getReasonCode() {
    return this.reasonCode;
  }
  
  /** Returns a human-readable (in English) description of the warning */
  public String getReason() {
    return this.reason;
  }
  
  @Override
  public JSONObject toJSON() {
    ToolkitJSONObject o = new ToolkitJSONObject();
    o.tryPut("code", Integer.valueOf(reasonCode));
    return o;
  }
  
  public static VoconWarning createFromJSON(JSONObject obj) throws JSONException {
    int c = obj.getInt("code");
    // Example: code 6 is accepted and gives NO_LEADING_SILENCE, while 7 or -1 throws
    // JSONException.
    if(c<0 || c >= VoconWarning.Reason.reasonTexts.length) {
      throw new JSONException("Invalid code"); 
    }
    return new VoconWarning(c);
  }
  
  @Override
  public final String toString() {
    return this.reason;
  }
  
}
