/*
 * Plain serializable value holding one named address: its spoken key, POI name, navigation
 * address, coordinates, city and a set time. The manager turns rows from either store into these,
 * setting time after construction because the constructor always starts it at 0. The name has no
 * setter and serves as the row key in both stores.
 */
package zte.com.cn.driver.mode.address;

import java.io.Serializable;

/**
 * 自定义地址
 */
public class CustomAddress implements Serializable {
    private String name;// - 地址的名字
    private String key;// - 语音唤醒时需要说的话
    private String poiName;// - POI的名字
    private String address;// - 导航地址
    private double longitude;// - 经度
    private double latitude;// - 纬度
    private String city;//- 城市
    private long time;//- 设置时间，0表示未设置

    /**
     * Takes longitude before latitude; time always starts at 0 and has to be set separately when a
     * stored row is loaded.
     */
    public CustomAddress(String name, String key, String poiName, String address, double longitude,
                         double latitude, String city) {
        this.name = name;
        this.key = key;
        this.poiName = poiName;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
        this.time = 0;
    }

    @Override
    public String toString() {
        // Pipe-separated form used in debug logs; null fields print as null.
        return "[" + "name=" + name + "|" + "key=" + key + "|" + "poiname=" + poiName + "|"
                + "address=" + address + "|" + "longitude=" + longitude + "|" + "latitude="
                + latitude + "|" + "city=" + city + "|" + "time=" + time + "]";
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
