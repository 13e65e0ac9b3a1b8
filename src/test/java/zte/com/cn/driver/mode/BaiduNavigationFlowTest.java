package zte.com.cn.driver.mode;

import org.junit.Test;

/**
 * A destination searched through the Baidu map app, chosen from the result list, navigated to; a nearby
 * category searched during that navigation (the app sends its code as the keyword), navigated to and left.
 */
public class BaiduNavigationFlowTest extends StartedProgram {

    {
        // The map is set in an initializer, so it is in place when the test method runs.
        host.map = "baidu";
    }

    @Test
    public void placeChosenFromTheListThenANearbyOneAreNavigatedToAndLeft() throws Exception {
        host.feed("{\"domain\":\"web\",\"action\":\"navi\",\"confidence\":5000,\"object\":{\"searchPhrase\":\"gas station\"}}");
        await("SCREEN: DMSelectAddressActivity");
        // select_index picks from the result list the search showed.
        host.feed("{\"domain\":\"navigation\",\"action\":\"select_index\",\"actionId\":\"3002\",\"confidence\":5000}");
        await("BAIDU MAP: navigating to 中国石油加油站(东直门) (39.941212, 116.440188)");
        host.feed(WAKE_WORD);
        host.feed("{\"domain\":\"navigation\",\"action\":\"nearby_dest\",\"confidence\":5000,\"object\":{\"keywords\":"
                + "[{\"nearbytype\":\"停车场\",\"type_id\":\"x150900\",\"confidence\":5000}]}}");
        // The nearby search speaks the place it found, then asks whether to start.
        await("TTS: 王府井停车场", "TTS: Start navigation?");
        host.feed(YES);
        await("BAIDU MAP: navigating to 王府井停车场 (39.91552, 116.41201)");
        host.feed(WAKE_WORD);
        host.feed("{\"domain\":\"navigation\",\"action\":\"ControlNavi\",\"actionId\":\"0\",\"confidence\":5000}");
        // Stopping by voice also ends the navigation in the Baidu app.
        await("TTS: What can I do for you?", "TTS: Navigation stopped.", "BAIDU MAP: navigation ended");
    }
}
