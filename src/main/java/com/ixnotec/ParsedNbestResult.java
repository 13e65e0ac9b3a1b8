/*
 * Parses a speech recognizer's n-best JSON choices into NbestResult objects and then filters them
 * by confidence and by "garbage" slots, meaning slots tagged 1002 whose text is "<...>".
 * parseNbestResult first compares the overall confidence with the lowest threshold. It then parses
 * each choice through parserVoconResultByItem, which walks the items recursively via
 * parseVoconItems, parseJsonItem and parseJsonResultItem. Depending on where the first garbage
 * choice sits and whether Latin letters appear, it picks one of four filters. Finally it empties
 * the list when the overall confidence does not exceed the threshold for the top result's id. As a
 * side output, each call rebuilds smsResultList, and the recursive walk writes contactName and
 * smsbody as it goes.
 */
package com.ixnotec;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.engine.asr.ConfidenceThresholds;
import zte.com.cn.driver.mode.error.InvalidArgumentException;
import zte.com.cn.driver.mode.sms.SmsRecord;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * Turns Vocon n-best choices into a filtered list of results and records one SmsRecord per parsed
 * choice. State in contactName and smsbody is reset before each choice is parsed.
 */
public class ParsedNbestResult {
    /**
     * JSON keys of the recognizer's choice and item objects; GARBAGE_FLAG is the slot text that
     * the filters below treat as garbage.
     */
    private static final String ITEM_KEY = "_items";
    public static final String GARBAGE_FLAG = "<...>";
    private static final String TERMINAL = "terminal";
    private static final String USERID_LO32 = "_userID.lo32";
    private static final String ORTHOGRAPHY_KEY = "_orthography";
    private static final String TYPE_KEY = "_type";
    private static final String BEGIN_TIME_KEY = "_beginTimeMs";
    private static final String END_TIME_KEY = "_endTimeMs";
    private static final String CONF_KEY = "_conf";
    private static final String WUW_X = "wuw_X";
    private static final String NAME_KEY = "_name";

    private static final int NUMBER_TWO = 2;
    /**
     * A later choice holding a tag-1002 slot survives only if its confidence is at most 300 below
     * the top choice, e.g. top 5000 keeps 4750 but drops 4600.
     */
    private static final int NAME_DIFFERENCE_CONF = 300;
    /**
     * In nameGarbageFilter, if the top choice beats the garbage choice by more than 3000, only the
     * top choice is returned.
     */
    private static final int NAME_MAX_GARBAGE_DIFF_CONF = 3000;
    /**
     * A tag-1002 choice before the garbage choice is kept only if its confidence is strictly above
     * the garbage choice's confidence.
     */
    private static final int NAME_MIN_GARBAGE_DIFF_CONF = 0;

    /**
     * Same value that garbageTagAvailable compares against literally.
     */
    private static final int NAME_TAG_ID = 1002;

    /**
     * Supplies the lowest threshold, per-id thresholds looked up by string key, and the navigation
     * check that can throw InvalidArgumentException.
     */
    private final ConfidenceThresholds asrConfineInfo;
    /**
     * Null until the first parseNbestResult call; each call replaces it with a new list, so a
     * reference taken earlier keeps the older records.
     */
    private List<SmsRecord> smsResultList = null;
    private final SmsBody smsbody = new SmsBody();
    /**
     * Written by setContactName during the recursive item walk and reset to "" before each choice
     * is parsed.
     */
    private String contactName = "";
    private final Context context;

    public ParsedNbestResult(Context context) {
        this.context = context;
        this.asrConfineInfo = new ConfidenceThresholds();
    }

    /**
     * Returns null if no parse has run yet; otherwise returns one record per choice that passed
     * the total-confidence check and parsed without exception.
     */
    public List<SmsRecord> getSmsResultList() {
        return smsResultList;
    }

