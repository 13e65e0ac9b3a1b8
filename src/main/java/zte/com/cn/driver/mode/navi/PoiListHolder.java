/*
 * Holds a list of POIs and a flag, set once at construction, telling whether clustering is
 * enabled.
 */
package zte.com.cn.driver.mode.navi;

import java.util.ArrayList;
import java.util.List;

public class PoiListHolder {
    private final boolean clusterEnabled;
    /**
     * Starts as an empty list; setItems replaces the reference with the list passed in.
     */
    protected List<PoiInfo> items = new ArrayList();

    public void setItems(List<PoiInfo> items) {
        this.items = items;
    }

    public PoiListHolder(boolean clusterEnabled) {
        this.clusterEnabled = clusterEnabled;
    }

    public boolean isClusterEnabled() {
        return this.clusterEnabled;
    }
}
