package com.baidu.wearsdk.bussinessmanager.params;

import com.baidu.wearsdk.protocol.GsonUtil;

/**
 * The point to look up, X (longitude) and Y (latitude); Gson serializes both.
 */
public class ReverseGEOParam implements BaseRequestParams {
    /**
     * Gson writes these under the keys x and y, so renaming them changes the request body.
     */
    private double x;
    private double y;

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public String toJsonString() {
        return GsonUtil.toJson(this);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.LOCATION;
    }
}
