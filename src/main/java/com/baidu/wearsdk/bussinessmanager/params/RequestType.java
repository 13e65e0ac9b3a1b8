/*
 * Request kinds, each carrying a fixed integer code from 1 to 8 that getRequestType returns.
 */
package com.baidu.wearsdk.bussinessmanager.params;

public enum RequestType {

    POI_SEARCH(1), WALK_NAV(2), CAR_NAV(3), LOCATION(4), WALK_LINE(5), BUS_LINE(6), CAR_LINE(7),NEARBY_SEARCH(8);

    private int requestType;

    RequestType(int value) {
        this.requestType = value;
    }

    public int getRequestType() {
        return requestType;
    }
}
