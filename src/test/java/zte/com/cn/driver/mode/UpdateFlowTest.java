package zte.com.cn.driver.mode;

import org.junit.Test;

/** Settings, check for update: the stand-in update server offers a newer version, which the user downloads. */
public class UpdateFlowTest extends StartedProgram {

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        host.feed("#tap home_settingButton");
        await("SCREEN: DMSettingsActivity");
        host.feed("#item setting_list 14");
        await("SCREEN: UpdateViewDlg", "SCREEN: DMConfirmDialog");
        host.feed("#tap btn_right");
        // The address is awaited in two parts, so any port between host and path is accepted.
        await("INTENT: android.intent.action.VIEW http://127.0.0.1:", "/AppUpgradeServer/apk/DriverMode_4.8.01.apk");
    }
}
