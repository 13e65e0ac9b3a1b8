/*
 * Gson target for a search reply parsed by BaiduSearchHelper.searchPois; data is read-only.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3.response;

public class SearchResponse extends BaseResponse {

    private MecpSearchResponse data;
    
    public MecpSearchResponse getData() {
        return data;
    }
}
