/*
 * Suggestion-list parameters holding only a keyword.
 */
package com.baidu.wearsdk.bussinessmanager.params;

import com.baidu.wearsdk.protocol.GsonUtil;

public class SugListRequestParams implements BaseRequestParams {

    public String keyword;

    public SugListRequestParams(String keyword) {
        this.keyword = keyword;
    }


    @Override
    public String toJsonString() {
        return GsonUtil.toJson(this);
    }

    @Override
    public RequestType getRequestType() {
        // The type is tagged POI_SEARCH, which matches SugListCommand sending these params to
        // poi_business.
        return RequestType.POI_SEARCH;
    }

}
