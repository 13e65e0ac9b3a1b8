/*
 * Nearby search parameters holding a keyword and a radius. Both can be changed through setters
 * after construction.
 */
package com.baidu.wearsdk.bussinessmanager.params;

import com.baidu.wearsdk.protocol.GsonUtil;

public class NearbySearchParams implements BaseRequestParams {
    public String keyword;
    private int radius;

    public NearbySearchParams(String keyword, int radius) {
        this.keyword = keyword;
        this.radius = radius;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String toJsonString() {
        // The object itself is passed to GsonUtil, so its own fields form the payload; adding a
        // field here adds it to the request.
        return GsonUtil.toJson(this);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.NEARBY_SEARCH;
    }
}
