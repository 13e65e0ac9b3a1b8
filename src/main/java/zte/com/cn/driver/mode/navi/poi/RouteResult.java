package zte.com.cn.driver.mode.navi.poi;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable value holder; success is fixed at construction, and the other fields are filled in
 * afterwards.
 */
public class RouteResult implements Serializable {
    public int distanceMeters;
    public int durationSeconds;
    public String description;
    public int pointCount;
    /**
     * Kept as a List of Serializable AddressItem so the whole result can be serialized.
     */
    public List<AddressItem> points;
    public boolean success;

    public RouteResult(boolean success) {
        this.success = success;
    }
}
