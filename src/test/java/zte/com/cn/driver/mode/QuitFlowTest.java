package zte.com.cn.driver.mode;

import org.junit.Test;

/** "Exit driving mode": the app says goodbye and ends. */
public class QuitFlowTest extends StartedProgram {

    @Test
    public void exitByVoice() throws Exception {
        host.feed("{\"domain\":\"exit\",\"action\":\"exit\",\"confidence\":5000}");
        // The goodbye is spoken before the process ends.
        await("TTS: Goodbye.", "PROCESS: ended");
    }
}
