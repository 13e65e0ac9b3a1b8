package zte.com.cn.driver.mode;

import org.junit.Test;

/** A destination searched through the place search and handed to the map app. */
public class NavigationFlowTest extends StartedProgram {

    @Test
    public void destinationIsFoundAndHandedToTheMapApp() throws Exception {
        host.feed("{\"domain\":\"web\",\"action\":\"navi\",\"confidence\":5000,\"object\":{\"searchPhrase\":\"Beijing Railway Station\"}}");
        await("INTENT: android.intent.action.VIEW androidamap://navi?", "package=com.autonavi.minimap");
    }
}
