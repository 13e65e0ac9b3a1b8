package zte.com.cn.driver.mode;

import static org.junit.Assert.assertTrue;

import android.view.WindowManagerGlobal;
import android.widget.ExpandableListView;

import org.junit.Test;

import zte.com.cn.driverMode.R;

/**
 * The radio: the stations of the phone's province stepped by voice, a station searched for and made a
 * favourite, which the radio screen then lists and plays, and a national and a network station.
 */
public class RadioFlowTest extends StartedProgram {

    private static final String RADIO =
            "{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"139\",\"command\":\"radio\",\"confidence\":5000}";

    @Test
    public void stationsAreSteppedSearchedAndKept() throws Exception {
        host.feed(RADIO);
        // The province's first station starts playing at once.
        await("TTS: Radio uses mobile data.", "SCREEN: RadioActivity", "PLAYER: /audio/5301.wav");
        host.feed(phrase("next station"));
        await("PLAYER: /audio/5301.wav", "PLAYER: /audio/5302.wav");
        host.feed(phrase("previous station"));
        await("PLAYER: /audio/5302.wav", "PLAYER: /audio/5301.wav");
        host.feed("#tap searchImg");
        await("SCREEN: RadioProvinceActivity");
        // searching with nothing typed only hides the keyboard
        host.feed("#tap searchImg");
        host.feed("#text et_search traffic");
        await("SCREEN: RadioSearchActivity");
        host.run(3000);
        // the first result (National Traffic Radio) is made a favourite
        host.feed("#tap favorite");
        // Each back waits a second, so the search and province screens close in turn.
        host.run(2000);
        host.feed("#back");
        host.run(1000);
        host.feed("#back");
        host.run(1000);
        // Row 1 of the radio screen's list is the favourite kept above.
        host.feed("#item ximalaya_list 1");
        await("PLAYER: /audio/5003.wav");
        // the nation and network groups (rows 0 and 1 of the provinces) list their stations
        host.feed("#tap searchImg");
        await("PLAYER: /audio/5003.wav", "SCREEN: RadioProvinceActivity");
        host.feed("#item ximalaya_list 0");
        // the wait dialog over the list closes with the server's reply, which takes the mobile link's time
        await("ITEM: ximalaya_list 0", "SCREEN: WaitViewDlg");
        awaitStations(0);
        host.feed("#item ximalaya_list 1");
        await("PLAYER: /audio/5001.wav");
        // Group 0 at row 0 and its three stations at rows 1 to 3 put the network group at row 4.
        host.feed("#item ximalaya_list 4");
        await("ITEM: ximalaya_list 4", "SCREEN: WaitViewDlg");
        awaitStations(1);
        host.feed("#item ximalaya_list 2");
        await("PLAYER: /audio/5101.wav");
    }

    /** Runs the program until the province list's group has its stations: the server's reply, which closes the wait dialog. */
    private void awaitStations(int group) {
        // Forty seconds of wall time, because the reply comes over the network.
        long deadline = System.currentTimeMillis() + 40000;
        while (true) {
            // Scans every window, since the wait dialog is a window of its own over the activity.
            for (String window : WindowManagerGlobal.getInstance().getViewRootNames()) {
                ExpandableListView list = WindowManagerGlobal.getInstance().getRootView(window).findViewById(R.id.ximalaya_list);
                if (window.contains("RadioProvinceActivity") && list.getExpandableListAdapter().getChildrenCount(group) > 0) {
                    return;
                }
            }
            assertTrue("no stations", System.currentTimeMillis() < deadline);
            host.run(200);
        }
    }
}
