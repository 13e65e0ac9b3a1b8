package zte.com.cn.driver.mode;

import org.junit.Test;

import zte.com.cn.driver.mode.service.DMApplication;

/**
 * Food recommendation: with the Baidu map app navigating at supper time, a location update brings the
 * search for hot pot places nearby and the offer; "yes" opens their list; a tapped row is navigated to.
 */
public class FoodRecommendFlowTest extends StartedProgram {

    {
        // Set in an instance initializer, so both values hold before any @Before method starts the
        // program.
        host.map = "baidu";
        host.clock = "18:30";
    }

    @Test
    public void supperTimeOnTheWayOffersHotPotPlaces() throws Exception {
        // the user's choice on the auto message pop-up: food, sent automatically
        DMApplication.setAutoMsgSetting(2);
        DMApplication.setAutoMsgSend(true);
        host.feed("{\"domain\":\"web\",\"action\":\"navi\",\"confidence\":5000,\"object\":{\"searchPhrase\":\"Beijing Railway Station\"}}");
        await("BAIDU MAP: navigating to 北京站");
        // A minute of program time passes on the way before the location update.
        host.run(60000);
        host.feed("#move 39.9060 116.4240");
        await("TTS: Here are places for dinner.");
        host.feed(YES);
        await("SCREEN: FoodRecommendActivity");
        // Row 1 of the list, the second place, is the one handed to the map app.
        host.feed("#item select_location_list 1");
        await("BAIDU MAP: navigating to 海底捞火锅(王府井店)");
    }
}
