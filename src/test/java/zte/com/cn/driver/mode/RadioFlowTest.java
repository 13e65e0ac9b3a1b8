package zte.com.cn.driver.mode;

import org.junit.Test;

/** The radio: the stations of the phone's province, the first one played from the content server. */
public class RadioFlowTest extends StartedProgram {

    @Test
    public void localStationIsPlayed() throws Exception {
        host.feed("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"139\",\"command\":\"radio\",\"confidence\":5000}");
        await("TTS: Radio uses mobile data.", "SCREEN: RadioActivity");
        await("SERVER: GET /audio/5301.wav");
    }
}
