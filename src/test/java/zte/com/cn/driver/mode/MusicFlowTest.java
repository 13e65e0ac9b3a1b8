package zte.com.cn.driver.mode;

import org.junit.Test;

/** A song asked for by name, found on the content server and played from it. */
public class MusicFlowTest extends StartedProgram {

    @Test
    public void onlineSongIsPlayed() throws Exception {
        host.feed("{\"domain\":\"music\",\"action\":\"play_online\",\"confidence\":5000,\"object\":{\"song\":\"Morning Road\"}}");
        await("TTS: Online music uses mobile data.");
        host.feed(YES);
        await("SCREEN: MusicActivity");
        await("SERVER: GET /audio/1001.wav");
    }
}
