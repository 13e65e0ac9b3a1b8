package zte.com.cn.driver.mode;

import org.junit.Test;

/**
 * The entertainment menu: music, radio or audio books; audio books chosen, then a hot word of the
 * content server searched for and the book it finds played.
 */
public class EntertainmentFlowTest extends StartedProgram {

    @Test
    public void menuLeadsToAHotWordsBook() throws Exception {
        host.feed("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"134\",\"command\":\"entertainment\",\"confidence\":5000}");
        await("TTS: Music, radio or audio book?", "SCREEN: DaldatecMediaActivity");
        host.feed("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"129\",\"command\":\"audio book\",\"confidence\":5000}");
        await("SCREEN: AudioBookCatalogActivity");
        host.feed("#tap searchImg");
        await("SCREEN: AudioBookSearchActivity");
        host.run(2000);
        // the third hot word, Three Kingdoms
        host.feed("#item gview 2");
        host.run(2000);
        host.feed("#item search_list 0");
        await("SCREEN: AudioBookSearchTrackListActivity", "PLAYER: /audio/1101.wav");
    }
}
