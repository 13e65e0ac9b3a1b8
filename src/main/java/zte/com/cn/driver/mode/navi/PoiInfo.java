package zte.com.cn.driver.mode.navi;

/**
 * One row of a POI search (online map search, local search or the address screens); all fields
 * are text and may be empty.
 */
public class PoiInfo {
    /**
     * The fields start as "" rather than null, so a reader needs no null check unless some caller
     * assigns null.
     */
    public String name = "";
    public String address = "";
    public String fullAddress = "";
    public String province = "";
    public String city = "";
    /**
     * City id of the location the row stands for (set for the "my location" row).
     */
    public String cityId = "";
    public String area = "";
    public String latitude = "";
    public String longitude = "";
    public String distance = "";
    public String keyWord = "";
    public String keyPoi = "";
    public String entryId = "";
    public String description = "";
    public String saved = "";

    @Override
    public String toString() {
        // Only some fields are logged; cityId, area, keyWord, keyPoi, entryId, description and
        // saved are left out.
        return "name=" + this.name + " address=" + this.address + " province=" + this.province + " city=" + this.city
                + " latitude=" + this.latitude + " longitude=" + this.longitude + " distance=" + this.distance;
    }
}
