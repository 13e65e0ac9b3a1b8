package zte.com.cn.driver.mode;

import org.junit.Test;

/** A nearby search by voice: the places around, offered one by one; "no" moves on, "yes" hands the place to the map app. */
public class NearbyFlowTest extends StartedProgram {

    @Test
    public void nearbyPlacesAreOfferedAndTheChosenOneNavigatedTo() throws Exception {
        host.feed("{\"domain\":\"navigation\",\"action\":\"nearby_dest\",\"confidence\":5000,\"object\":{\"keywords\":"
                + "[{\"nearbytype\":\"加油站\",\"type_id\":\"x010100\",\"confidence\":5000}]}}");
        await("TTS: 中国石化加油站(建国门) at 北京市东城区, distance   870m", "TTS: Start navigation?");
        // This yes_or_no answer declines the first place, so the second one is offered.
        host.feed("{\"domain\":\"contact\",\"action\":\"yes_or_no\",\"actionId\":\"14002\",\"confidence\":5000}");
        await("TTS: 中国石油加油站(东直门) at 北京市东城区, distance   4.4km", "TTS: Start navigation?");
        host.feed(YES);
        await("INTENT: android.intent.action.VIEW androidamap://navi?sourceApplication=driverMode&poiname=中国石油加油站(东直门)&");
    }
}
