package zte.com.cn.driver.mode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Nothing recognised: tips, and the app listens again; then cancel, and the help page by voice. */
public class MainFlowTest extends StartedProgram {

    @Test
    public void tipsThenCancelThenHelp() throws Exception {
        // each tip names two things to say, at random: again until home, work or the weather is one of them
        List<String> said = new ArrayList<>();
        // At most 12 rounds; the loop stops as soon as a tip names home, work or the weather.
        for (int tries = 0; tries < 12 && count("take me") + count("weather today") == 0; tries++) {
            // An empty line is fed as a request with nothing recognised.
            host.feed("");
            said.add("TTS: You can try saying: ");
            // said grows each round, so every await checks the whole order since the loop began.
            await(said.toArray(new String[0]));
            host.feed("{\"domain\":\"cancel\",\"action\":\"cancel\",\"confidence\":5000}");
            said.add("TTS: Cancelled.");
            await(said.toArray(new String[0]));
            host.feed(WAKE_WORD);
            said.add("TTS: What can I do for you?");
            await(said.toArray(new String[0]));
        }
        // The tips never use the wording "You can say".
        assertEquals(0, count("You can say"));
        host.feed("{\"domain\":\"help\",\"action\":\"open_help_page\",\"confidence\":5000}");
        await("SCREEN: HelpActivity");
    }
}
