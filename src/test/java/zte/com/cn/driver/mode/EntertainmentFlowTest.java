package zte.com.cn.driver.mode;

import org.junit.Test;

/** The entertainment menu: music, radio or audio books; audio books chosen open their catalog. */
public class EntertainmentFlowTest extends StartedProgram {

    @Test
    public void menuLeadsToTheAudioBookCatalog() throws Exception {
        host.feed("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"134\",\"command\":\"entertainment\",\"confidence\":5000}");
        await("TTS: Music, radio or audio book?", "SCREEN: DaldatecMediaActivity");
        host.feed("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"129\",\"command\":\"audio book\",\"confidence\":5000}");
        // The media screen is listed again, so the catalog has to open after the audio book
        // choice, not before it.
        await("SCREEN: DaldatecMediaActivity", "SCREEN: AudioBookCatalogActivity");
    }
}
