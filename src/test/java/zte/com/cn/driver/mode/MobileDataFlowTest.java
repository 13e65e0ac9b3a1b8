package zte.com.cn.driver.mode;

import static zte.com.cn.driver.mode.NavigationFlowTest.navigateTo;

import org.junit.Test;

/** With mobile data off, a navigation asks to turn it on; after yes the destination is asked again and found. */
public class MobileDataFlowTest extends StartedProgram {

    @Test
    public void navigationTurnsMobileDataOnWhenTheUserAgrees() throws Exception {
        // With data off, the first search asks to turn it on; after yes the place has to be said
        // again.
        host.feed("#data off");
        host.feed(navigateTo("天安门"));
        await("TTS: Navigation needs a network connection. Turn on mobile data?");
        host.feed(YES);
        await("TTS: Where do you want to go?");
        host.feed(navigateTo("天安门"));
        await("INTENT: android.intent.action.VIEW androidamap://navi?sourceApplication=driverMode&poiname=天安门&");
    }
}
