package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract class that represents an ASR result returned by a local recognizer.
 */
public abstract class LocalRecognitionResult {

    /**
     * The JSON representation of the raw recognition result, or null if the
     * raw result string could not be parsed.
     */
    protected final JSONObject _rawResult;

    /**
     * Creates a new result from the raw JSON String return from ASR.
     */
    public LocalRecognitionResult(String rawResultStr) {
        // An empty string is rejected here; text that isn't valid JSON is only logged and leaves
        // _rawResult null.
        ArgumentChecks.checkNotEmpty("rawResultStr", rawResultStr);

        JSONObject res = null;
        try {
            res = new JSONObject(rawResultStr);
        } catch (JSONException e) {
            Logger.error(this, "Unable to parse raw result.", e);
        }
        // Assigned after the try so the final field is set exactly once, whether parsing succeeded
        // or not.
        _rawResult = res;
    }

    /**
     * Creates a new result from the raw JSON result returned by ASR.
     */
    public LocalRecognitionResult(JSONObject rawResult) {
        ArgumentChecks.checkNotNull("rawResult", rawResult);
        _rawResult = rawResult;
    }

    /**
     * Returns the raw JSON of the result. Can be used for parsing any 
     * result attributes not exposed by the API.
     */
    public JSONObject getRawResult() {
        return _rawResult;
    }

    @Override
    public String toString() {
        return "LocalRecognitionResult [_rawResult=" + _rawResult + "]";
    }


}