    /**
     * Parses a Vocon result into the filtered n-best list.
     */
    public List<NbestResult> parseNbestResult(VoconResult vocroResult) {
        DMLog.logDebug("parseNbestResult in");

        smsResultList = new ArrayList<SmsRecord>();
        List<NbestResult> nbestResultList = new ArrayList<NbestResult>();
        List<NbestResult> finalResultList = new ArrayList<NbestResult>();
        DMLog.logDebug("gatCofine ==" + vocroResult.getConfidence() + ";  resultCount==" + vocroResult.getChoiceCount());
        DMLog.logDebug("minConfince =" + asrConfineInfo.getLowestThreshold());

        // The comparison is strict; at or below the lowest threshold no choice is parsed, so both
        // the returned list and smsResultList stay empty.
        if (isResultConfineMoreThanAsrMinConfine(vocroResult)) {
            parseNbestResultWhichReachThreshold(vocroResult, nbestResultList, finalResultList);
        }
        nbestResultList.clear();

        // This runs even when the parse step was skipped; on an empty list it only logs.
        clearResultWhenLowConfineAndNotNavi(vocroResult.getConfidence(), finalResultList);

        return finalResultList;
    }

    /**
     * Parses every choice in order and keeps those with at least one slot. It notes the position
     * within nbestResultList, not the raw choice index, of the first kept choice that has a
     * tag-1002 "<...>" slot, together with that choice's confidence. For example, kept choices A,
     * B(garbage) and C give discardBeginIndex 1 and garbageConfidence equal to B's confidence. The
     * Latin-letter flag accumulates over all choices.
     */
    private void parseNbestResultWhichReachThreshold(VoconResult vocroResult, List<NbestResult> nbestResultList, List<NbestResult> finalResultList) {
        boolean isExistEnglish = false;
        NbestResult permResult;

        int discardBeginIndex = -1;
        int garbageConfidence = -1;
        for (int i = 0; i < vocroResult.getChoiceCount(); i++) {
            DMLog.logDebug("****NbestResult[" + i + "]****");
            try {
                permResult = parserVoconResultByItem(vocroResult.getChoiceList().getJSONObject(i));
            } catch (JSONException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
                permResult = null;
            }
            if (permResult != null) {
                //when one slot --> name, user do not care about  id tag
                int size = permResult.getSlots().size();
                // A choice whose own id is 1002 and that has exactly one slot gets that slot
                // retagged 1002, so the slot-level garbage and Latin-letter tests apply to it.
                if (size == 1 && permResult.getId() == NAME_TAG_ID) {
                    permResult.getSlots().get(0).itemId = NAME_TAG_ID;
                }
                isExistEnglish = checkIsResultHasEnglish(isExistEnglish, permResult, size);
                // The loop condition stops the search once the first garbage choice is found, so
                // later choices keep no garbage index.
                for (int j = 0; discardBeginIndex == -1 && j < size; j++) {
                    NbestItem item = permResult.getSlots().get(j);
                    if (garbageTagAvailable(item.itemId) && GARBAGE_FLAG.equals(item.itemSlot)) {
                        discardBeginIndex = nbestResultList.size();
                        garbageConfidence = permResult.getConf();
                    }
                }
                if (!permResult.getSlots().isEmpty()) {
                    nbestResultList.add(permResult);
                }
            }
        }

        DMLog.logDebug("garbage index:" + discardBeginIndex + "; garbage confidence:" + garbageConfidence);
        DMLog.logDebug("nbestResultList size:" + nbestResultList.size());

        // Latin letters plus a garbage choice lead to doActionEnglish. No garbage choice leads to
        // normalNameFilter. Garbage in the first kept choice keeps only that choice. Garbage later
        // leads to nameGarbageFilter over the choices before it.
        if (isExistEnglish && discardBeginIndex != -1) {
            doActionEnglish(nbestResultList, finalResultList);
        } else if (discardBeginIndex == -1) {
            normalNameFilter(nbestResultList, finalResultList);
        } else if (discardBeginIndex == 0) {
            // Drops the slot at index 1 whatever it holds; a single-slot choice is kept unchanged.
            if (isMoreThanOneSlotsOfResult(nbestResultList.get(0).getSlots().size())) {
                nbestResultList.get(0).removeSlot(1);
            }
            finalResultList.add(nbestResultList.get(0));
        } else if (discardBeginIndex > 0) {
            List<NbestResult> filterNameList = nameGarbageFilter(nbestResultList, discardBeginIndex, garbageConfidence);
            if (!filterNameList.isEmpty()) {
                finalResultList.addAll(filterNameList);
            }
        }
    }

