/*
 * Parameters for a location request with no fields. It serializes to an empty JSON object.
 */
package com.baidu.wearsdk.bussinessmanager.params;

public class LocRequestParams implements BaseRequestParams {

    @Override
    public String toJsonString() {
        return "{}";
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.LOCATION;
    }
}
