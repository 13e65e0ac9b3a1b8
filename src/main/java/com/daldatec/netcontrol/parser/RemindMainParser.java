/*
 * Pulls two counts out of the "data" object: the "count" inside "recipe" goes to
 * mHotAlertOpenCount and the "count" inside "album" goes to mLoveAlertOpenCount.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.RemindMainData;

import org.json.JSONObject;

/**
 * 提醒主页中的统计数
 */
public final class RemindMainParser extends JsonParser
{
    @Override
    public final BaseObject parseObject(JSONObject jsonObject)
    {
        RemindMainData data = new RemindMainData();
        // jsonObject must not be null; a missing or non-object "data" skips both counts, leaving
        // the fields at their RemindMainData defaults.
        JSONObject object = jsonObject.optJSONObject("data");
        if (object != null)
        {
            JSONObject hot = object.optJSONObject("recipe");
            JSONObject love = object.optJSONObject("album");
            // Each section is checked on its own, so {"data":{"album":{"count":3}}} sets only the
            // love count, to 3.
            if (hot != null)
                data.mHotAlertOpenCount = hot.optInt("count", 0);
            if (love != null)
                data.mLoveAlertOpenCount = love.optInt("count", 0);
        }
        return data;
    }

    /**
     * Same mapping as parseObject.
     */
    private static RemindMainData parseRemindMainData(JSONObject jsonObject)
    {
        RemindMainData data = new RemindMainData();
        JSONObject object = jsonObject.optJSONObject("data");
        if (object != null)
        {
            JSONObject hot = object.optJSONObject("recipe");
            JSONObject love = object.optJSONObject("album");
            if (hot != null)
                data.mHotAlertOpenCount = hot.optInt("count", 0);
            if (love != null)
                data.mLoveAlertOpenCount = love.optInt("count", 0);
        }
        return data;
    }

}
