package zte.com.cn.driver.mode;

import org.junit.Test;

/** The nearby query screen from its home tile: a category tile searches around the phone. */
public class NearbyQueryFlowTest extends StartedProgram {

    @Test
    public void categoryTileListsThePlacesAround() throws Exception {
        host.run(3000); // the tiles come back in place of the tips when the prompt has been spoken
        host.feed("#tap home_query_view");
        await("SCREEN: DMQueryActivityNoBlock");
        host.feed("#tap park");
        await("SCREEN: DMSelectAddressActivity");
    }
}
