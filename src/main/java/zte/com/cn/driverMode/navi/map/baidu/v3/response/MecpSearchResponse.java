/*
 * Plain holder for a search reply's payload: a list of POI results from the map SDK and a list of
 * suggestion strings. Either list stays null until its setter is called.
 */
package zte.com.cn.driverMode.navi.map.baidu.v3.response;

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
