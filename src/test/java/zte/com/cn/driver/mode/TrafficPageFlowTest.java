package zte.com.cn.driver.mode;

import org.junit.Test;

/** The traffic violation page (nearby query screen): closing it ends only its own process; the mode goes on. */
public class TrafficPageFlowTest extends StartedProgram {

    @Test
    public void closingThePageLeavesTheModeRunning() throws Exception {
        host.run(3000); // the tiles come back in place of the tips when the prompt has been spoken
        host.feed("#tap home_query_view");
        await("SCREEN: DMQueryActivityNoBlock");
        host.feed("#tap illegalcar");
        await("SCREEN: WebActivity");
        host.feed("#back");
        await("PROCESS: talletia.com.cn.driverMode:web ended");
        host.feed("#back");
        host.run(1000);
        host.feed("#tap home_settingButton");
        await("SCREEN: DMSettingsActivity");
    }
}
