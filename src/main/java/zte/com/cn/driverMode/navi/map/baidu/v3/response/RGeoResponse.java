/*
 * Read-only response wrapper exposing one RGeoItem as its data payload.
 */
package zte.com.cn.driverMode.navi.map.baidu.v3.response;

public class RGeoResponse extends BaseResponse {

    private RGeoItem data;

    public RGeoItem getData() {
        return data;
    }
}
