package zte.com.cn.driver.mode;

import org.junit.Test;

/** Nothing recognised: tips, and the app listens again; then cancel, and the help page by voice. */
public class MainFlowTest extends StartedProgram {

    @Test
    public void tipsThenCancelThenHelp() throws Exception {
        host.feed("");
        await("TTS: You can try saying: ");
        host.feed("{\"domain\":\"cancel\",\"action\":\"cancel\",\"confidence\":5000}");
        await("TTS: Cancelled.");
        host.feed(WAKE_WORD);
        await("TTS: Cancelled.", "TTS: What can I do for you?");
        host.feed("{\"domain\":\"help\",\"action\":\"open_help_page\",\"confidence\":5000}");
        await("SCREEN: HelpActivity");
    }
}