    /**
     * Starts from the flag carried over from earlier choices, so once true it stays true;
     * otherwise it scans slots until one matches.
     */
    private boolean checkIsResultHasEnglish(boolean isExistEnglish, NbestResult permResult, int size) {
        boolean result = isExistEnglish;
        for (int k = 0; !result && k < size; k++) {
            result = isHaveEnglish(result, permResult, k);
        }
        return result;
    }

    private boolean isResultConfineMoreThanAsrMinConfine(VoconResult vocroResult) {
        return vocroResult.getConfidence() > asrConfineInfo.getLowestThreshold();
    }

    //check whether have english
    private boolean isHaveEnglish(boolean isExistEnglish, NbestResult permResult, int k) {
        NbestItem item = permResult.getSlots().get(k);
        if (garbageTagAvailable(item.itemId) && isEnglish(item.itemSlot)) {
            isExistEnglish = true;
        }
        return isExistEnglish;
    }

    /**
     * The threshold is looked up by the first final result's id as a decimal string, e.g. id 110
     * reads getThreshold("110"). An overall confidence at or below it empties the whole list.
     */
    private void clearResultWhenLowConfineAndNotNavi(int gatConfine, List<NbestResult> finalResultList) {
        if (!finalResultList.isEmpty()) {
            String resultId = Integer.toString(finalResultList.get(0).getId());
            DMLog.logDebug("resutId =" + resultId + "|confine =" + asrConfineInfo.getThreshold(resultId) + "|gatConfine =" + gatConfine);
            if (gatConfine <= asrConfineInfo.getThreshold(resultId)) {
                DMLog.logDebug("clear .. drop result");
                finalResultList.clear();
            }
        }
        DMLog.logDebug("final parseNbestResult size:" + finalResultList.size());
    }

    //exist english
    private void doActionEnglish(List<NbestResult> nbestResultList, List<NbestResult> finalResultList) {
        DMLog.logDebug("doActionEnglish");
        List<NbestResult> nResultNoEnglishList = new ArrayList<NbestResult>();
        for (int i = 0; i < nbestResultList.size(); i++) {
            NbestResult nbestResult = nbestResultList.get(i);
            int size = nbestResult.getSlots().size();
            boolean isDiscardResult = false;
            for (int j = 0; !isDiscardResult && j < size; j++) {
                NbestItem item = nbestResult.getSlots().get(j);
                if (garbageTagAvailable(item.itemId) && GARBAGE_FLAG.equals(item.itemSlot)) {
                    isDiscardResult = true;
                }
            }
            if (!isDiscardResult) {
                nResultNoEnglishList.add(nbestResult);
            }
        }
        normalNameFilter(nResultNoEnglishList, finalResultList);
    }

    //name filter
    private void normalNameFilter(List<NbestResult> nbestResultList, List<NbestResult> finalResultList) {
        int topConfidence = -1;
        for (int i = 0; i < nbestResultList.size(); i++) {
            NbestResult nbestResult = nbestResultList.get(i);
            boolean isAddToFinalResuList = true;
            DMLog.logDebug("normalNameFilter confidence[" + i + "]:" + nbestResult.getConf());
            if (i == 0) {
                topConfidence = nbestResult.getConf();
                finalResultList.add(nbestResult);
            } else {
                int garbageSlotsSize = nbestResult.getSlots().size();
                for (int j = 0; i > 0 && j < garbageSlotsSize; j++) {
                    NbestItem item = nbestResult.getSlots().get(j);
                    DMLog.logDebug("item[" + j + "] id:" + item.itemId);
                    if (garbageTagAvailable(item.itemId)) {
                        isAddToFinalResuList = false;
                        if (topConfidence - nbestResult.getConf() <= NAME_DIFFERENCE_CONF) {
                            finalResultList.add(nbestResult);
                        }
                    }
                }
                //add non garbage pieces
                if (isAddToFinalResuList) {
                    finalResultList.add(nbestResult);
                }
            }
        }
    }


