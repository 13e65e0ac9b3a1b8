/*
 * Turns a navigation result into candidates by dispatching on action in three tiers.
 * dispatchAction handles nearby and destination actions, dispatchNavi handles home, company and
 * custom addresses, and dispatchControl handles cancel, confirm, selection, route and page
 * commands. Unknown actions add nothing. Keyword arrays under object give one candidate per entry,
 * and the other actions give one command each. isLowConfidence is overridden so "navi_dest"
 * results are never filtered and all others are checked against the "110" threshold.
 */
package zte.com.cn.driver.mode.engine.asr.intent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.engine.asr.ConfidenceThresholds;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * 导航命令解析类
 */

public class NavigationParser extends BaseAsrParser {

    public NavigationParser(Context context,String jsonData) {
        super(context, jsonData);
    }

    @Override
    public boolean isLowConfidence() {
        boolean needFilter = false;
        String action = getAction(jsonObject);
        // Destination results skip the threshold check entirely, even at confidence zero.
        if (!"navi_dest".equals(action)) {
            int minConfidence = new ConfidenceThresholds().getThreshold("110");
            // resolveConfidence returns the threshold when no confidence is readable, so such a
            // result passes.
            int confidence = resolveConfidence(jsonObject, minConfidence);
            DMLog.logDebug("minConfidence:" + minConfidence + ", confidence:" + confidence);
            if (confidence < minConfidence) {
                needFilter = true;
            }
        }
        return needFilter;
    }

    @Override
    public void parse(List<RecognitionResult> list) {

        try {
            String action = getAction(jsonObject);
            // A JSONException from any handler ends parsing; candidates already appended by a
            // keyword loop stay in the list.
            dispatchAction(action, list);
        } catch (JSONException e) {
            DMLog.logDebug("parseCmd:" + e.getMessage());
        }
    }

    private void dispatchAction(String action, List<RecognitionResult> list) throws JSONException {
        // Matching is exact and case-sensitive, so "NearbyType" and "nearby" lead to different
        // handlers.
        switch (action) {
            case "nearby":
                addNearbyQuery(list);
                break;
            case "nearby_dest":
                addNearbyKeywords(list);
                break;
            case "NearbyType":
                addNearbyType(list);
                break;
            case "navi":
                addNavigation(list);
                break;
            case "navi_dest":
                addNaviDest(list);
                break;
            case "navi_tts_switch":
                addTtsSwitch(list);
                break;
            default:
                // Any other action falls to the second tier and then to the third.
                dispatchNavi(action, list);
        }
    }

    /**
     * confidence is read before the switch; actionId is read only by the cases that use it.
     */
    private void dispatchNavi(String action, List<RecognitionResult> list) throws JSONException {
        int confidence = jsonObject.getInt("confidence");
        List<String> resultList = new ArrayList<>();
        switch (action) {
            case "CustomAddr":
                // For a custom address, the command text from the result itself becomes the
                // candidate string.
                resultList.add(jsonObject.getString("command"));
                addCommand(list, resultList, confidence, jsonObject.getInt("actionId"));
                break;
            case "GoHome":
                resultList.add(context.getString(R.string.common_address_item_go_home_title));
                addCommand(list, resultList, confidence, jsonObject.getInt("actionId"));
                break;
            case "GoCompany":
                resultList.add(context.getString(R.string.common_address_item_go_company_title));
                addCommand(list, resultList, confidence, jsonObject.getInt("actionId"));
                break;
            default:
                dispatchControl(action, list);
                break;
        }
    }

    private void dispatchControl(String action, List<RecognitionResult> list) throws JSONException {
        int confidence = jsonObject.getInt("confidence");
        List<String> resultList = new ArrayList<>();
        switch (action) {
            case "cancel":
                resultList.add(context.getString(R.string.cmd_string_cancel));
                addCommand(list, resultList, confidence, -1);
                break;
            case "yes_or_no":
                // Uses the same yes/no and index mappings from the base class as SelectionParser
                // does.
                addYesNoText(resultList);
                addCommand(list, resultList, confidence, -1);
                break;
            case "select_index":
                addActionText(resultList);
                addCommand(list, resultList, confidence, -1);
                break;
            case "route_prefer":
            case "RerouteCmd":
                // Route commands carry an empty text, so only their actionId tells them apart.
                resultList.add("");
                addCommand(list, resultList, confidence, jsonObject.getInt("actionId"));
                break;
            case "reinput":
                resultList.add(context.getString(R.string.cmd_string_deny1));
                addCommand(list, resultList, confidence, -1);
                break;
            case "page_control":
                resultList.add(jsonObject.getString("command"));
                addCommand(list, resultList, confidence, -1);
                break;
            case "ControlNavi":
                resultList.add(context.getString(R.string.cmd_string_exit_nav1));
                addCommand(list, resultList, confidence, -1);
                break;
            default:
                // Unmatched actions add nothing to the list.
                break;
        }
    }

