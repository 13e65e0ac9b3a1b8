/*
 * Turns JSON search replies from the map app into app objects and starts the map app's service.
 * searchPois parses a SearchResponse through GsonUtil and converts each result with toPoiInfo.
 * toPoiInfo takes its distance from calcDistance, which falls back to the last known location, and
 * its address from buildAddress, which drops province and city when they match the current ones
 * from PoiSearchManager. searchFood parses a FoodSearchResponse the same way but returns its list
 * unconverted. startBaiduService signs a timestamp with MecpRequestUtil.sign.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.wearsdk.api.bean.SearchResultBean;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import zte.com.cn.driver.mode.navi.FoodSearchInfo;
import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.navi.map.baidu.v3.response.FoodSearchResponse;
import zte.com.cn.driver.mode.navi.map.baidu.v3.response.SearchResponse;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NaviHelper;

public class BaiduSearchHelper {

    /**
     * Returns the result's own distance cast to int unless it is zero or negative and both
     * coordinates are non-zero. In that case it is computed from the last known location, or is 0
     * when there is none. Y is passed as latitude and X as longitude, matching toPoiInfo.
     */
    private static int calcDistance(SearchResultBean item) {
        int distance;

        // Compute the distance from the last known location when the result carries none
        if ((item.getDistance() <= 0) && (item.getLocationX() != 0) && (item.getLocationY() != 0)) {
            if (DMLocationManager.getInstance().getLastLocation() == null) {
                distance = 0;
            } else {

                distance = NaviHelper.calculateDistance(
                        item.getLocationY(), item.getLocationX(),
                        DMLocationManager.getInstance().getLastLocation().latitude,
                        DMLocationManager.getInstance().getLastLocation().longitude);
            }
        } else {
            distance = (int) item.getDistance();
        }
        return distance;
    }

    /**
     * Prefixes the address with province and city only where they add something. Example: with
     * current P/C, an item in P/C with address "X road" gives "X road", and an item in P2/C2 gives
     * "P2C2X road". An address already starting with "P2" is left as is. Because startsWith("") is
     * true, an empty province means nothing is prepended, not even a non-empty city.
     */
    private static String buildAddress(SearchResultBean item) {
        // Both current names are dereferenced by equals below, so PoiSearchManager must return
        // non-null values here.
        String curProvinceName = PoiSearchManager.getInstance().getCurProvinceName();
        String curCityName = PoiSearchManager.getInstance().getCurCityName();

        String province = item.getProvince();
        String city = item.getCity();

        String address = item.getAddress();

        province = (province == null) ? "" : province;
        city = (city == null) ? "" : city;
        address = (address == null) ? "" : address;

        // Both names must match for either to be dropped; the same city name in another province
        // keeps both.
        if (curProvinceName.equals(province) && curCityName.equals(city)) {
            province = "";
            city = "";
        }

        DMLog.logInfo("province=" + province);
        // Runs after the blanking above; e.g. province and city both "S" give "S" followed by the
        // address.
        if (province.equals(city)) {
            city = "";
        }

        StringBuilder ret = new StringBuilder();

        if (!address.startsWith(province)) {
            ret.append(province);

            if (!address.startsWith(city)) {
                ret.append(city);
            }

        }
        ret.append(address);

        return ret.toString();
    }

    private String nullToEmpty(String input) {
        String result = "";
        if (null != input) {
        	result = input;
        }
        return result;
    }

    /**
     * Maps one search result to a PoiInfo. Name, city and province are never null, and description
     * is always empty. Coordinates become strings, with Y as latitude and X as longitude.
     */
    public PoiInfo toPoiInfo(SearchResultBean item) {
        PoiInfo result = new PoiInfo();

        result.name = nullToEmpty(item.getName());
        result.latitude = String.valueOf(item.getLocationY());
        result.longitude = String.valueOf(item.getLocationX());

        result.distance = String.valueOf(calcDistance(item));
        result.address = buildAddress(item);
        result.description = "";
        result.city = nullToEmpty(item.getCity());
        result.province = nullToEmpty(item.getProvince());

        return result;
    }
    
    /**
     * Sends an explicit service intent to the map app's package carrying the app id, a signature
     * of the current millisecond timestamp, and that timestamp. A SecurityException from
     * startService is only logged, so the caller gets no sign of failure.
     */
    public void startBaiduService(Context ctx) {
        Intent mecpService = new Intent();
        DMLog.logInfo("startBaiduService");
        mecpService.putExtra("appid",
                "YOUR_APP_ID");
        
        // One value feeds both the mecp and ts extras; reading the clock twice could make them
        // differ.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        mecpService.putExtra("mecp", MecpRequestUtil.sign(timeStamp));
        mecpService.putExtra("ts", timeStamp);
        
        mecpService.setAction("com.baidumap.mecp.CONNECT_ACTION");
        mecpService.setPackage("com.baidu.BaiduMap");
        DMLog.logDebug("PACKAGE_NAME=com.baidu.BaiduMap");
        
        try {
            ctx.startService(mecpService);
        } catch (SecurityException e) {
            DMLog.logError(e);
        }
    }
    
    /**
     * Appends a PoiInfo for each parsed result to the caller's pois list, which must be non-null
     * and modifiable, and returns the suggestion list. Empty input, a non-zero code, missing data
     * or malformed JSON return null and leave pois unchanged.
     */
    public List<String> searchPois(String jsonResponse, List<PoiInfo> pois) {
        List<String> sugList = null;
        List<SearchResultBean> poiList;
        SearchResponse mecpResponse;

        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                mecpResponse = GsonUtil.fromJson(jsonResponse,
                        SearchResponse.class);
                DMLog.logInfo(mecpResponse.getResponseMsg());
                DMLog.logInfo("response.getResponseCode() ="
                        + mecpResponse.getResponseCode());
                if (mecpResponse.getResponseCode() == 0 && mecpResponse.getData() != null) {
                    // Data is read only when the response code is 0 and a data object is present.
                    poiList = mecpResponse.getData().getPoiList();

                    DMLog.logInfo("PointItems=" + GsonUtil.toJson(poiList));
                    if (null != poiList) {
                        for (int i = 0; i < poiList.size(); i++) {
                            pois.add(toPoiInfo(poiList.get(i)));
                        }

                    }
                    // Read even when poiList is null, so suggestions can come back without any
                    // results.
                    sugList = mecpResponse.getData().getSugList();
                }
            } catch (JsonSyntaxException e) {
                DMLog.logDebug("JsonSyntaxException,poi list are not json file");
            }
        }
        return sugList;
    }
    
    /**
     * Reads the food list of a search reply; returns null on empty input, a non-zero response code
     * or malformed JSON.
     */
    public List<FoodSearchInfo> searchFood(String jsonResponse) {
        List<FoodSearchInfo> foodList = null;
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                FoodSearchResponse response = GsonUtil.fromJson(jsonResponse, FoodSearchResponse.class);
                DMLog.logInfo("food response.getResponseCode() =" + response.getResponseCode());
                if (response.getResponseCode() == 0 && response.getData() != null) {
                    // Returned without conversion, unlike the results in searchPois.
                    foodList = response.getData().getPoiList();
                }
            } catch (JsonSyntaxException e) {
                DMLog.logDebug("JsonSyntaxException,food list are not json file");
            }
        }
        return foodList;
    }

    public void logParam(Object obj) {
        DMLog.logInfo("param:" + GsonUtil.toJson(obj));
    }
    
    /**
     * Starts a new thread on each call; the Thread is not kept, so it can't be joined or
     * interrupted from here.
     */
    public  void runInThread(Runnable run) {
        Thread t = new Thread(run);
        t.start();
     }
    
    /**
     * Blocks the calling thread; an interruption ends the wait early and is only logged.
     */
    public  void sleepOneSecond(){
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            DMLog.logError(e);
        }
    }
}
