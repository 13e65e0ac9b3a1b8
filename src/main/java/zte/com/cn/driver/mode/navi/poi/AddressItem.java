/*
 * Serializable record of one address with a distance string, coordinates and a tag; toString lists
 * every field except the tag.
 */
package zte.com.cn.driver.mode.navi.poi;

import java.io.Serializable;

public class AddressItem implements Serializable {
    public String address = "";
    public String distance = "";
    public double latitude;
    public double longitude;
    public String tag = "";

    @Override
    public String toString() {
        return "address=" + this.address + " latitude=" + this.latitude + " longtitude=" + this.longitude + " distance=" + this.distance;
    }
}
