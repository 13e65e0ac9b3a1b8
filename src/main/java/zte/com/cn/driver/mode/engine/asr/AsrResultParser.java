/*
 * Turns the JSON text of a recognizer result into a DMHaloAsrResult. Gson maps the whole string
 * onto the result type, the confidence is clamped, and the same string is parsed again as a tree
 * so the "object" member can fill domain-specific fields such as the command, search phrase,
 * action id or dictation. An empty or null string gives a fixed placeholder result, while
 * malformed JSON gives null, so callers must handle both.
 */
package zte.com.cn.driver.mode.engine.asr;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talletia.halo.aidl.AsrResult;

import zte.com.cn.driver.mode.utils.DMLog;

public final class AsrResultParser {
    public static DMHaloAsrResult parse(AsrResult asrResult) {
        String jsonString = asrResult.mParsedJsonResult;
        DMLog.logDebug("jsonString = " + jsonString);

        DMHaloAsrResult haloAsrResult = null;
        if (TextUtils.isEmpty(jsonString)) {
            // No parsing happens here: the result carries the "noaction" and "invalid" values and
            // null for the other object fields.
            haloAsrResult = new DMHaloAsrResult("noaction","invalid",0,null, "0",null,null);
        } else {
            Gson gson = new Gson();
            try {
                haloAsrResult = gson.fromJson(jsonString, DMHaloAsrResult.class);

                DMLog.logDebug("haloAsrResult = " + haloAsrResult.toString());

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // A syntax error returns null at once, before clamping or domain parsing.
                return null;
            }

            ConfidenceThresholds.clampConfidence(haloAsrResult);

            // Parses the string a second time; getAsJsonObject requires the top level to be a JSON
            // object and throws otherwise.
            JsonElement element = new JsonParser().parse(jsonString);
            JsonElement resultElement = element.getAsJsonObject().get("object");
            if (resultElement != null) {
                parseDomainResult(resultElement, haloAsrResult);
            }
        }
        return haloAsrResult;
    }

    /**
     * The domain is tested before the action, and the first match wins: a "web" result whose
     * action is "query_weather" gets only a search phrase. Nothing is set when the domain is null.
     */
    private static void parseDomainResult(JsonElement rusultElement, DMHaloAsrResult haloAsrResult) {
        String domain = haloAsrResult.getDomain();
        if (domain != null) {
            String action = haloAsrResult.getAction();

            if (domain.equals("dynamic_phrase")) {
                JsonElement phraseElement = rusultElement.getAsJsonObject().get("phrase");
                String phrase = phraseElement.getAsString();
                DMLog.logDebug("command = " + phrase);
                haloAsrResult.setCommand(phrase);
            } else if (domain.equals("web")) {
                JsonElement phraseElement = rusultElement.getAsJsonObject().get("searchPhrase");
                // toString gives the JSON text, so a string value keeps its quotes here, unlike
                // getAsString in the "dynamic_phrase" branch.
                String phrase = phraseElement.toString();
                DMLog.logDebug("searchPhrase = " + phrase);
                haloAsrResult.setSearchPhrase(phrase);
            } else if (domain.equals("ola")) {
                JsonElement dataArray = rusultElement.getAsJsonObject().get("data");
                // Only the first element of the "data" array is read; an empty array makes get(0)
                // throw.
                JsonElement dataObject = dataArray.getAsJsonArray().get(0);
                JsonElement destNameElement = dataObject.getAsJsonObject().get("destName");
                String destName = destNameElement.toString();
                DMLog.logDebug("destName=" + destName);
                haloAsrResult.setCommand(destName);
            } else if (action != null && action.equals("query_weather")) {
                JsonElement phraseElement = rusultElement.getAsJsonObject().get("dictation");
                String phrase = phraseElement.getAsString();
                DMLog.logDebug("command = " + phrase);
                haloAsrResult.setCommand(phrase);
                // Weather queries also set action id "201", along with the dictation text as the
                // command.
                haloAsrResult.setActionId("201");
            } else if (action != null && action.equals("sms_dictation")) {
                DMLog.logDebug("sms_dictation");
                parseSmsBody(rusultElement, haloAsrResult);

            } else {
                DMLog.logDebug("not web result");
            }
        }
    }

    /**
     * Sets the dictation only when "is_final_sms" is true; a non-final body is only logged. When
     * "sms_body" is present, "is_final_sms" must be present too, or getAsBoolean is called on
     * null.
     */
    private static void parseSmsBody(JsonElement rusultElement, DMHaloAsrResult haloAsrResult) {
        JsonElement smsBodyElement = rusultElement.getAsJsonObject().get("sms_body");
        JsonElement isFinalSmsElement = rusultElement.getAsJsonObject().get("is_final_sms");
        if (smsBodyElement != null) {
            String smsBodyContent = smsBodyElement.getAsString();
            Boolean isFinalSms = isFinalSmsElement.getAsBoolean();
            DMLog.logDebug("parseSmsBodyResult smsBodyContent =" + smsBodyContent + ",isFinalSms=" + isFinalSms);
            if (isFinalSms) {
                haloAsrResult.setDictation(smsBodyContent);
            }
        }

    }
}
