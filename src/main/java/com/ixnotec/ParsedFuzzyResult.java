/*
 * Turns a Vocon fuzzy recognition result, whose interpretations are JSON objects with a score and
 * named slots, into a list of EngineResult entries built from state, city and place name.
 * parseFuzzyVoconResult is the entry point. startParseFuzzyVocon walks the interpretations in
 * order and stops at the first one whose score exceeds the first interpretation's score by more
 * than the threshold. getNamesofFuzzyResult pulls the names out of each interpretation's slots.
 * Entries with empty or repeated text are dropped, and a JSON error ends parsing but keeps the
 * entries gathered so far.
 */
package com.ixnotec;

import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.engine.EngineResult;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * 模糊语义识别搜索结果
 */
public class ParsedFuzzyResult {

    /**
     * Band width for isScoreOutofBand: an interpretation is kept while its _score is at most the
     * first interpretation's score plus this value.
     */
    private static final int FM_SCORE_DIFF_THRESHOLD = 600;
    /**
     * Keys starting with an underscore name JSON structure; the others are values compared against
     * a slot's _name.
     */
    private static final String ITEM = "_items";
    private static final String DOMAIN_KEY = "domain";
    private static final String SCORE_KEY = "_score";
    private static final String SLOTS = "_slots";
    private static final String NAME_KEY = "_name";
    private static final String VALUE_KEY = "_value";
    private static final String NAME_POI = "poi_name";
    private static final String NAME_ADDRESS = "address";
    private static final String ORTHOGRAPHY = "_orthography";
    private static final String NAME_STATE = "state";
    private static final String NAME_CITY = "city";
    private static final String CITY_ID = "city_id";
    private static final String ENTRY_ID = "entry_id";

    /**
     * Never returns null. With zero interpretations the list is empty. A JSONException is logged
     * rather than thrown, and the list keeps whatever entries were added before the failure, since
     * startParseFuzzyVocon fills this same list.
     */
    public List<EngineResult> parseFuzzyVoconResult(final VoconResult voconResult) {
        List<EngineResult> list = new ArrayList<EngineResult>();
        try {
            DMLog.logDebug(voconResult.getRawResult().toString());
            if (voconResult.getInterpretationCount() != 0) {
                startParseFuzzyVocon(voconResult, list);
            }
        } catch (JSONException e) {
            DMLog.logDebug("Application is unable to parse Vocon results." + "e=" + e);
        }
        return list;
    }

