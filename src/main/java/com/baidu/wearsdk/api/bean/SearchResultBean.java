package com.baidu.wearsdk.api.bean;

/**
 * One place found by a search, as the map app returns it (read with Gson): name, address, city,
 * province, distance, and the location as X (longitude) and Y (latitude).
 */
public class SearchResultBean {
    /**
     * Gson fills these by field name and nothing here assigns them, so renaming a field changes
     * which JSON key is read.
     */
    private String name;
    private String address;
    private String city;
    private String province;
    private double distance;
    private double locationX;
    private double locationY;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public double getDistance() {
        return distance;
    }

    public double getLocationX() {
        return locationX;
    }

    public double getLocationY() {
        return locationY;
    }
}
