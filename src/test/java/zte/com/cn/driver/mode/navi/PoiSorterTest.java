/*
 * Checks how PoiSorter.clusterPois turns search rows into the clusters offered for a destination
 * choice, read back as "+"-joined strings, one per cluster. Each test builds rows in the same city
 * with chosen names, provinces and coordinates, then checks order, dropped rows, grouping by
 * distance, copied fields and the cap on clusters.
 */
package zte.com.cn.driver.mode.navi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zte.com.cn.driver.mode.navi.poi.PoiItem;

/** The place-search results put in the order, and the groups, that the destination choice offers. */
@RunWith(RobolectricTestRunner.class)
public class PoiSorterTest {

    /**
     * Every row gets the same city; coordinates are stored as strings, so 39.0 becomes "39.0".
     */
    private static PoiInfo poi(String name, String province, double lat, double lng) {
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.province = province;
        info.city = "Beijing";
        info.latitude = String.valueOf(lat);
        info.longitude = String.valueOf(lng);
        return info;
    }

    /**
     * The tests expect each item's address to carry its row's name, so "North-Park+Gate" is one
     * cluster of two rows.
     */
    private static List<String> names(List<List<PoiItem>> clusters) {
        List<String> names = new ArrayList<>();
        for (List<PoiItem> cluster : clusters) {
            StringBuilder group = new StringBuilder();
            for (PoiItem item : cluster) {
                group.append(group.length() == 0 ? "" : "+").append(item.address);
            }
            names.add(group.toString());
        }
        return names;
    }

    @Test
    public void rowsWithoutProvinceAndRepeatsGoAndTheExactNameComesFirst() {
        // Of four rows, the repeated "Central Park East" collapses to one and "Central Park West",
        // which has an empty province, is dropped; the exact name comes first.
        List<PoiInfo> rows = Arrays.asList(poi("Central Park East", "Beijing", 39.0, 116.0),
                poi("Central Park East", "Beijing", 39.0, 116.0), poi("Central Park West", "", 39.5, 116.5),
                poi("Central Park", "Beijing", 40.0, 117.0));
        List<List<PoiItem>> clusters = PoiSorter.clusterPois(rows, "Central Park", null);
        assertEquals(Arrays.asList("Central Park", "Central Park East"), names(clusters));
        // The lead item keeps the exact-name row's own coordinates, 40.0 and 117.0, not those of
        // any other row.
        assertEquals("40.0", clusters.get(0).get(0).latitude);
        assertEquals("117.0", clusters.get(0).get(0).longitude);
    }

    @Test
    public void fullMatchLeadsThenTopWordMatchesAndEachGathersPlacesWithinTwoKilometres() {
        // "Gate" lies 0.001 degree north and east of "North-Park", roughly 110 m by 85 m or about
        // 140 m, so it joins that cluster; the other rows are over a hundred kilometres apart.
        List<PoiInfo> rows = Arrays.asList(poi("Zoo", "Beijing", 39.0, 116.0),
                poi("North-Park", "Beijing", 41.0, 118.0), poi("Gate", "Beijing", 41.001, 118.001),
                poi("(PARK)", "Beijing", 42.0, 119.0));
        assertEquals(Arrays.asList("(PARK)", "North-Park+Gate", "Zoo"),
                names(PoiSorter.clusterPois(rows, "Park", ".*")));
    }

    @Test
    public void anOfferedPlaceKeepsItsProvinceCityAndDistance() {
        // The bracketed part of the province is dropped, so "Beijing[north]" is offered as
        // "Beijing".
        PoiInfo row = poi("Tiananmen", "Beijing[north]", 39.9, 116.4);
        row.distance = "1.2km";
        PoiItem item = PoiSorter.clusterPois(Arrays.asList(row), "Tiananmen", null).get(0).get(0);
        // The row's distance string ends up in the item's name field.
        assertEquals(Arrays.asList("Beijing", "Beijing", "1.2km"), Arrays.asList(item.province, item.city, item.name));
    }

    @Test
    public void atMostThirtyPlacesAreOffered() {
        List<PoiInfo> rows = new ArrayList<>();
        // Rows sit a degree of latitude apart, about 111 km, so none group together and 35
        // clusters are cut to 30.
        for (int i = 0; i < 35; i++) {
            rows.add(poi("Place " + i, "Beijing", 30.0 + i, 100.0));
        }
        assertEquals(30, PoiSorter.clusterPois(rows, "Place", null).size());
    }
}
