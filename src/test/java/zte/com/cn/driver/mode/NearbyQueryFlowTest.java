package zte.com.cn.driver.mode;

import org.junit.Test;

/** The nearby query screen from its home tile: a category tile searches around the phone; a tapped place is navigated to. */
public class NearbyQueryFlowTest extends StartedProgram {

    @Test
    public void categoryTileListsThePlacesAroundAndATappedOneIsNavigatedTo() throws Exception {
        // the tips stand in place of the tiles while the app listens; a cancel brings the tiles back
        host.feed("{\"domain\":\"cancel\",\"action\":\"cancel\",\"confidence\":5000}");
        await("TTS: Cancelled.");
        // Two seconds let the tiles return after the cancel, before the query tile is tapped.
        host.run(2000);
        host.feed("#tap home_query_view");
        await("SCREEN: DMQueryActivityNoBlock");
        host.feed("#tap park");
        await("SCREEN: DMSelectAddressActivity");
        // Row 0 is the first place in the list.
        host.feed("#item select_location_list 0");
        await("INTENT: android.intent.action.VIEW androidamap://navi?sourceApplication=driverMode&poiname=王府井停车场&");
    }
}
