/*
 * Reads the "hostlist" string from a response, splits it with StringHelper.split2 and stores at
 * most the first 16 pieces in a SearchHotword.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SearchHotword;
import com.daldatec.util.StringHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 获得热词
 */
public final class HotwordParser extends JsonParser {

    @Override
    public final BaseObject parseObject(JSONObject jsonObject) {
        SearchHotword hotwords = new SearchHotword();

        // A null object or one without "hostlist" returns a SearchHotword whose data were never
        // set.
        if (jsonObject != null && jsonObject.has("hostlist")) {
            String hot = jsonObject.optString("hostlist");
            List<String> hotwordList = StringHelper.split2(hot);
            // 只保留前16个热词
            if (hotwordList != null && hotwordList.size() > 16) {
                // Removing from the last index downward keeps the lower indices stable while the
                // list shrinks; with 20 words, indices 19, 18, 17 and 16 go and 16 remain.
                for (int index = hotwordList.size() - 1; index >= 16; index--) {
                    hotwordList.remove(index);
                }
            }
            hotwords.setDatas(hotwordList);
        }
        return hotwords;
    }

    /**
     * Same filtering and cap as parseObject, returning the concrete SearchHotword type.
     */
    private static SearchHotword parseHotwords(JSONObject jsonObject) {
        SearchHotword hotwords = new SearchHotword();

        if (jsonObject != null && jsonObject.has("hostlist")) {
            String hot = jsonObject.optString("hostlist");
            List<String> hotwordList = StringHelper.split2(hot);
            if (hotwordList != null && hotwordList.size() > 16) {
                for (int index = hotwordList.size() - 1; index >= 16; index--) {
                    hotwordList.remove(index);
                }
            }
            hotwords.setDatas(hotwordList);
        }
        return hotwords;
    }

}
