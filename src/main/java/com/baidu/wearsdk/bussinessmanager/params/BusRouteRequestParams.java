/*
 * Bus route parameters: tagged BUS_LINE and sent to busline_business, using either the names mode
 * or the coordinates mode of the base class.
 */
package com.baidu.wearsdk.bussinessmanager.params;

public class BusRouteRequestParams extends BaseRouteRequestParams {

    public BusRouteRequestParams(String startName, String endName) {
        super(startName, endName);
    }

    public BusRouteRequestParams(double startX, double startY, double endX, double endY) {
        super(startX, startY, endX, endY);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.BUS_LINE;
    }

    @Override
    public String getBusiness() {
        return "busline_business";
    }

}
