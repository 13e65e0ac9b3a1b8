/*
 * Parses the audio square page into SquareAudioData: an update stamp, a focus list of song tables,
 * a tag block and a list of categories. parseObject forwards to the public static parseAudioData,
 * which other code can call without an instance.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareAudioData;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 音频数据解析类
 * 
 *
 */
public final class SquareAudioDataParser extends JsonParser {
    @Override
    public final BaseObject parseObject(JSONObject jsonObj) {
        return parseAudioData(jsonObj);
    }

    public static SquareAudioData parseAudioData(final JSONObject jsonObj) {

        SquareAudioData audioData = new SquareAudioData();

        audioData.mUpdated_at = jsonObj.optString("updated_at");

        // Each of the three sections is optional; an absent key leaves the matching field
        // unassigned.
        if (jsonObj.has("focus_list")) {
            JSONArray jsonArray = jsonObj.optJSONArray("focus_list");
            audioData.mFocus_list = JsonArrayParser.parseArray(jsonArray, new SongTableParser());
        }

        if (jsonObj.has("tags")) {
            JSONObject jsonObject = jsonObj.optJSONObject("tags");
            SquareAudioTagParser squareAudioTagParser = new SquareAudioTagParser();
            // The tag block is an object, not an array, so it goes straight to the static
            // SquareAudioTagParser.parseTag instead of through JsonArrayParser.
            audioData.mTags = SquareAudioTagParser.parseTag(jsonObject);
        }

        if (jsonObj.has("category_list")) {
            JSONArray jsonArray = jsonObj.optJSONArray("category_list");
            audioData.mCategoryList = JsonArrayParser.parseArray(jsonArray, new SquareCategoryParser());
        }

        return audioData;
    }

}
