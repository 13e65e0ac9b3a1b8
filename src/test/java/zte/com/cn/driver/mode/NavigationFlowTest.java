package zte.com.cn.driver.mode;

import org.junit.Test;

/**
 * A destination searched through the place search: the result list, its pages, a choice by index
 * handed to the map app; a place not found; cancel on the list.
 */
public class NavigationFlowTest extends StartedProgram {

    /**
     * The wake word as a recognition result, shared with other tests.
     */
    static final String WAKE =
            "{\"domain\":\"dynamic_phrase\",\"action\":\"wakeup\",\"confidence\":5000,\"object\":{\"phrase\":\"hello driver\"}}";

    /**
     * The place goes into the JSON unescaped, so it must hold no quote or backslash.
     */
    static String navigateTo(String place) {
        return "{\"domain\":\"web\",\"action\":\"navi\",\"confidence\":5000,\"object\":{\"searchPhrase\":\"" + place + "\"}}";
    }

    /** A navigation-domain command ("cancel", "page_control", "select_index"...), which carries an actionId. */
    static String navigation(String action, int actionId, String command) {
        // actionId is written as a bare number here, unlike the quoted ids of cmd commands.
        return "{\"domain\":\"navigation\",\"action\":\"" + action + "\",\"actionId\":" + actionId
                + ",\"command\":\"" + command + "\",\"confidence\":5000}";
    }

    @Test
    public void listIsPagedAndChosenByIndexAPlaceNotFoundIsSaidAndCancelEndsTheList() throws Exception {
        host.feed(navigateTo("加油站"));
        await("TTS: 中国石化加油站(建国门), is that right?", "SCREEN: DMSelectAddressActivity");
        host.feed(navigation("page_control", 0, "next page"));
        await("TTS: Which one do you mean?");
        host.feed(navigation("page_control", 0, "previous page"));
        await("TTS: Which one do you mean?");
        // The choice is made after paging forward and back again, so it is taken from the first
        // page.
        host.feed(navigation("select_index", 3002, ""));
        await("INTENT: android.intent.action.VIEW androidamap://navi?sourceApplication=driverMode&poiname=中国石油加油站(东直门)");
        host.feed(WAKE);
        await("TTS: What can I do for you?");
        host.feed(navigateTo("Atlantis"));
        await("TTS: Atlantis was not found on the map.");
        host.feed(navigateTo("KFC"));
        await("TTS: 肯德基(王府井店), is that right?");
        host.feed(navigation("cancel", 0, ""));
        await("TTS: Cancelled.");
        host.feed(WAKE);
        await("TTS: What can I do for you?");
    }
}
