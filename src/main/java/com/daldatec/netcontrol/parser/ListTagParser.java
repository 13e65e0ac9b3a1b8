/*
 * Maps one tag object to a ListTag, taking its id from "tag_id" and its name from "tag_name";
 * missing keys give 0 and an empty string.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.ListTag;

import org.json.JSONObject;

/**
 * 解析列表标签
 */
public final class ListTagParser extends JsonParser<ListTag> {

    @Override
    public ListTag parseObject(JSONObject object) {
        return parseFromJson(object);
    }

    /**
     * 根据给定的json对象生成标签对象
     *
     * @param object 表示标签的json对象
     * @return 生成的ListTag对象
     */
    private static ListTag parseFromJson(JSONObject object) {
        ListTag listTag = new ListTag();
        // optInt also accepts a numeric string, so "12" gives 12.
        listTag.mListTagId = object.optInt("tag_id");
        listTag.mListTagName = object.optString("tag_name");
        return listTag;
    }

}
