package zte.com.cn.driver.mode.navi;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a POI list and a fixed cluster flag; setItems keeps the given list rather than a copy.
 */
public class PoiListHolder {
    private final boolean clusterEnabled;
    protected List<PoiInfo> items = new ArrayList();

    public void setItems(List<PoiInfo> items2) {
        this.items = items2;
    }

    public PoiListHolder(boolean clusterEnabled2) {
        this.clusterEnabled = clusterEnabled2;
    }

    public boolean isClusterEnabled() {
        return this.clusterEnabled;
    }
}
