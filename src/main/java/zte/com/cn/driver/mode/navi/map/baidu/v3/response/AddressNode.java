package zte.com.cn.driver.mode.navi.map.baidu.v3.response;

/**
 * Start or end point of a MECP route request, sent as JSON (the sn and en parameters).
 */
public class AddressNode {
    /**
     * There are no getters. Gson writes these fields under their own names as JSON keys: name,
     * longitude, latitude.
     */
    private final String name;
    private final double longitude;
    private final double latitude;

    public AddressNode(String name, double longitude, double latitude) {
        this.name = name;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
