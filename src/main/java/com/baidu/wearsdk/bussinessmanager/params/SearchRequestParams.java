package com.baidu.wearsdk.bussinessmanager.params;

import com.baidu.wearsdk.protocol.GsonUtil;

/**
 * A keyword search for one page of results; Gson serializes the three fields.
 */
public class SearchRequestParams implements BaseRequestParams {
    /**
     * Public so Gson writes them, with the field names as the JSON keys.
     */
    public String keyword;
    public int pageNum;
    public int pageSize;

    /**
     * No range check: any pageNum or pageSize is sent as given.
     */
    public SearchRequestParams(String keyword, int pageNum, int pageSize) {
        this.keyword = keyword;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String toJsonString() {
        return GsonUtil.toJson(this);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POI_SEARCH;
    }
}
