/*
 * Read-only response wrapper exposing a MecpSearchResponse as its data payload.
 */
package zte.com.cn.driverMode.navi.map.baidu.v3.response;

public class SearchResponse extends BaseResponse {
    private MecpSearchResponse data;

    public MecpSearchResponse getData() {
        return data;
    }
    
}
