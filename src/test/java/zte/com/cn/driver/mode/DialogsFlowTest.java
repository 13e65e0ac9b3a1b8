package zte.com.cn.driver.mode;

import org.junit.Test;

/**
 * Dialogs: do-not-disturb offered and cancelled; with mobile data off the update check shows the no-network notice;
 * the speech engine fails to start: the crash dialog, whose OK quits.
 */
public class DialogsFlowTest extends StartedProgram {

    @Test
    public void dialogsOpenAndClose() throws Exception {
        // The home screen's do-not-disturb button offers the dialog; btn_left cancels it, which is
        // spoken.
        host.feed("#tap home_disturbButton");
        await("SCREEN: DMDoNotDisturbDialog");
        host.feed("#tap btn_left");
        await("TTS: Cancelled.");
        // Mobile data goes off before the settings screen opens, so the update check finds no
        // network and the notice dialog shows.
        host.feed("#data off");
        host.feed("#tap home_settingButton");
        await("SCREEN: DMSettingsActivity");
        host.feed("#item setting_list 14");
        await("SCREEN: DMBaseNoticeDialog");
        host.feed("#tap notice_ok");
        host.run(1000);
        host.feed("#asr-error");
        await("SCREEN: DMCrashDialog");
        // btn_left is the crash dialog's OK; it ends the process.
        host.feed("#tap btn_left");
        await("PROCESS: ended");
    }
}
