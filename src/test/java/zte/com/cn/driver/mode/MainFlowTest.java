package zte.com.cn.driver.mode;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Nothing recognised: tips, and the app listens again; then cancel, and the help page by voice. */
public class MainFlowTest extends StartedProgram {

    @Test
    public void tipsThenCancelThenHelp() throws Exception {
        // a copy of what the program prints, to read the tips back
        ByteArrayOutputStream spoken = new ByteArrayOutputStream();
        PrintStream program = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                program.write(b);
                spoken.write(b);
            }
        }, true, "UTF-8"));
        // each tip names two things to say, at random: again until home, work or the weather is one of them
        List<String> said = new ArrayList<>();
        for (int tries = 0; tries < 12 && !spoken.toString("UTF-8").matches("(?s).*(take me|weather today).*"); tries++) {
            host.feed("");
            said.add("TTS: You can try saying: ");
            await(said.toArray(new String[0]));
            host.feed("{\"domain\":\"cancel\",\"action\":\"cancel\",\"confidence\":5000}");
            said.add("TTS: Cancelled.");
            await(said.toArray(new String[0]));
            host.feed(WAKE_WORD);
            said.add("TTS: What can I do for you?");
            await(said.toArray(new String[0]));
        }
        assertFalse(spoken.toString("UTF-8"), spoken.toString("UTF-8").contains("You can say"));
        host.feed("{\"domain\":\"help\",\"action\":\"open_help_page\",\"confidence\":5000}");
        await("SCREEN: HelpActivity");
    }
}
