package zte.com.cn.driver.mode.navi.poi;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable value holder; launchedByVoice is fixed at construction, and the other fields are filled in
 * afterwards.
 */
public class RouteResult implements Serializable {
    public int pageIndex;
    public int pageCount;
    public String description;
    public int listType;
    /**
     * Kept as a List of Serializable AddressItem so the whole result can be serialized.
     */
    public List<AddressItem> points;
    public boolean launchedByVoice;

    public RouteResult(boolean launchedByVoice) {
        this.launchedByVoice = launchedByVoice;
    }
}
