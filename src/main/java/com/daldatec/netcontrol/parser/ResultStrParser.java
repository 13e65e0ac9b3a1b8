/*
 * Wraps a response as text in a ResultStr instead of mapping fields: parseObject re-serializes the
 * parsed object, while parseRaw keeps the input string exactly as given.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.ResultStr;

import org.json.JSONObject;

/**
 * 仅仅只是将Json data 数据转换成String，而不需要其他多余的解析
 */
public final class ResultStrParser extends JsonParser {

    @Override
    public final BaseObject parseObject(JSONObject jsonObject) {
        ResultStr result = new ResultStr();
        result.mResult = jsonObject.toString();
        return result;
    }

    @Override
    public final BaseObject parseRaw(String jsonStr) {
        ResultStr result = new ResultStr();
        // Only the raw path sets the error code, to 0; the JSONObject path leaves it at its
        // default.
        result.setErrorCode(0);
        result.mResult = jsonStr;
        return result;
    }

    private static ResultStr buildFromJson(JSONObject jsonObject) {
        ResultStr result = new ResultStr();
        result.mResult = jsonObject.toString();
        return result;
    }

    /**
     * Static form of parseRaw with the same result.
     */
    private static ResultStr buildFromRaw(String jsonStr) {
        ResultStr result = new ResultStr();
        result.setErrorCode(0);
        result.mResult = jsonStr;
        return result;
    }
}
