package zte.com.cn.driver.mode.navi.map.baidu.v3.response;

/**
 * Reverse geocoding result: the city and province of a point.
 */
public class RGeoItem {
    /**
     * Gson fills these by field name. Either one is null when the reply lacks that key.
     */
    private String city;
    private String province;

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
