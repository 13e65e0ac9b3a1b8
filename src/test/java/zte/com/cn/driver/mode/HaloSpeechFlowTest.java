package zte.com.cn.driver.mode;

import org.junit.Test;

/** The Halo speech service under the app: a request recognised, its answer spoken, then the wake word barging in on the song it started. */
public class HaloSpeechFlowTest extends StartedProgram {

    @Test
    public void wakeWordBargesInOnPlayback() throws Exception {
        host.feed("{\"domain\":\"music\",\"action\":\"play_online\",\"confidence\":5000,\"object\":{\"song\":\"Morning Road\"}}");
        await("TTS: Online music uses mobile data.");
        host.feed(YES);
        await("SERVER: GET /audio/1001.wav bytes=0-");
        host.feed(WAKE_WORD);
        // The range request comes first, so the wake word has to be answered after the song starts
        // downloading.
        await("SERVER: GET /audio/1001.wav bytes=0-", "TTS: What can I do for you?");
    }
}
