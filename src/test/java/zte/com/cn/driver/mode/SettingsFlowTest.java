package zte.com.cn.driver.mode;

import org.junit.Test;

/**
 * Settings and its sub-screens: do-not-disturb with its auto reply (auto-launch is AutoLaunchFlowTest's, the navigation
 * settings' route pop-up CommonAddressFlowTest's); then, with do-not-disturb switched on in its settings row, a contact's call
 * is rejected with the reply typed there.
 */
public class SettingsFlowTest extends StartedProgram {

    @Test
    public void subScreensOpenFromTheirRows() throws Exception {
        host.feed("#contact Mom|13800138000");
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
        host.feed("#item setting_list 5 switchWidget");
        host.run(1000);
        host.feed("#call 13800138000");
        await("SMS: to 13800138000: I am driving, I will call back later");
    }
}
