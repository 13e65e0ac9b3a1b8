/*
 * Parses one recognition-result JSON string twice during construction. It builds a JSONObject for
 * field lookups and uses Gson to build a DMHaloAsrResult. When the Gson confidence is zero, it is
 * filled in from the JSON, and then it is passed to ConfidenceThresholds.clampConfidence.
 * Subclasses implement parse to append zero or more RecognitionResult entries, using the shared
 * helpers here for domain and action lookup, command building and fixed choice text.
 * isLowConfidence lets a caller discard the parser before calling parse.
 */
package zte.com.cn.driver.mode.engine.asr.intent;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.engine.asr.ConfidenceThresholds;
import zte.com.cn.driver.mode.engine.asr.DMHaloAsrResult;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.EngineTagUtil;
import zte.com.cn.driverMode.R;

/**
 * 语音识别结果解析基类，子类需负责实现具体解析.
 */

public abstract class BaseAsrParser {

    protected Context context;

    /**
     * Raw result tree that every subclass reads; it is set only in the constructor and stays null
     * if jsonData is not a valid JSON object.
     */
    protected JSONObject jsonObject;

    /**
     * Gson view of the same JSON; setHaloAsrConfidence may overwrite its confidence before it is
     * clamped.
     */
    protected DMHaloAsrResult haloResult;

    public BaseAsrParser(Context context, String jsonData) {
        this.context = context;
        try {
            jsonObject = new JSONObject(jsonData);
            haloResult = new Gson().fromJson(jsonData, DMHaloAsrResult.class);
            // Must run after haloResult is built, because it reads and writes haloResult's
            // confidence.
            setHaloAsrConfidence(jsonObject);
            DMLog.logDebug("jsonData =" + jsonObject+"haloAsrResult="+haloResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs outside the try, so clamping happens whether or not the confidence fill-in
        // succeeded.
        ConfidenceThresholds.clampConfidence(haloResult);

    }

    /**
     * 判断命令的置信度是否小于系统配置的最小可接受值.
     */
    public boolean isLowConfidence() {

        boolean needFilter = false;
        // The threshold is also the fallback value: resolveConfidence returns it unchanged when no
        // confidence can be read, so such a result is never filtered.
        int minConfidence = new ConfidenceThresholds().getThreshold("base_confine");
        int confidence = resolveConfidence(jsonObject, minConfidence);
        DMLog.logDebug("minConfidence:" + minConfidence + ", confidence:" + confidence);
        // Strictly below filters: with a threshold of 3000, confidence 2999 is filtered and 3000
        // passes.
        if (confidence < minConfidence) {
            needFilter = true;
        }
        return needFilter;
    }

    /**
     * 子类需负责实现具体解析，解析出的命令条数可能是0～n.
     */
    public abstract void parse(List<RecognitionResult> list);


    /**
     * 当云端设置的置信度值为0的时候，从confidence中获取置信度数值
     */
    protected void setHaloAsrConfidence(JSONObject muticloudResultJsonObject) {
        // Only a zero confidence is filled in; a nonzero value from Gson is kept as is.
        if (haloResult.getConfidence() != 0) {
            return;
        }
        if (!muticloudResultJsonObject.has("object")) {
            return;
        }

        try {
            JSONObject resultObjectJsonObject = muticloudResultJsonObject
                    .getJSONObject("object");
            DMLog.logDebug("setHaloAsrConfidence object:" + resultObjectJsonObject.toString());
            int haloAsrConfidence;
            // With contacts present, the first contact's confidence stands for the whole result;
            // otherwise the object's own confidence field is used.
            if (resultObjectJsonObject.has("contacts")) {
                JSONArray contactArray = resultObjectJsonObject
                        .getJSONArray("contacts");
                DMLog.logDebug("setHaloAsrConfidence contactArray:" + contactArray.toString());
                // An empty contacts array or a missing confidence key throws JSONException, which
                // is caught below and leaves the confidence at zero.
                JSONObject contactObj= new JSONObject(contactArray.get(0).toString());
                DMLog.logDebug("setHaloAsrConfidence contactObj=" + contactObj.toString());
                haloAsrConfidence=contactObj.getInt("confidence");
            }else{
                haloAsrConfidence=resultObjectJsonObject.getInt("confidence");
            }

            DMLog.logDebug("setHaloAsrConfidence:" + haloAsrConfidence);
            haloResult.setConfidence(haloAsrConfidence);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**判断开启Halo_ASR+TTS，从集中地方获取confidence值
     */
    protected int resolveConfidence(JSONObject jsonObj, int minConfidence){
        try {
            // When the Halo ASR+TTS path is on, the filled-in and clamped haloResult value is
            // used; otherwise the top-level confidence field is read. The parameter doubles as the
            // return value, so it comes back unchanged when neither source gives a value or getInt
            // fails.
            if(EngineTagUtil.isHaloIflyAsrTtsEnabled(context)){
                minConfidence = haloResult.getConfidence();
            }else{
                if (jsonObj.has("confidence")) {
                    minConfidence = jsonObj.getInt("confidence");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return minConfidence;
    }

    protected String getDomain(JSONObject jsonobj){
        // Returns an empty string when the key is absent, so callers can compare with equals
        // without a null check.
        String domain="";
        try {
            domain= jsonobj.getString("domain");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return domain;
    }

    protected String getAction(JSONObject jsonobj){
        String action="";
        try {
            action= jsonobj.getString("action");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return action;
    }

    /**构造RecognitionResult对象
     */
    protected void addCommand(List<RecognitionResult> results, List<String> list, int confidence, int actionId){
        RecognitionResult recog = new RecognitionResult(confidence, actionId);
        recog.setResults(list);
        // Each call appends one candidate, so repeated calls build several candidates in call
        // order.
        results.add(recog);
    }

    protected void addActionText(List<String> list) throws JSONException{
        // actionId 3001 to 3004 maps to the first through fourth choice strings; any other id adds
        // an empty string so the list still gets exactly one entry. Example: 3002 adds
        // cmd_string_second.
        int actionId = jsonObject.getInt("actionId");
        switch(actionId) {
            case 3001:
                list.add(context.getString(R.string.cmd_string_first));
                break;
            case 3002:
                list.add(context.getString(R.string.cmd_string_second));
                break;
            case 3003:
                list.add(context.getString(R.string.cmd_string_third));
                break;
            case 3004:
                list.add(context.getString(R.string.cmd_string_fourth));
                break;
            default:
                list.add("");
                break;
        }
    }

    protected void addYesNoText(List<String> list) throws JSONException{
        // Read as a string, so a numeric id is compared by its text; only "14002" gives the "no"
        // text and every other value gives the "yes" text.
        String actionId = jsonObject.getString("actionId");
        String content;
        content = context.getString(R.string.cmd_string_yes1);
        if("14002".equals(actionId)){
            content = context.getString(R.string.cmd_string_no2);
        }
        list.add(content);
    }
}
