package zte.com.cn.driver.mode;

import org.junit.Test;

/** Audio books with no listening history: the catalog opens. */
public class AudioBookFlowTest extends StartedProgram {

    @Test
    public void catalogOpens() throws Exception {
        host.feed("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"129\",\"command\":\"audio book\",\"confidence\":5000}");
        await("TTS: Audio books use mobile data.", "SCREEN: AudioBookCatalogActivity");
    }
}
