package zte.com.cn.driver.mode;

import org.junit.Test;

/** The traffic violation page (nearby query screen): closing it ends only its own process; the mode goes on. */
public class TrafficPageFlowTest extends StartedProgram {

    @Test
    public void closingThePageLeavesTheModeRunning() throws Exception {
        // the tips stand in place of the tiles while the app listens; a cancel brings the tiles back
        host.feed("{\"domain\":\"cancel\",\"action\":\"cancel\",\"confidence\":5000}");
        await("TTS: Cancelled.");
        host.run(2000);
        host.feed("#tap home_query_view");
        await("SCREEN: DMQueryActivityNoBlock");
        host.feed("#tap illegalcar");
        await("SCREEN: WebActivity");
        host.feed("#back");
        await("PROCESS: talletia.com.cn.driverMode:web ended");
        // The second back leaves the query screen. Settings then opening shows that the mode
        // outlived the web process.
        host.feed("#back");
        host.run(1000);
        host.feed("#tap home_settingButton");
        await("SCREEN: DMSettingsActivity");
    }
}
