package zte.com.cn.driver.mode;

import org.junit.Test;

/**
 * The offline POI download from its settings row: the province list from the data server, the
 * phone's province downloaded over mobile data; leaving the app while it downloads asks first, then
 * pauses it and ends.
 */
public class PoiDownloadFlowTest extends StartedProgram {

    private void feed(String... lines) {
        for (String line : lines) {
            host.feed(line);
            host.run(500);
        }
    }

    @Test
    public void quittingDuringADownloadAsksFirstThenEnds() throws Exception {
        feed("#tap home_settingButton", "#item setting_list 1", "#item setting_list 0");
        await("SCREEN: DMPoiDownloadActivity", "SCREEN: WaitViewDlg");
        host.run(2000);
        feed("#tap rl_locateCityView");
        await("SCREEN: DMConfirmDialog");
        feed("#tap btn_mid", "#back", "#back", "#back", "#back");
        await("SCREEN: DMConfirmActivity");
        feed("#tap btn_right");
        await("PROCESS: ended");
    }
}
