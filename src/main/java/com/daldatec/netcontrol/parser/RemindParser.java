package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Remind;

import org.json.JSONObject;

/**
 * 闹铃解析器
 */
public final class RemindParser extends JsonParser {
    /**
     * Copies the fields of the "voiceInfo" object onto a new Remind. An absent "vid" gives 0, and
     * absent names or URLs give empty strings.
     */
    @Override
    public final BaseObject parseObject(JSONObject jsonObject) {
        Remind remind = new Remind();
        // optJSONObject returns null when "voiceInfo" is absent or is not an object. An empty
        // object is read in that case, so the defaults apply.
        JSONObject object = jsonObject.optJSONObject("voiceInfo");
        if (object == null) {
            object = new JSONObject();
        }
        remind.vid = object.optLong("vid");
        remind.voicename = object.optString("voicename");
        remind.voiceurl = object.optString("voiceurl");
        return remind;
    }

    /**
     * Uses the same mapping as parseObject, but needs "voiceInfo" to be present.
     */
    private static Remind parseRemind(JSONObject jsonObject) {
        Remind remind = new Remind();
        JSONObject object = jsonObject.optJSONObject("voiceInfo");
        remind.vid = object.optLong("vid");
        remind.voicename = object.optString("voicename");
        remind.voiceurl = object.optString("voiceurl");
        return remind;
    }

}
