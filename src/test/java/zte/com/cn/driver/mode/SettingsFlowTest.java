package zte.com.cn.driver.mode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings and its sub-screens: the floating-controls switch off and on again in one visit; do-not-disturb with its auto
 * reply (auto-launch is AutoLaunchFlowTest's, the navigation settings' route pop-up CommonAddressFlowTest's); then, with
 * do-not-disturb switched on in its settings row, a contact's call is rejected with the reply typed there.
 */
public class SettingsFlowTest extends StartedProgram {

    /**
     * The contact is added so that the later call comes from a contact, which is the call that
     * do-not-disturb answers with the saved reply.
     */
    @Test
    public void subScreensOpenFromTheirRows() throws Exception {
        host.feed("#contact Mom|13800138000");
        host.feed("#tap home_settingButton");
        await("SCREEN: DMSettingsActivity");
        // the floating-controls switch (row 10) turned off and back on in one visit
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("driverMode_share", 0);
        host.feed("#item setting_list 10 switchWidget");
        assertFalse(prefs.getBoolean("FLOAT_VIEW_SHOW", true));
        host.feed("#item setting_list 10 switchWidget");
        assertTrue(prefs.getBoolean("FLOAT_VIEW_SHOW", false));
        host.feed("#item setting_list 5");
        await("SCREEN: DMDistrubSettingActivity");
        host.feed("#tap reply_txt");
        await("SCREEN: DMAutoReplyActivity");
        host.feed("#text input_text I am driving, I will call back later");
        host.feed("#tap save_btn");
        host.run(1000);
        host.feed("#back");
        host.run(1000);
        // The switch is turned on only after the reply is saved and the screen left, so the reply
        // SMS carries the typed text.
        host.feed("#item setting_list 5 switchWidget");
        host.run(1000);
        host.feed("#call 13800138000");
        await("SMS: to 13800138000: I am driving, I will call back later");
    }
}
