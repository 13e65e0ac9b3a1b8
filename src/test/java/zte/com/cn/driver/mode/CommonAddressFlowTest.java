package zte.com.cn.driver.mode;

import static zte.com.cn.driver.mode.NavigationFlowTest.WAKE;

import org.junit.Test;

/**
 * The navigation settings: a route preference and the home address (searched by typed text) set on
 * their screens, then "go home" by voice navigates there that way.
 */
public class CommonAddressFlowTest extends StartedProgram {

    @Test
    public void homeSetOnTheSettingsScreenIsNavigatedToWithTheChosenRoute() throws Exception {
        host.feed("#tap home_settingButton");
        await("SCREEN: DMSettingsActivity");
        host.feed("#item setting_list 2");
        await("SCREEN: DMNaviSettingActivity");
        host.feed("#item setting_list 0");
        await("SCREEN: SelectRouteTypePopActivity");
        host.feed("#item setting_list 1");
        host.feed("#tap ok_button");
        host.run(1000);
        host.feed("#back");
        host.run(1000);
        host.feed("#item setting_list 3");
        await("SCREEN: DMCommonAddressActivity");
        host.feed("#item setting_list 0");
        await("SCREEN: HomeAddrInputSearchActivity");
        host.run(1000); // the screen shows where the phone is first
        host.feed("#text et_search 天安门");
        host.run(3000); // the search runs after a 2 s pause in typing
        host.feed("#item lv_searchlist 0");
        host.feed(WAKE);
        await("TTS: What can I do for you?");
        host.feed("{\"domain\":\"navigation\",\"action\":\"GoHome\",\"actionId\":131,\"confidence\":5000}");
        await("INTENT: android.intent.action.VIEW androidamap://navi?sourceApplication=driverMode&poiname=天安门"
                + "&poiid=BGVIS&lat=39.908692&lon=116.397477&dev=0&style=3");
    }
}
