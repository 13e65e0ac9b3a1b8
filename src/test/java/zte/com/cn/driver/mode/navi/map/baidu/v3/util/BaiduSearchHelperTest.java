/*
 * Checks how searchPois reads a map search reply: it returns the suggestion list and appends one
 * result row per place to the caller's list. The province and city held on PoiSearchManager decide
 * whether a row's address gets a province-and-city prefix.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.service.PoiSearchManager;

/** The Baidu map app's search replies read into the app's result rows. */
@RunWith(RobolectricTestRunner.class)
public class BaiduSearchHelperTest {

    private final BaiduSearchHelper helper = new BaiduSearchHelper();

    @Test
    public void placesHereDropTheirProvinceAndCityAndOthersKeepThemOnce() {
        // The helper compares each place against this shared current province and city.
        PoiSearchManager.getInstance().setCurProvinceName("北京市");
        PoiSearchManager.getInstance().setCurCityName("北京市");
        List<PoiInfo> rows = new ArrayList<>();
        // Three places: one in the current city, one elsewhere with a bare street address, and one
        // elsewhere whose address already starts with its province and city.
        List<String> suggestions = helper.searchPois("{\"responseCode\":0,\"data\":{\"sugList\":[\"北京站\"],\"poiList\":["
                + "{\"name\":\"北京站\",\"address\":\"毛家湾胡同甲13号\",\"province\":\"北京市\",\"city\":\"北京市\","
                + "\"distance\":870,\"locationX\":116.427287,\"locationY\":39.90283},"
                + "{\"name\":\"成都东站\",\"address\":\"邛崃山路333号\",\"province\":\"四川省\",\"city\":\"成都市\","
                + "\"locationX\":104.141212,\"locationY\":30.629103},"
                + "{\"name\":\"深圳北站\",\"address\":\"广东省深圳市致远中路28号\",\"province\":\"广东省\",\"city\":\"深圳市\"}]}}", rows);
        assertEquals(Arrays.asList("北京站"), suggestions);
        assertEquals("毛家湾胡同甲13号", rows.get(0).address);
        // The numeric distance 870 is stored as the string "870"; locationY becomes latitude and
        // locationX longitude.
        assertEquals("870", rows.get(0).distance);
        assertEquals("39.90283", rows.get(0).latitude);
        assertEquals("116.427287", rows.get(0).longitude);
        // A place outside the current city gets its province and city put in front of its address.
        assertEquals("四川省成都市邛崃山路333号", rows.get(1).address);
        // An address that already starts with its province and city is not prefixed a second time.
        assertEquals("广东省深圳市致远中路28号", rows.get(2).address);
    }

    @Test
    public void aFailedOrBrokenReplyGivesNoRows() {
        List<PoiInfo> rows = new ArrayList<>();
        // A nonzero responseCode, text that is not JSON, and an empty string each return null and
        // append no rows.
        assertNull(helper.searchPois("{\"responseCode\":1,\"responseMsg\":\"bad request\"}", rows));
        assertNull(helper.searchPois("not json", rows));
        assertNull(helper.searchPois("", rows));
        assertTrue(rows.isEmpty());
    }
}
