/*
 * Gson target for a reply whose data is one RGeoItem, exposed read-only.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3.response;

public class RGeoResponse extends BaseResponse {
    private RGeoItem data;

    public RGeoItem getData() {
        return data;
    }
}
