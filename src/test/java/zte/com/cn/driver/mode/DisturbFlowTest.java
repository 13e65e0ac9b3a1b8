package zte.com.cn.driver.mode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Do-not-disturb by voice, after a flow that ended back on the (one) home screen: asked to confirm the first time (one
 * dialog), then on; then off.
 */
public class DisturbFlowTest extends StartedProgram {

    @Test
    public void onThenOff() throws Exception {
        // Cancels the flow that the shared start left open, so the program is back on the home
        // screen.
        host.feed("{\"domain\":\"cancel\",\"action\":\"cancel\",\"confidence\":5000}");
        await("TTS: Cancelled.");
        host.feed(WAKE_WORD);
        await("TTS: Cancelled.", "TTS: What can I do for you?");
        host.feed(command("turn on safe mode"));
        await("TTS: Do not disturb is on.", "SCREEN: DMDoNotDisturbDialog");
        host.feed(YES);
        await("TTS: Turned on.");
        host.feed(WAKE_WORD);
        await("TTS: Turned on.", "TTS: What can I do for you?");
        host.feed(command("turn off safe mode"));
        await("TTS: Turned off.");
        // The confirmation dialog opens only the first time do-not-disturb turns on; turning it
        // off shows none.
        assertEquals(1, count("SCREEN: DMDoNotDisturbDialog"));
    }

    /**
     * The words go into the JSON unescaped, so they must hold no quote or backslash.
     */
    private static String command(String words) {
        return "{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"0\",\"command\":\"" + words + "\",\"confidence\":5000}";
    }
}
