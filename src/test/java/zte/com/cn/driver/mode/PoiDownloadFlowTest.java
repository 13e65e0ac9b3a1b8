package zte.com.cn.driver.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;

import java.io.File;

import zte.com.cn.driver.mode.utils.StorageUtils;

/**
 * The offline POI download from its settings row: the province list from the data server, the
 * phone's province downloaded over mobile data; its row's buttons pause, continue and delete it
 * (with the storage gone, delete only says so); downloaded again, leaving the app while it
 * downloads asks first, then pauses it and ends.
 */
public class PoiDownloadFlowTest extends StartedProgram {

    private void feed(String... lines) {
        for (String line : lines) {
            host.feed(line);
            host.run(500);
        }
    }

    /** Lets the download, which runs in real time beside the main looper, go on for about this long. */
    private void downloadFor(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            host.run(200);
        }
    }

    @Test
    public void rowButtonsPauseContinueAndDeleteThenQuittingDuringADownloadAsksFirstThenEnds() throws Exception {
        feed("#tap home_settingButton", "#item setting_list 1", "#item setting_list 0");
        await("SCREEN: DMPoiDownloadActivity", "SCREEN: WaitViewDlg");
        host.run(2000);
        feed("#tap rl_locateCityView", "#tap btn_mid");
        downloadFor(3000);
        feed("#tap btnpause");
        downloadFor(3000);
        // paused, the row keeps its pause button hidden; continue asks about mobile data, as a download does
        feed("#tap btnpause", "#tap btncontinue", "#tap btn_mid");
        await("TAP: btnpause", "NOT SHOWN: btnpause", "TAP: btncontinue", "SCREEN: DMConfirmDialog", "TAP: btn_mid");
        downloadFor(3000);
        feed("#tap btnpause");
        // the storage goes (a file stands where its folder was): delete only says so, until it is back
        File res = new File(Environment.getExternalStorageDirectory(), "drivemode_res");
        StorageUtils.deleteFolder(res.getPath());
        assertTrue(res.createNewFile());
        int dialogs = count("SCREEN: DMConfirmDialog");
        feed("#tap btndelete", "#tap btn_left");
        assertEquals(dialogs + 1, count("SCREEN: DMConfirmDialog"));
        assertTrue(res.delete());
        feed("#tap btndelete");
        await("TAP: btndelete", "SCREEN: DMConfirmDialog");
        feed("#tap btn_right", "#item downloaded_list 0");
        await("NO ITEM: downloaded_list has 0 rows");
        // the screen again, a new download, and leaving the app while it runs
        feed("#back", "#item setting_list 0");
        await("NO ITEM", "SCREEN: DMPoiDownloadActivity");
        host.run(2000);
        feed("#tap rl_locateCityView");
        await("NO ITEM", "SCREEN: DMConfirmDialog");
        feed("#tap btn_mid", "#back", "#back", "#back", "#back");
        await("SCREEN: DMConfirmActivity");
        feed("#tap btn_right");
        await("PROCESS: ended");
    }
}
