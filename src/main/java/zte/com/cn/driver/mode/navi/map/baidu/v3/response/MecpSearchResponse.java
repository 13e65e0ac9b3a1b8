/*
 * Data part of a general search reply, read by BaiduSearchHelper.searchPois. Each poiList entry is
 * converted to a PoiInfo, while sugList goes back to the caller as it is.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3.response;

import com.baidu.wearsdk.api.bean.SearchResultBean;

import java.util.List;

public class MecpSearchResponse {

    private List<SearchResultBean> poiList;
    private List<String> sugList;

    public List<SearchResultBean> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<SearchResultBean> poiList) {
        this.poiList = poiList;
    }

    public List<String> getSugList() {
        return sugList;
    }

    public void setSugList(List<String> sugList) {
        this.sugList = sugList;
    }
}
