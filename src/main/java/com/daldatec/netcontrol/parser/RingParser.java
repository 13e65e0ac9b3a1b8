/*
 * Copies the four fields of one ring entry into a Ring; RingListParser applies it to each element
 * of "ringlists".
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Ring;

import org.json.JSONObject;

/**
 * 铃声解析器
 */
public final class RingParser extends JsonParser {
    @Override
    public final BaseObject parseObject(JSONObject jsonObject) {
        Ring ring = new Ring();
        // Absent or non-numeric ids and sources become 0 and absent names or URLs become "", so no
        // string field is null.
        ring.musicid = jsonObject.optLong("musicid");
        ring.musicname = jsonObject.optString("musicname");
        ring.musicsrc = jsonObject.optInt("musicsrc");
        ring.musicurl = jsonObject.optString("musicurl");
        return ring;
    }

    /**
     * Same mapping as parseObject.
     */
    private static Ring parseRing(JSONObject jsonObject) {
        Ring ring = new Ring();
        ring.musicid = jsonObject.optLong("musicid");
        ring.musicname = jsonObject.optString("musicname");
        ring.musicsrc = jsonObject.optInt("musicsrc");
        ring.musicurl = jsonObject.optString("musicurl");
        return ring;
    }

}
