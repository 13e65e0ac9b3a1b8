/*
 * Gson target for a food search reply: the response code from BaseResponse plus the data object
 * holding the food list.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3.response;

public class FoodSearchResponse extends BaseResponse {

    private MecpFoodSearchData data;

    public MecpFoodSearchData getData() {
        return data;
    }

    public void setData(MecpFoodSearchData data) {
        this.data = data;
    }
}
