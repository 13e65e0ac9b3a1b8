/*
 * Carries the success flag of an adaptation with its logging text, and converts to and from JSON
 * under the keys "status" and "misclogging", so toJSON output can be read back by createFromJSON.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the status of an adaptation and its logging information.
 * @hide
 */
public class ElvisAdaptationResult implements JSONCompliant {

    private final boolean status;
    private final String miscLogging;

    /**
     * @hide
     */
    ElvisAdaptationResult(boolean status, String miscLogging) {
        this.status = status;
        this.miscLogging = miscLogging;     
    }
    
    /**
     * @hide
     */
    public boolean getStatus() {
        return status;
    }
    
    public String getMiscLogging() {
    	return miscLogging;
    }
    
    @Override
    public JSONObject toJSON(){
    	com.ixnotec.dragon.toolkit.util.json.SafeJSONObject json = new com.ixnotec.dragon.toolkit.util.json.SafeJSONObject();
    	json.tryPut("status", Boolean.valueOf(status));
    	json.tryPut("misclogging", miscLogging);
    	return json;
    }
    
    /**
     * @hide
     */
    public static ElvisAdaptationResult createFromJSON(JSONObject json) throws JSONException{
    	// A missing key makes these getters throw JSONException rather than fall back to a
    	// default.
    	boolean status = json.getBoolean("status");
    	String misclogging = json.getString("misclogging");
    	return new ElvisAdaptationResult(status, misclogging);
    }
    
    @Override
    public final String toString(){
    	// Only the status flag appears; the logging text is left out.
    	return status ? "true" : "false";
    }
}