    /**
     * Only the choices before the first garbage choice are examined. If the top choice exceeds the
     * garbage confidence by more than 3000, the result is just the top choice. Otherwise choices
     * without tag-1002 slots are kept, and tagged ones go through
     * addResultToListWhenGarbageDiffReached once per tagged slot.
     */
    private List<NbestResult> nameGarbageFilter(List<NbestResult> nbestResultList, int discardBeginIndex, int garbageConfidence) {
        List<NbestResult> destList = new ArrayList<NbestResult>();
        int zeroConfidence = -1;
        for (int i = 0; i < discardBeginIndex; i++) {
            NbestResult nbestResult = nbestResultList.get(i);
            DMLog.logDebug("nameGarbageFilter [" + i + "] confidence:" + nbestResult.getConf());

            if (i == 0) {
                zeroConfidence = nbestResult.getConf();
                if (isConfReachMaxGarbageDiff(garbageConfidence, zeroConfidence)) {
                    destList.add(nbestResult);
                    break;
                }
            }

            boolean isAddToestDest = true;
            for (int j = 0; j < nbestResult.getSlots().size(); j++) {
                NbestItem item = nbestResult.getSlots().get(j);
                if (garbageTagAvailable(item.itemId)) {
                    isAddToestDest = false;
                    addResultToListWhenGarbageDiffReached(garbageConfidence, destList, i, nbestResult, j, item);
                }
            }

            if (isAddToestDest) {
                destList.add(nbestResult);
            }
        }

        // Only lists of two or more get the second pass, e.g. with a top confidence of 5000 a
        // tagged choice at 4600 is dropped and one at 4800 stays.
        return destList.size() >= NUMBER_TWO ? setFinalResult(destList, zeroConfidence) : destList;
    }

    private List<NbestResult> setFinalResult(List<NbestResult> destList, int zeroConfidence) {
        List<NbestResult> finalResuList = new ArrayList<NbestResult>();
        for (int m = 0; m < destList.size(); m++) {
            NbestResult nbestResult = destList.get(m);
            if (confidenceFilter(zeroConfidence, nbestResult)) {
                finalResuList.add(nbestResult);
            }
        }
        return finalResuList;
    }

    /**
     * A choice whose confidence is strictly above the garbage confidence is kept as is. One at or
     * below it is kept only if it is the top choice, after setFirstGarbageSlot rewrites that slot.
     */
    private void addResultToListWhenGarbageDiffReached(int garbageConfidence, List<NbestResult> destList, int i, NbestResult nbestResult, int j, NbestItem item) {
        if (isConfReachMinGarbageDiff(garbageConfidence, nbestResult)) {
            destList.add(nbestResult);
        } else if (i == 0) {
            setFirstGarbageSlot(nbestResult, j, item);
            destList.add(nbestResult);
        }
    }

    /**
     * A single-slot choice has its text set to the garbage marker; with several slots the tagged
     * slot is removed instead.
     */
    private void setFirstGarbageSlot(NbestResult nbestResult, int j, NbestItem item) {
        if (isOnlyOneSlotsOfResult(nbestResult.getSlots().size())) {
            item.itemSlot = "<...>";
        } else if (isMoreThanOneSlotsOfResult(nbestResult.getSlots().size())) {
            nbestResult.removeSlot(j);
        }
    }

    private boolean isMoreThanOneSlotsOfResult(int size) {
        return size > 1;
    }

    private boolean isOnlyOneSlotsOfResult(int size) {
        return size == 1;
    }

    private boolean isConfReachMaxGarbageDiff(int garbageConfidence, int zeroConfidence) {
        return zeroConfidence - garbageConfidence > NAME_MAX_GARBAGE_DIFF_CONF;
    }

