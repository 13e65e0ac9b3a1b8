/*
 * Car navigation parameters. All fields and the JSON layout come from BaseNavRequestParams, and
 * the type is tagged CAR_NAV.
 */
package com.baidu.wearsdk.bussinessmanager.params;

public class CarNavRequestParams extends BaseNavRequestParams {

    public CarNavRequestParams(boolean isNeedReturnData, String startName, double startLongitude,
            double startLatitude, String endName, double endLongitude, double endLatitude) {
        super(isNeedReturnData, startName, startLongitude, startLatitude, endName, endLongitude,
                endLatitude);
    }

    @Override
    public String toJsonString() {
        // This override only delegates, so the JSON is identical to the base class output.
        return super.toJsonString();
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.CAR_NAV;
    }
}
