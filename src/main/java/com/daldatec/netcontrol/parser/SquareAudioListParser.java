/*
 * Wraps the "lists" array of a square response into a SquareAudioList, parsing each entry with
 * SongListParser, so every list built here gets stype 1. buildAudioList is a static copy of the
 * same steps.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareAudioList;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 歌单列表解析类</br>
 *
 */
public final class SquareAudioListParser extends JsonParser {
    @Override
    public final BaseObject parseObject(final JSONObject jsonObj) {
        SquareAudioList squareAudioList = new SquareAudioList();

        // Without "lists", mLists is not assigned and keeps the SquareAudioList default.
        if (jsonObj.has("lists")) {
            JSONArray array = jsonObj.optJSONArray("lists");
            squareAudioList.mLists = JsonArrayParser.parseArray(array, new SongListParser());
        }
        return squareAudioList;
    }

    private static SquareAudioList buildAudioList(JSONObject jsonObj) {

        SquareAudioList squareAudioList = new SquareAudioList();

        if (jsonObj.has("lists")) {
            JSONArray array = jsonObj.optJSONArray("lists");
            squareAudioList.mLists = JsonArrayParser.parseArray(array, new SongListParser());
        }
        return squareAudioList;

    }

}
