package zte.com.cn.driver.mode;

import org.junit.Test;

/**
 * The offline POI download from its settings row: the province list from the data server, the
 * phone's province downloaded over mobile data; its row's buttons pause, continue and delete it;
 * downloaded again, leaving the app while it downloads asks first, then pauses it and ends.
 */
public class PoiDownloadFlowTest extends StartedProgram {

    /**
     * Feeds each line with half a second of program time after it, so each tap lands on a screen
     * that is already open.
     */
    private void feed(String... lines) {
        for (String line : lines) {
            host.feed(line);
            host.run(500);
        }
    }

    /** Lets the download, which runs in real time beside the main looper, go on for about this long. */
    private void downloadFor(long millis) {
        // Loops on wall time, because program time alone does not move the download on.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            host.run(200);
        }
    }

    @Test
    public void rowButtonsPauseContinueAndDeleteThenQuittingDuringADownloadAsksFirstThenEnds() throws Exception {
        feed("#tap home_settingButton", "#item setting_list 1", "#item setting_list 0");
        await("SCREEN: DMPoiDownloadActivity", "SCREEN: WaitViewDlg");
        host.run(2000);
        // btn_mid answers the mobile-data question that the province download asks.
        feed("#tap rl_locateCityView", "#tap btn_mid");
        downloadFor(3000);
        feed("#tap btnpause");
        downloadFor(3000);
        // paused, the row keeps its pause button hidden; continue asks about mobile data, as a download does
        feed("#tap btnpause", "#tap btncontinue", "#tap btn_mid");
        await("TAP: btnpause", "NOT SHOWN: btnpause", "TAP: btncontinue", "SCREEN: DMConfirmDialog", "TAP: btn_mid");
        downloadFor(3000);
        feed("#tap btnpause", "#tap btndelete");
        await("TAP: btnpause", "TAP: btndelete", "SCREEN: DMConfirmDialog");
        // btn_right confirms the delete; the list then has no row 0 to pick.
        feed("#tap btn_right", "#item downloaded_list 0");
        await("NO ITEM: downloaded_list has 0 rows");
        // the screen again, a new download, and leaving the app while it runs
        feed("#back", "#item setting_list 0");
        await("NO ITEM", "SCREEN: DMPoiDownloadActivity");
        host.run(2000);
        feed("#tap rl_locateCityView");
        await("NO ITEM", "SCREEN: DMConfirmDialog");
        // The four backs leave the app while the download runs, which brings the confirm screen
        // first.
        feed("#tap btn_mid", "#back", "#back", "#back", "#back");
        await("SCREEN: DMConfirmActivity");
        feed("#tap btn_right");
        await("PROCESS: ended");
    }
}