    /**
     * Relies on the caller's non-zero interpretation count, because index 0 is read unchecked as
     * the score baseline.
     */
    private void startParseFuzzyVocon(final VoconResult vocon, List<EngineResult> list) throws JSONException {
        JSONArray interpretations = vocon.getInterpretationList();
        DMLog.logDebug("结果数：" + interpretations.length());

        JSONObject json_first_score = interpretations.getJSONObject(0);
        int firstScore = json_first_score.getInt(SCORE_KEY);
        DMLog.logDebug("firstScore" + ":" + firstScore);
        for (int i = 0; i < interpretations.length(); i++) {
            JSONObject intepretationItems = interpretations.getJSONObject(i);
            JSONArray slots = intepretationItems.getJSONArray(SLOTS);
            // The check uses break rather than continue, so it ends the walk. With a first score
            // of 1000, an interpretation scoring 1601 stops the loop, and later ones are dropped
            // even if they fall back within the band.
            if (isScoreOutofBand(firstScore, intepretationItems)) {
                DMLog.logDebug("第 " + i + "结果 分数  > firstScore +" + FM_SCORE_DIFF_THRESHOLD + ",舍弃 ");
                break;
            }
            NameOfFuzzyResult nameOfFuzzyResult = getNamesofFuzzyResult(slots);
            EngineResult result = new EngineResult(nameOfFuzzyResult.state, nameOfFuzzyResult.city, nameOfFuzzyResult.poiname);
            // skip results whose name is already in the list
            boolean isSame = false;
            // Linear duplicate check on getText(), keeping the first occurrence, so earlier
            // (better-scored) entries win. The cost grows quadratically with the result count.
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getText().equals(result.getText())) {
                    isSame = true;
                    break;
                }
            }
            // An empty text is never added, so an interpretation without usable names contributes
            // nothing.
            if (!isSame && !result.getText().isEmpty()) {
                list.add(result);
            }
        }
    }

    /**
     * State, city and poiname default to "" (see NameOfFuzzyResult). A slot that is missing from
     * an interpretation therefore leaves, for example, city as "".
     */
    private NameOfFuzzyResult getNamesofFuzzyResult(JSONArray slots) throws JSONException {
        NameOfFuzzyResult nameOfFuzzyResult = new NameOfFuzzyResult();
        JSONObject item;
        // Slots are read in order, so if a name repeats, the later slot's value wins.
        for (int i = 0; i < slots.length(); i++) {
            item = slots.getJSONObject(i);
            // Slots named entry_id, city_id and domain are skipped. Every slot must still have
            // _name, or getString throws and the whole parse ends.
            if (!isNotNameItems(item)) {
                if (NAME_STATE.equals(item.getString(NAME_KEY))) {
                    if (item.has(VALUE_KEY)) {
                        // Only the first element of _value is used; a state slot without _value
                        // keeps the default.
                        nameOfFuzzyResult.state = item.getJSONArray(VALUE_KEY).getString(0);
                    }
                }
                if (NAME_CITY.equals(item.getString(NAME_KEY))) {
                    if (item.has(VALUE_KEY)) {
                        nameOfFuzzyResult.city = item.getJSONArray(VALUE_KEY).getString(0);
                    }
                }
                if (NAME_POI.equals(item.getString(NAME_KEY))) {
                    nameOfFuzzyResult.poiname = getFuzzyOrthography(item);
                }
                if (NAME_ADDRESS.equals(item.getString(NAME_KEY))) {
                    nameOfFuzzyResult.address = getFuzzyOrthography(item);
                }

            }
        }
        DMLog.logDebug("前：" + "state =" + nameOfFuzzyResult.state + "|" + "city=" + nameOfFuzzyResult.city + "|" + "poiname =" + nameOfFuzzyResult.poiname + "|" + "address = " + nameOfFuzzyResult.address);
        return nameOfFuzzyResult;
    }

    private boolean isNotNameItems(JSONObject item) throws JSONException {
        return ENTRY_ID.equals(item.getString(NAME_KEY)) || CITY_ID.equals(item.getString(NAME_KEY)) || DOMAIN_KEY.equals(item.getString(NAME_KEY));
    }

    /**
     * The comparison is strictly greater: with a first score of 1000, a score of 1600 is kept and
     * 1601 is out of band.
     */
    private boolean isScoreOutofBand(int firstScore, JSONObject json_placeInfo) throws JSONException {
        return json_placeInfo.getInt(SCORE_KEY) > (firstScore + FM_SCORE_DIFF_THRESHOLD);
    }

    /**
     * Joins every _orthography in order with no separator. For example, items "Central" and "Park"
     * give "CentralPark". Items without _orthography are skipped. With no _items, the result is
     * "", which replaces the default.
     */
    private String getFuzzyOrthography(JSONObject json_placeInfo) throws JSONException {
        StringBuilder Orthographytext = new StringBuilder();
        if (json_placeInfo.has(ITEM)) {
            JSONArray items = json_placeInfo.getJSONArray(ITEM);
            for (int j = 0; j < items.length(); j++) {
                JSONObject single_item = items.getJSONObject(j);
                if (single_item.has(ORTHOGRAPHY)) {
                    Orthographytext.append(single_item.getString(ORTHOGRAPHY));
                } else {
                    DMLog.logErrorMessage("don't has " + ORTHOGRAPHY);
                }
            }
        } else {
            DMLog.logErrorMessage("don't has  " + ITEM);
        }
        return Orthographytext.toString();
    }

    /**
     * State, city and poiname default to empty strings. A missing poi_name leaves "" as the name,
     * so no slot key name ends up in the result text.
     */
    private static class NameOfFuzzyResult {
        private String state = "";
        private String city = "";
        private String poiname = "";
        /**
         * Unlike the other fields, address starts as the slot name itself, and only an address
         * slot replaces it.
         */
        private String address = NAME_ADDRESS;
    }
}
