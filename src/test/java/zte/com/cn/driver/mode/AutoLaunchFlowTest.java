package zte.com.cn.driver.mode;

import org.junit.Test;

/** Auto-launch on: a paired car kit connects, the app offers to add it to the auto-launch list, the user agrees. */
public class AutoLaunchFlowTest extends StartedProgram {

    @Test
    public void connectedCarKitIsOfferedForAutoLaunch() throws Exception {
        host.feed("#tap home_settingButton");
        await("SCREEN: DMSettingsActivity");
        host.feed("#item setting_list 8");
        await("SCREEN: DMAutoLaunchActivity");
        host.feed("#tap switchImg");
        host.feed("#back");
        host.run(1000);
        host.feed("#back");
        host.run(1000);
        host.feed("#bt Car Kit");
        await("SCREEN: DMConfirmDialog");
        host.feed("#tap btn_right");
        host.run(1000);
        host.feed("#tap home_settingButton");
        await("SCREEN: DMSettingsActivity");
    }
}
