/*
 * Builds call candidates from the "object.contacts" array, adding one RecognitionResult per
 * contact that has a recognised field. Its strings start with the call text when both domain and
 * action are "call". That text is followed by the first field found among name (plus phoneType),
 * number, yellow_page and garbage. Per-contact parsing shares the isCallCmd and actionId fields:
 * parse sets isCallCmd before the loop, and parseContactInfo resets actionId for each contact. If
 * the list is still empty and the result is a call, a bare call command with confidence 5000 and
 * action id -1 is added.
 */
package zte.com.cn.driver.mode.engine.asr.intent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * 根据Halo解析返回结果，返回打电话命令，用于联系人拨号
 */

public class ContactCallParser extends BaseAsrParser {

    public ContactCallParser(Context context,String jsonData) {
        super(context, jsonData);
    }

    /**
     * Set at the start of parse; read by parseContact and parseContactInfo for each contact.
     */
    private boolean isCallCmd = false;

    /**
     * Action id of the contact being parsed; parseContactInfo resets it to -1 and parseContact
     * reads it right after.
     */
    private int actionId;

    @Override
    public void parse(List<RecognitionResult> list) {
        RecognitionResult recognitionResult;

        try {

            // Computed before object is read, so the fallback after the try still knows this was a
            // call even if object or contacts is missing.
            isCallCmd = getDomain(jsonObject).equals("call")
                    && getAction(jsonObject).equals("call");

            JSONObject resultObjectJsonObject = jsonObject
                    .getJSONObject("object");
            JSONArray contactArray = resultObjectJsonObject.getJSONArray("contacts");
            DMLog.logDebug("array.length():" + contactArray.length() + ", isCallCmd:" + isCallCmd);
            // A JSONException on any element ends the loop; results already added stay in the
            // list.
            for (int i = 0; i < contactArray.length(); i++) {
                JSONObject contactObject = contactArray.getJSONObject(i);
                recognitionResult = parseContact(contactObject);
                if (recognitionResult != null) {
                    list.add(recognitionResult);
                }
            }
        } catch (JSONException e) {
            DMLog.logDebug("parseCmd:" + e.getMessage());
        }

        // Checks the caller's whole list, so any entry already in it, added here or before,
        // suppresses the fallback.
        if (list.isEmpty() && isCallCmd) {
            List<String> callResultList = new ArrayList<>();
            callResultList.add(context.getString(R.string.cmd_string_call1));
            addCommand(list, callResultList, 5000, -1);
        }
    }

    private RecognitionResult parseContact(JSONObject contactObj) throws JSONException {

        List<String> results = new ArrayList<>(); // 识别到的结果

        // Putting the call text first gives results such as [call text, name, phoneType].
        if (isCallCmd) {
            results.add(context.getString(R.string.cmd_string_call1));
        }

        boolean isRecognized = parseContactInfo(results, contactObj);

        RecognitionResult recognitionResult = null;

        if (isRecognized) {
            // Only recognised contacts need a confidence; if it is missing, the exception leaves
            // parse's loop.
            int confidence = contactObj.getInt("confidence");

            recognitionResult = new RecognitionResult(confidence, actionId);
            recognitionResult.setResults(results);
        }

        return recognitionResult;
    }

    /**
     * 联系人相关参数解析，依次解析:
     * 1.姓名和phoneype
     * 2.（手机号/电话号）
     * 3.黄页
     * 4.废话
     */
    private boolean parseContactInfo(List<String> results, JSONObject contactObj) {

        boolean isRecognized = false;

        // Reset here because the field keeps its value between contacts; name, garbage and
        // no-match cases keep -1.
        actionId = -1;

        // The order sets priority, so a contact with a name is never treated as a number even if
        // both are present. Number and yellow-page matches get 119 for a call command and 1190
        // otherwise.
        if (parseNameAndType(results, contactObj)) {
            isRecognized = true;
        } else if (parseNumber(results, contactObj)) {
            actionId = isCallCmd ? Integer.parseInt("119")
                    : Integer.parseInt("1190");
            isRecognized = true;
        } else if (parseYellowPage(results, contactObj)) {
            actionId = isCallCmd ? Integer.parseInt("119")
                    : Integer.parseInt("1190");
            isRecognized = true;
        } else if (parseGarbage(results, contactObj)) {
            isRecognized = true;
        }
        return isRecognized;
    }

    private boolean parseNameAndType(List<String> results, JSONObject contactObj) {
        boolean isRecognized = false;
        try {
            String name = contactObj.getString("name");
            results.add(name);
            // Recognition holds once the name is added; if phoneType is then missing, results
            // contain only the name.
            isRecognized = true;
            DMLog.logDebug("name:" + name);

            String phoneType = contactObj.getString("phoneType");
            results.add(phoneType);
            DMLog.logDebug("phoneType:" + phoneType);
        } catch (JSONException e) {
            DMLog.logDebug("parseContactNameAndNumType:" + e.getMessage());
        }
        return isRecognized;
    }

    private boolean parseNumber(List<String> results, JSONObject contactObj) {
        boolean isRecognized = false;
        try {
            // Each field helper appends at most one string and reports success only when its key
            // is present.
            String number = contactObj.getString("number");
            results.add(number);
            isRecognized = true;

            DMLog.logDebug("number:" + number);
        } catch (JSONException e) {
            DMLog.logDebug("parseNumber:" + e.getMessage());
        }

        return isRecognized;
    }

    private boolean parseYellowPage(List<String> results, JSONObject contactObj) {
        boolean isRecognized = false;
        try {
            String yellowPage = contactObj.getString("yellow_page");
            results.add(yellowPage);
            isRecognized = true;

            DMLog.logDebug("yellow_page" + yellowPage);

        } catch (JSONException e) {
            DMLog.logDebug("parseYellowPage:" + e.getMessage());
        }

        return isRecognized;
    }

    private boolean parseGarbage(List<String> results, JSONObject contactObj) {
        boolean isRecognized = false;
        try {
            String garbage = contactObj.getString("garbage");
            results.add(garbage);
            isRecognized = true;

            DMLog.logDebug("get garbage");
        } catch (JSONException e) {
            DMLog.logDebug("parseGarbage:" + e.getMessage());
        }
        return isRecognized;
    }

}