    private boolean isConfReachMinGarbageDiff(int garbageConfidence, NbestResult nbestResult) {
        return nbestResult.getConf() - garbageConfidence > NAME_MIN_GARBAGE_DIFF_CONF;
    }

    /**
     * Choices without any tag-1002 slot always pass; choices with one fail when more than 300
     * below zeroConfidence.
     */
    private boolean confidenceFilter(int zeroConfidence, NbestResult nbestResult) {
        boolean aFlag = true;
        for (int j = 0; j < nbestResult.getSlots().size(); j++) {
            NbestItem item = nbestResult.getSlots().get(j);
            if (garbageTagAvailable(item.itemId)) {
                if (zeroConfidence - nbestResult.getConf() > NAME_DIFFERENCE_CONF) {
                    aFlag = false;
                }
            }
        }
        return aFlag;
    }

    /**
     * Parses one n-best choice of the Vocon result; returns null when its
     * total confidence is below the thresholds.
     */
    private NbestResult parserVoconResultByItem(JSONObject json) {
        NbestResult permNbestResult = new NbestResult();
        NbestResult result;
        try {
            printJsonItems(json);
            int itemConf = json.getInt(CONF_KEY);
            int itemBeginTime = json.getInt(BEGIN_TIME_KEY);
            if (json.has(CONF_KEY)) {
                permNbestResult.setConfidence(itemConf);
                DMLog.logDebug("总的conf :" + itemConf);

                // The choice is rejected only when its confidence is below both the "base_confine"
                // and "110" thresholds.
                if (isTotalConfidenceLessThanThreshold(permNbestResult)) {
                    return null;
                }
            }
            if (json.has(USERID_LO32)) {
                permNbestResult.setId(json.getInt(USERID_LO32));
                DMLog.logDebug("总的ID :" + json.getInt(USERID_LO32));
            }
            // These are instance fields shared across choices; without the reset, a choice lacking
            // a name or body tag would carry the previous choice's values into its SmsRecord.
            contactName = "";
            smsbody.smsContent = "";
            smsbody.smsBodyBeginTime = 0;
            smsbody.smsBodyEndTime = 0;
            parseVoconItems(json, permNbestResult);
            // contactName and smsbody hold whatever the last name or body tag of this choice set.
            // The setRepeatCount and setLength fields are given the body begin
            // and end times.
            SmsRecord smsRecord = new SmsRecord(itemConf, contactName, smsbody.smsContent);
            // The record's position is the choice's begin time in milliseconds.
            smsRecord.setPosition(itemBeginTime);
            smsRecord.setRepeatCount(smsbody.smsBodyBeginTime);
            smsRecord.setLength(smsbody.smsBodyEndTime);
            smsResultList.add(smsRecord);
            DMLog.logDebug("parserVoconResultByItem,smsResultList.size():" + smsResultList.size());
            result = permNbestResult;
        } catch (JSONException e) {
            result = permNbestResult;
            DMLog.logDebug("Application is unable to parse Vocon results.e=" + e);
        } catch (InvalidArgumentException e) {
            DMLog.logDebug("parserVoconResultByItem:" + e.getMessage());
            result = null;
        }

        return result;
    }

    /**
     * Each top-level item adds one group of NbestItems. A "tag" item yields one item per child
     * through parseJsonItem, a "terminal" item yields one item, and any other type yields nothing.
     * The inner id is taken only when the choice has exactly one top-level item and getId() still
     * returns -1.
     */
    private void parseVoconItems(JSONObject json, NbestResult permNbestResult) throws JSONException, InvalidArgumentException {
        JSONArray jArray = json.getJSONArray(ITEM_KEY);
        for (int i = 0; jArray != null && i < jArray.length(); i++) {//one item
            List<NbestItem> itemList = new ArrayList<NbestItem>();
            JSONObject json2 = jArray.getJSONObject(i);
            if (json2.has(USERID_LO32) && jArray.length() == 1 && permNbestResult.getId() == -1) {
                permNbestResult.setId(json2.getInt(USERID_LO32));
                DMLog.logDebug("inner 总的ID :" + json2.getInt(USERID_LO32));
            }
            if (json2.getString(TYPE_KEY).equals("tag")) {
                parseJsonItem(itemList, json2.optJSONArray(ITEM_KEY));
            } else if (json2.getString(TYPE_KEY).equals(TERMINAL)) {
                itemList.add(getTerminalItem(json2));
            }
            perProcessResult(permNbestResult, itemList);
        }
    }