    private void addTtsSwitch(List<RecognitionResult> list) throws JSONException {
        int confidence = jsonObject.getInt("confidence");
        List<String> resultList = new ArrayList<>();
        resultList.add(jsonObject.getString("command"));
        addCommand(list, resultList, confidence, -1);
    }

    private void addNavigation(List<RecognitionResult> list) {
        List<String> resultList = new ArrayList<>();
        resultList.add(context.getString(R.string.cmd_string_navigation1));
        // Fixed confidence 5000 and action id 110 are used; the result's own confidence is not
        // read.
        addCommand(list, resultList, 5000, 110);
    }

    private void addNearbyType(List<RecognitionResult> list) throws JSONException {
        List<String> resultList = new ArrayList<>();
        // The text comes from the Gson view, while confidence and actionId come from jsonObject.
        resultList.add(haloResult.getCommand());

        int confidence = jsonObject.getInt("confidence");

        RecognitionResult recog = new RecognitionResult(confidence, -1);
        recog.setResults(resultList);
        // actionId is stored as the inner id string while the action id stays -1, and the result
        // id is the fixed string "123".
        recog.setInnerId(jsonObject.getString("actionId"));
        recog.setResultId("123");
        DMLog.logDebug("parseNearbyType result=" + recog.toString());
        list.add(recog);
    }

    private void addNearbyKeywords(List<RecognitionResult> list) throws JSONException {
        JSONArray keywordsArray;
        JSONObject jsonInner = jsonObject.getJSONObject("object");

        keywordsArray = jsonInner.getJSONArray("keywords");
        RecognitionResult recognitionResult;
        // Entries that fail inside parseNearbyPoi are skipped, but an entry that is not an object
        // throws out of the loop.
        for (int i = 0; i < keywordsArray.length(); i++) {
            JSONObject keywordJson = keywordsArray.getJSONObject(i);
            recognitionResult = parseNearbyPoi(keywordJson);
            if (recognitionResult != null) {
                list.add(recognitionResult);
            }
        }
    }

    private RecognitionResult parseNearbyPoi(JSONObject poiJson) {

        RecognitionResult result = null;
        try {
            // Only nearbytype is required: a missing confidence defaults to 0 and a missing
            // type_id to an empty inner id.
            int confidence = 0;
            if (poiJson.has("confidence")) {
                confidence = poiJson.getInt("confidence");
            }

            String poi = poiJson.getString("nearbytype");
            DMLog.logDebug("poi:" + poi);

            String typeId = "";
            if (poiJson.has("type_id")) {
                typeId = poiJson.getString("type_id");
            }

            result = new RecognitionResult(confidence, 123);
            List<String> resultsStrings = new ArrayList<>();
            resultsStrings.add(context.getString(R.string.cmd_string_nearby1));
            // Gives strings such as [nearby text, poi] with action id 123.
            resultsStrings.add(poi);
            result.setResults(resultsStrings);
            result.setInnerId(typeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    private void addNearbyQuery(List<RecognitionResult> list) throws JSONException {
        List<String> resultList = new ArrayList<>();
        int confidence = jsonObject.getInt("confidence");
        resultList.add(context.getString(R.string.cmd_query_nearby1));
        addCommand(list, resultList, confidence, -1);
    }

    private void addNaviDest(List<RecognitionResult> list) throws JSONException {
        JSONArray keywordsArray;
        // Without object, a destination command with an empty second string, confidence 5000 and
        // action id 120 is added.
        if (!jsonObject.has("object")) {
            List<String> resultList = new ArrayList<>();
            resultList.add(context.getString(R.string.cmd_string_navigation1));
            resultList.add("");
            addCommand(list, resultList, 5000, 120);
        } else {
            JSONObject jsonInner = jsonObject.getJSONObject("object");
            // keywords may be an array or a single object; the choice depends only on the first
            // character of its string form, so "[{...}]" takes the array branch.
            if (isJsonArray(jsonInner.getString("keywords"))) {
                keywordsArray = jsonInner.getJSONArray("keywords");
                for (int i = 0; i < keywordsArray.length(); i++) {
                    JSONObject keywordJson = keywordsArray.getJSONObject(i);
                    addKeywordPoi(list, keywordJson);
                }
            } else {
                addKeywordPoi(list, jsonInner.getJSONObject("keywords"));
            }
        }
    }

    private boolean isJsonArray(String str) {
        return str.charAt(0) == '[';
    }

    private void addKeywordPoi(List<RecognitionResult> list, JSONObject keywordJson) {
        // Confidence defaults to 0 when absent; a missing keyword is caught here, so only this
        // entry is skipped and the loop goes on.
        int confidence = 0;
        try {
            if (keywordJson.has("confidence")) {
                confidence = keywordJson.getInt("confidence");
            }
            String poi = keywordJson.getString("keyword");
            DMLog.logDebug("poi:" + poi);
            List<String> resultList = new ArrayList<>();
            resultList.add(context.getString(R.string.cmd_string_navigation1));
            resultList.add(poi);
            addCommand(list, resultList, confidence, 120);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
