/*
 * Walking navigation parameters. They reuse BaseNavRequestParams fields and its JSON layout, and
 * the type is tagged WALK_NAV.
 */
package com.baidu.wearsdk.bussinessmanager.params;

public class WalkNavRequestParams extends BaseNavRequestParams {

    public WalkNavRequestParams(boolean isNeedReturnData, String startName, double startLongitude,
            double startLatitude, String endName, double endLongitude, double endLatitude) {
        super(isNeedReturnData, startName, startLongitude, startLatitude, endName, endLongitude,
                endLatitude);
    }

    @Override
    public String toJsonString() {
        // This override only delegates, so the output matches CarNavRequestParams for the same
        // inputs.
        return super.toJsonString();
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.WALK_NAV;
    }
}
