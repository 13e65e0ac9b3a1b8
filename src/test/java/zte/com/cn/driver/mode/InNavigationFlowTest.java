/*
 * Starts a map navigation, then sends voice commands during it and checks the spoken replies, the
 * map intents and the map broadcasts they produce. The place and navigation-domain requests come
 * from the static helpers of NavigationFlowTest, and most commands go through the local command
 * helper, which wakes the app first. The test ends by counting "TTS: Cancelled." to prove the two
 * cancels each spoke once.
 */
package zte.com.cn.driver.mode;

import static org.junit.Assert.assertEquals;
import static zte.com.cn.driver.mode.NavigationFlowTest.WAKE;
import static zte.com.cn.driver.mode.NavigationFlowTest.navigateTo;
import static zte.com.cn.driver.mode.NavigationFlowTest.navigation;

import org.junit.Test;

/** During a navigation: the map's voice off, a reroute by preference, the road condition view, cancel at the route question and at a custom address, exit. */
public class InNavigationFlowTest extends StartedProgram {

    private static final String REROUTE = "{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"130\",\"command\":\"reroute\",\"confidence\":5000}";

    /**
     * Feeds the wake event and waits for the prompt before sending the request, so each command
     * arrives while the app is listening.
     */
    private void command(String json, String... printed) throws Exception {
        host.feed(WAKE);
        await("TTS: What can I do for you?");
        host.feed(json);
        await(printed);
    }

    @Test
    public void mapVoiceRerouteRoadConditionAndExit() throws Exception {
        host.feed(navigateTo("天安门"));
        await("INTENT: android.intent.action.VIEW androidamap://navi?sourceApplication=driverMode&poiname=天安门&");
        command("{\"domain\":\"navigation\",\"action\":\"navi_tts_switch\",\"command\":\"mute navigation\",\"confidence\":5000}",
                "TTS: Turned off.", "BROADCAST: com.autonavi.minimap NAVI=CLOSE_VOICE");
        command(REROUTE, "TTS: Which route option?");
        // Answers the route question with actionId 1302; the expected reply is a highway-free
        // route, and the map URI must carry "&style=3".
        host.feed(navigation("route_prefer", 1302, ""));
        await("TTS: New route avoids highways.", "androidamap://navi?sourceApplication=driverMode&poiname=天安门&", "&style=3");
        command("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"160\",\"command\":\"road condition\",\"confidence\":5000}",
                "TTS: Traffic on which road?");
        // The road the user names is sent as a place search, answered with a map route intent for
        // that destination.
        host.feed(navigateTo("故宫博物院"));
        await("TTS: Showing the 故宫博物院 traffic", "INTENT: android.intent.action.VIEW androidamap://route?", "&dname=故宫博物院&");
        // the navigation cancel at the route question and at a custom address not saved: each said once, the wake word answered
        host.feed(WAKE);
        // Fed right after WAKE without waiting for its prompt; the await then expects the prompt
        // and the route question after the earlier route intent.
        host.feed(REROUTE);
        await("&dname=故宫博物院&", "TTS: What can I do for you?", "TTS: Which route option?");
        host.feed(navigation("cancel", 0, ""));
        await("&dname=故宫博物院&", "TTS: Which route option?", "TTS: Cancelled.");
        host.feed(WAKE);
        // A custom address command whose "gym" is not set up, so the app asks for it to be set
        // first instead of navigating.
        host.feed(navigation("CustomAddr", 127, "gym"));
        await("TTS: Cancelled.", "TTS: What can I do for you?", "TTS: Please set this address first.");
        host.feed(navigation("cancel", 0, ""));
        await("TTS: Please set this address first.", "TTS: Cancelled.");
        // Stops navigation, which must reach the map app as a NAVI_EXIT broadcast.
        command(navigation("ControlNavi", 0, ""), "TTS: Navigation stopped.", "BROADCAST: com.autonavi.minimap NAVI=NAVI_EXIT");
        assertEquals(2, count("TTS: Cancelled."));
    }
}
