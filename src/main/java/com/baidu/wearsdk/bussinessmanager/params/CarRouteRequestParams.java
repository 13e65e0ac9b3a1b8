/*
 * Car route parameters: tagged CAR_LINE and sent to carline_business, using either the names mode
 * or the coordinates mode of the base class.
 */
package com.baidu.wearsdk.bussinessmanager.params;

public class CarRouteRequestParams extends BaseRouteRequestParams {

    public CarRouteRequestParams(String startName, String endName) {
        super(startName, endName);
    }

    public CarRouteRequestParams(double startX, double startY, double endX, double endY) {
        super(startX, startY, endX, endY);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.CAR_LINE;
    }

    @Override
    public String getBusiness() {
        return "carline_business";
    }
}
