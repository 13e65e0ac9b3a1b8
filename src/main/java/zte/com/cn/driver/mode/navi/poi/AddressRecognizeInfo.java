package zte.com.cn.driver.mode.navi.poi;

/**
 * One row of the POI history table (nav_new_history_poi_table): a place the user chose before.
 */
public class AddressRecognizeInfo {
    public String province;
    public String city;
    public String addressName;
    public String name;
    public String fullAddress;
    public String latitude;
    public String longitude;
    public String distance;
    public String area;
    public String entryId;
    public String keyPoi;
    /**
     * The text fields start as null, unlike PoiInfo's empty strings, and time starts at 0.
     */
    public long time;
}
