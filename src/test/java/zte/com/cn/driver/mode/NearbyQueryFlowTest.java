package zte.com.cn.driver.mode;

import org.junit.Test;

/** The nearby query screen from its home tile: a category tile searches around the phone; a tapped place is navigated to. */
public class NearbyQueryFlowTest extends StartedProgram {

    @Test
    public void categoryTileListsThePlacesAroundAndATappedOneIsNavigatedTo() throws Exception {
        host.run(3000); // the tiles come back in place of the tips when the prompt has been spoken
        host.feed("#tap home_query_view");
        await("SCREEN: DMQueryActivityNoBlock");
        host.feed("#tap park");
        await("SCREEN: DMSelectAddressActivity");
        host.feed("#item select_location_list 0");
        await("INTENT: android.intent.action.VIEW androidamap://navi?sourceApplication=driverMode&poiname=王府井停车场&");
    }
}
