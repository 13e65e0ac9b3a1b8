/*
 * Holds the food results that BaiduSearchHelper.searchFood returns unchanged; Gson fills poiList
 * from the reply's JSON.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3.response;

import java.util.List;

import zte.com.cn.driver.mode.navi.FoodSearchInfo;

public class MecpFoodSearchData {

    private List<FoodSearchInfo> poiList;

    public List<FoodSearchInfo> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<FoodSearchInfo> poiList) {
        this.poiList = poiList;
    }
}
