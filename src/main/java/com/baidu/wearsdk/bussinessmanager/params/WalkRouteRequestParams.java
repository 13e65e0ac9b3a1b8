/*
 * Walking route parameters: tagged WALK_LINE and sent to footline_business, using either the names
 * mode or the coordinates mode of the base class.
 */
package com.baidu.wearsdk.bussinessmanager.params;

public class WalkRouteRequestParams extends BaseRouteRequestParams {

    public WalkRouteRequestParams(String startName, String endName) {
        super(startName, endName);
    }

    public WalkRouteRequestParams(double startX, double startY, double endX, double endY) {
        super(startX, startY, endX, endY);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.WALK_LINE;
    }

    @Override
    public String getBusiness() {
        return "footline_business";
    }

}
