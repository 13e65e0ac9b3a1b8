/*
 * Mutable holder grouping a LocationInfo, a PoiInfo, origin and destination strings and an
 * avoidTolls flag.
 */
package zte.com.cn.driver.mode.navi.poi;

import zte.com.cn.driver.mode.utils.LocationInfo;
import zte.com.cn.driver.mode.utils.PoiInfo;

public class NaviRequest {
    public LocationInfo route;
    public PoiInfo settings;
    public String origin;
    public String destination;
    public boolean avoidTolls;
}