    /**
     * Both thresholds must be missed for the choice to count as too weak.
     */
    private boolean isTotalConfidenceLessThanThreshold(NbestResult permNbestResult) {
        return permNbestResult.getConf() < asrConfineInfo.getThreshold("base_confine") &&
                permNbestResult.getConf() < asrConfineInfo.getThreshold("110");
    }

    /**
     * Dumps the choice JSON with four-space indentation; a formatting error is only logged and
     * parsing continues.
     */
    private void printJsonItems(JSONObject json) {
        try {
            DMLog.logDebug("JSONTEST begin****************************");
            DMLog.logDebug("1" + json.toString(4));
            DMLog.logDebug("JSONTEST end  ****************************");
        } catch (JSONException e1) {
            DMLog.logErrorMessage(Log.getStackTraceString(e1));
        }
    }

    /**
     * Each child object becomes one item whose text is every terminal orthography beneath it,
     * joined without separators. Its confidence and id are copied only when present. A null array
     * from optJSONArray adds nothing.
     */
    private void parseJsonItem(List<NbestItem> itemList, JSONArray itemsJson) throws JSONException, InvalidArgumentException {
        for (int i = 0; itemsJson != null && i < itemsJson.length(); i++) {
            NbestItem nbestItem = new NbestItem();
            JSONObject obj = itemsJson.getJSONObject(i);
            if (obj.has(CONF_KEY)) {
                nbestItem.itemConf = obj.getInt(CONF_KEY);
            }
            if (obj.has(USERID_LO32)) {
                nbestItem.itemId = obj.getInt(USERID_LO32);
            }
            nbestItem.itemSlot = parseJsonResultItem(obj);

            DMLog.logDebug("tag slots[" + i + "]:" + nbestItem.itemSlot);
            itemList.add(nbestItem);
        }
    }

    /**
     * Joins the orthographies of direct "terminal" children only; nested tags are not descended
     * into, and on a JSON error the text built so far is returned.
     */
    private static String getOrthography(JSONObject item) {
        StringBuilder builder = new StringBuilder();
        if (item.has(ITEM_KEY)) {
            try {
                JSONArray items = item.getJSONArray(ITEM_KEY);
                int numOfItems = items.length();
                for (int i = 0; i < numOfItems; i++) {
                    JSONObject jsonObject = items.getJSONObject(i);
                    if (jsonObject.getString(TYPE_KEY).equals("terminal")) {
                        builder.append(jsonObject.getString(ORTHOGRAPHY_KEY));
                    }
                }
            } catch (JSONException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
            }
        }
        return builder.toString();
    }


    /**
     * The orthography is required, since getString throws when it is missing, while the id and
     * confidence stay at their defaults when absent.
     */
    private NbestItem getTerminalItem(JSONObject json2) throws JSONException {
        NbestItem permItem = new NbestItem();
        permItem.itemSlot = json2.getString(ORTHOGRAPHY_KEY);
        if (json2.has(USERID_LO32)) {
            permItem.itemId = json2.getInt(USERID_LO32);
        }
        if (json2.has(CONF_KEY)) {
            permItem.itemConf = json2.getInt(CONF_KEY);
        }
        DMLog.logDebug("terminal slots:" + permItem.itemSlot);
        return permItem;
    }

    /**
     * Slots with null text, the localized filler word or the wake-word marker are not added to the
     * choice.
     */
    private void perProcessResult(NbestResult permNbestResult, List<NbestItem> itemList) {
        for (int k = 0; k < itemList.size(); k++) {
            NbestItem item = itemList.get(k);
            if (item.itemSlot != null) {
                if (!isSkipWords(item.itemSlot)) {
                    permNbestResult.addSlot(itemList.get(k));
                }
            }
        }

    }

