package zte.com.cn.driver.mode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** "Exit driving mode": the app says goodbye, tells other apps once that it quits, and ends. */
public class QuitFlowTest extends StartedProgram {

    @Test
    public void exitByVoice() throws Exception {
        host.feed("{\"domain\":\"exit\",\"action\":\"exit\",\"confidence\":5000}");
        await("TTS: Goodbye.", "PROCESS: ended");
        assertEquals(1, count("BROADCAST: zte.intent.action.QUIT_DRIVEMODE"));
    }
}
