/*
 * Shared base for the navigation parameter types. It stores a start and an end, each with a name,
 * longitude and latitude, plus a flag that decides whether routing data comes back. Serialization
 * goes through RouteParamsJson, and each subclass supplies its own RequestType.
 */
package com.baidu.wearsdk.bussinessmanager.params;

import com.baidu.wearsdk.bussinessmanager.json.RouteParamsJson;

public abstract class BaseNavRequestParams implements BaseRequestParams {
    // 默认不需要算路返回
    protected boolean isNeedReturnData = false;
    // 起点
    protected String mStartName = "";

    // 结束点
    protected String mEndName = "";
    /**
     * The only constructor assigns every field, so these initial values are always overwritten.
     */
    protected double mStartLongitude = -1.0;
    protected double mStartLatitude = -1.0;
    // 结束点
    protected double mEndLongitude = -1.0;
    protected double mEndLatitude = -1.0;

    public BaseNavRequestParams(boolean isNeedReturnData, String startName, double startLongitude,
            double startLatitude, String endName, double endLongitude, double endLatitude) {
        this.isNeedReturnData = isNeedReturnData;
        this.mStartName = startName;
        this.mStartLongitude = startLongitude;
        this.mStartLatitude = startLatitude;
        this.mEndName = endName;
        this.mEndLongitude = endLongitude;
        this.mEndLatitude = endLatitude;
    }

    @Override
    public String toJsonString() {
        // The arguments are passed in the order flag, start name, start lon/lat, end name, end
        // lon/lat; swapping two doubles would not cause a compile error.
        return RouteParamsJson.buildRouteParamsJson(isNeedReturnData, mStartName,
                mStartLongitude, mStartLatitude, mEndName, mEndLongitude, mEndLatitude);
    }
}
