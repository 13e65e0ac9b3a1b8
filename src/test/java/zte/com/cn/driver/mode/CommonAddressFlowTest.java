package zte.com.cn.driver.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zte.com.cn.driver.mode.NavigationFlowTest.WAKE;
import static zte.com.cn.driver.mode.NavigationFlowTest.navigation;

import android.view.WindowManagerGlobal;
import android.widget.ListView;

import org.junit.Test;

import zte.com.cn.driverMode.R;

/**
 * The navigation settings: a route preference and the home address (searched by typed text) set on
 * their screens; a custom address not saved is cancelled, then "go home" by voice navigates there that way.
 */
public class CommonAddressFlowTest extends StartedProgram {

    @Test
    public void homeSetOnTheSettingsScreenIsNavigatedToWithTheChosenRoute() throws Exception {
        host.feed("#tap home_settingButton");
        await("SCREEN: DMSettingsActivity");
        // Row 2 opens the navigation settings, and row 0 there opens the route preference.
        host.feed("#item setting_list 2");
        await("SCREEN: DMNaviSettingActivity");
        host.feed("#item setting_list 0");
        await("SCREEN: SelectRouteTypePopActivity");
        // Route type row 1 is chosen, and ok_button applies it.
        host.feed("#item setting_list 1");
        host.feed("#tap ok_button");
        host.run(1000);
        host.feed("#back");
        host.run(1000);
        // Row 3 opens the common addresses, and row 0 there opens the home address.
        host.feed("#item setting_list 3");
        await("SCREEN: DMCommonAddressActivity");
        host.feed("#item setting_list 0");
        await("SCREEN: HomeAddrInputSearchActivity");
        host.run(1000); // the screen shows where the phone is first
        host.feed("#text et_search 天安门");
        // The search needs a typing pause and a server reply, so a fixed wait is not enough.
        awaitFoundPlace();
        host.feed("#item lv_searchlist 0");
        // a custom address not saved, then the navigation cancel (not navigating): said once, the wake word answered
        host.feed(WAKE);
        host.feed(navigation("CustomAddr", 127, "gym"));
        host.feed(navigation("cancel", 0, ""));
        await("TTS: Please set this address first.", "TTS: Cancelled.");
        host.feed(WAKE);
        await("TTS: What can I do for you?");
        host.feed("{\"domain\":\"navigation\",\"action\":\"GoHome\",\"actionId\":131,\"confidence\":5000}");
        // The saved home place's name and coordinates are what the map app receives.
        await("INTENT: android.intent.action.VIEW androidamap://navi?sourceApplication=driverMode&poiname=天安门"
                + "&poiid=BGVIS&lat=39.908692&lon=116.397477&dev=0&style=3");
        // The cancel while not navigating is spoken once, not again after the wake word.
        assertEquals(1, count("TTS: Cancelled."));
    }

    /** Runs the program until the search list's first row is a found place, not the phone's own (the search runs after a 2 s pause in typing). */
    private void awaitFoundPlace() {
        // 40 s covers the 2 s typing pause plus the search reply.
        long deadline = System.currentTimeMillis() + 40000;
        while (true) {
            for (String window : WindowManagerGlobal.getInstance().getViewRootNames()) {
                ListView list = WindowManagerGlobal.getInstance().getRootView(window).findViewById(R.id.lv_searchlist);
                // Row 0 shows the phone's own place until results come; only a found place's row
                // has cityListItem.
                if (list != null && list.getAdapter().getView(0, null, list).findViewById(R.id.cityListItem) != null) {
                    return;
                }
            }
            // After the deadline this fails with "no place found" instead of looping forever.
            assertTrue("no place found", System.currentTimeMillis() < deadline);
            // Running the program between checks lets the search timer fire and the reply arrive.
            host.run(200);
        }
    }
}
