/*
 * Mutable holder for a location fix; strings default to empty and coordinates to zero, and
 * toString prints it labelled DMLocation.
 */
package zte.com.cn.driver.mode.utils;

public class LocationInfo {
    public String cityId = "";
    public double longitude = 0.0D;
    public double latitude = 0.0D;
    public float speed;
    public String address = "";

    public LocationInfo() {
    }

    @Override
    public String toString() {
        return "DMLocation [cityId=" + this.cityId + ", longitude=" + this.longitude + ", latitude=" + this.latitude + ", speed=" + this.speed + ", address=" + this.address + "]";
    }
}
