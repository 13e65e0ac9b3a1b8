/*
 * Groups POIs greedily by distance. cluster takes each item not yet grouped, in list order, as a
 * seed and sweeps the whole list for ungrouped items within maxDistanceKm of the group centre. It
 * marks every item it places as grouped on the item itself. Because that flag persists, a later
 * call skips these items unless their flag is reset. distanceKm supplies the haversine distance
 * used for the test.
 */
package zte.com.cn.driver.mode.navi.poi;

import java.util.ArrayList;
import java.util.List;

public final class PoiClusterer {
    public static List<List<PoiItem>> cluster(List<PoiItem> list, double maxDistanceKm, boolean averageCenter, boolean checkFilter) {
        List<List<PoiItem>> result = new ArrayList<>();
        if (hasItems(list)) {
            for (PoiItem poi : list) {
                // Each item not flagged before the call lands in exactly one group, while items
                // flagged beforehand are left out. A seed that fails the check filter forms a
                // group of one.
                if (!poi.isGrouped()) {
                    double centerLat = poi.getLatitude();
                    double centerLng = poi.getLongitude();
                    List<PoiItem> group = new ArrayList<>();
                    group.add(poi);
                    poi.setGrouped(true);
                    if (passesCheckFilter(checkFilter, poi)) {
                        for (PoiItem candidate : list) {
                            if (!candidate.isGrouped() && distanceKm(centerLat, centerLng, candidate.getLatitude(), candidate.getLongitude()) < maxDistanceKm) {
                                if (averageCenter) {
                                    // Keeps a running mean of the members. A centre of 30.0 with
                                    // one member plus a candidate at 30.2 gives (30.0*1+30.2)/2 =
                                    // 30.1, and later candidates are measured from this moved
                                    // centre.
                                    centerLat = ((centerLat * group.size()) + candidate.getLatitude()) / (group.size() + 1);
                                    centerLng = ((centerLng * group.size()) + candidate.getLongitude()) / (group.size() + 1);
                                }
                                group.add(candidate);
                                candidate.setGrouped(true);
                            }
                        }
                    }
                    result.add(group);
                }
            }
        }
        return result;
    }

    private static boolean passesCheckFilter(boolean checkFilter, PoiItem poi) {
        return !checkFilter || poi.isChecked();
    }

    private static boolean hasItems(List<PoiItem> list) {
        return (list == null || list.isEmpty()) ? false : true;
    }

    // Haversine distance in kilometres
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double radian1 = toRadians(lat1);
        double radian2 = toRadians(lat2);
        double horizontal1 = toRadians(lng1);
        double radianDiff = radian1 - radian2;
        double horizontal2 = horizontal1 - toRadians(lng2);
        // Takes 2*asin of the square root of the haversine term, times 6378.137 km. Two points one
        // degree of latitude apart on the same meridian come out about 111.32 km apart.
        return Math.asin(Math.sqrt(Math.pow(Math.sin(radianDiff / 2.0d), 2.0d) + (Math.cos(radian1) * Math.cos(radian2) * Math.pow(Math.sin(horizontal2 / 2.0d), 2.0d)))) * 2.0d * 6378.137d;
    }

    private static double toRadians(double value) {
        return (value * 3.141592653589793d) / 180.0d;
    }
}
