/*
 * Carries a raw JSON text in mResult and reads single values from it by key on demand.
 */
package com.daldatec.netcontrol.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultStr extends BaseObject {
    
    public String mResult = null;
    
    public ResultStr()
    {
    }
    
    public String getValue(String key)
    {
        String value = null;
        if (null != mResult 
                && null != key
                && !"".equals(key))
        {
            try {
                // mResult is parsed anew on each call. With {"a":1}, getValue("a") gives "1" and
                // getValue("b") gives "" from optString, while a null or empty key, a null mResult
                // or unparsable text gives null.
                JSONObject base = new JSONObject(mResult);
                value = base.optString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    @Override
    public String toString() {
        return "ResultStr [mResult=" + mResult + "]";
    }
    
}
