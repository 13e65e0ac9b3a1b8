/*
 * Reads the "suggests" string, splits it with StringHelper.split2 and stores the pieces in a
 * SearchHotword, with no cap on their number.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SearchHotword;
import com.daldatec.util.StringHelper;

import org.json.JSONObject;

/**
 * 获得提示信息
 */
public final class SuggestParser extends JsonParser {

    @Override
    public final BaseObject parseObject(JSONObject jsonObject) {
        SearchHotword hotwords = new SearchHotword();
        // A null object or a missing key returns a SearchHotword whose data were never set.
        if (jsonObject != null && jsonObject.has("suggests")) {
            hotwords.setDatas(StringHelper.split2(jsonObject.optString("suggests")));
        }
        return hotwords;
    }

    /**
     * Same logic as parseObject.
     */
    private static SearchHotword parseSuggests(JSONObject jsonObject) {
        SearchHotword hotwords = new SearchHotword();
        if (jsonObject != null && jsonObject.has("suggests")) {
            hotwords.setDatas(StringHelper.split2(jsonObject.optString("suggests")));
        }
        return hotwords;
    }

}