    /**
     * Walks depth-first. A terminal returns its orthography after the navigation confidence check,
     * which can throw and make the whole choice null. A tag with items first updates contactName
     * or smsbody from its direct terminals, then appends its children's text, e.g. children "a"
     * and tag("b") give "ab". JSON errors are swallowed, and the text built so far is returned.
     */
    private String parseJsonResultItem(JSONObject itemJson) throws InvalidArgumentException {
        StringBuilder builder = new StringBuilder();
        try {
            if (itemJson.getString(TYPE_KEY).equals(TERMINAL)) {
                asrConfineInfo.checkNavigateConfidence(itemJson);
                builder.append(itemJson.getString(ORTHOGRAPHY_KEY));
            } else if (isTagWithItems(itemJson)) {
                String name = itemJson.getString(NAME_KEY);
                String orthography = getOrthography(itemJson);
                // The name and body are taken from direct terminal children only, so text in
                // nested tags does not reach them although it does reach the returned slot text.
                if ("grammar#name".equals(name)) {
                    setContactName(orthography);
                } else if ("grammar#BODY_TAG".equals(name)) {
                    setSMSBody(itemJson, orthography);
                }
                JSONArray ja = itemJson.getJSONArray(ITEM_KEY);
                for (int i = 0; i < ja.length(); i++) {
                    // Recurse into the child items
                    String result = parseJsonResultItem(ja.getJSONObject(i));
                    if (!TextUtils.isEmpty(result)) {
                        builder.append(result);
                    }
                }
            }
        } catch (JSONException e) {
            DMLog.logDebug("Application is unable to parse Vocon results.e=" + e);
        }
        return builder.toString();
    }

    private boolean isTagWithItems(JSONObject itemJson) throws JSONException {
        return itemJson.getString(TYPE_KEY).equals("tag") && itemJson.has(ITEM_KEY);
    }

    /**
     * Begin and end times are read only when the body text is exactly the garbage marker;
     * otherwise they stay at the 0 set by the per-choice reset.
     */
    private void setSMSBody(JSONObject itemJson, String orthography) throws JSONException {
        smsbody.smsContent = orthography;
        if (GARBAGE_FLAG.equals(smsbody.smsContent)) {
            smsbody.smsBodyBeginTime = itemJson.getInt(BEGIN_TIME_KEY);
            smsbody.smsBodyEndTime = itemJson.getInt(END_TIME_KEY);
            DMLog.logDebug("smsBodyBeginTime" + smsbody.smsBodyBeginTime + ", smsBodyEndTime" + smsbody.smsBodyEndTime);
        }
    }

    private void setContactName(String orthography) {
        contactName = orthography;
        DMLog.logDebug("contactName:" + contactName);
    }

    /**
     * Compares the whole slot text with the app's filler-word string resource and with "wuw_X".
     */
    private boolean isSkipWords(String chars) {
        return chars.equals(context.getString(R.string.cmd_string_filler_word)) || WUW_X.equals(chars);
    }

    /**
     * Compares against the same literal value as NAME_TAG_ID.
     */
    private boolean garbageTagAvailable(int itemId) {
        return itemId == 1002;
    }

    /**
     * Uses find, so any single ASCII letter anywhere suffices, e.g. "call Bob" gives true while a
     * digits-only string gives false.
     */
    private boolean isEnglish(String charaString) {
        String regex = "[a-zA-Z]+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(charaString);
        boolean ifEnglish = m.find();
        DMLog.logDebug("isEnglish:" + ifEnglish);
        return ifEnglish;
    }

    /**
     * Holds the body text and times for the current choice; its private fields are reachable from
     * the enclosing class because it is nested.
     */
    static class SmsBody {
        private String smsContent = "";
        private int smsBodyBeginTime = 0;
        private int smsBodyEndTime = 0;
    }
}
