/*
 * Builds a RingList whose rings come from the "ringlists" array, each entry parsed by RingParser
 * through JsonArrayParser.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.RingList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闹铃铃声列表解析
 */
public final class RingListParser extends JsonParser {
    @Override
    public final BaseObject parseObject(JSONObject jsonObject) {
        RingList ringList = new RingList();
        // When the key is absent, rings is never assigned and keeps whatever value RingList starts
        // with.
        if (jsonObject.has("ringlists")) {
            // optJSONArray gives null when the key is present but its value is not an array.
            JSONArray array = jsonObject.optJSONArray("ringlists");
            ringList.rings = JsonArrayParser.parseArray(array, new RingParser());
        }
        return ringList;
    }

    private static RingList parseRingList(JSONObject jsonObject) {
        RingList ringList = new RingList();
        if (jsonObject.has("ringlists")) {
            JSONArray array = jsonObject.optJSONArray("ringlists");
            ringList.rings = JsonArrayParser.parseArray(array, new RingParser());
        }
        return ringList;
    }

}
