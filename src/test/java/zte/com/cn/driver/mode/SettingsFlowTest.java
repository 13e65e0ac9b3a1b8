package zte.com.cn.driver.mode;

import org.junit.Test;

/** Settings and its sub-screens: do-not-disturb with its auto reply, auto-launch, a pop-up select list. */
public class SettingsFlowTest extends StartedProgram {

    @Test
    public void subScreensOpenFromTheirRows() throws Exception {
        host.feed("#tap home_settingButton");
        await("SCREEN: DMSettingsActivity");
        host.feed("#item setting_list 5");
        await("SCREEN: DMDistrubSettingActivity");
        host.feed("#tap reply_txt");
        await("SCREEN: DMAutoReplyActivity");
        host.feed("#text input_text I am driving, I will call back later");
        host.feed("#tap save_btn");
        host.run(1000);
        host.feed("#back");
        host.run(1000);
        host.feed("#item setting_list 8");
        await("SCREEN: DMAutoLaunchActivity");
        host.feed("#tap switchImg");
        host.feed("#back");
        host.run(1000);
        host.feed("#item setting_list 2");
        await("SCREEN: DMNaviSettingActivity");
        host.feed("#item setting_list 0");
        await("SCREEN: SelectRouteTypePopActivity");
        host.feed("#item setting_list 1");
        host.feed("#tap ok_button");
        host.feed("#back");
        host.run(1000);
        host.feed("#item setting_list 5");
        await("SCREEN: DMDistrubSettingActivity");
    }
}
