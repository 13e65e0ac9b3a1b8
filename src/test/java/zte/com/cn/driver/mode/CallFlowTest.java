package zte.com.cn.driver.mode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A call by name: of two matching contacts the first is refused (after a name not among them), the second confirmed and dialled; a number left unconfirmed is given up after two retries. */
public class CallFlowTest extends StartedProgram {

    @Test
    public void callByNameChoosesAmongContacts() throws Exception {
        host.feed("#contact Li Ming|13800138000");
        host.feed("#contact Li Mingyu|13900139000");
        // a number to confirm, answered three times with neither yes nor no: asked again twice, then given up
        host.feed("{\"domain\":\"call\",\"action\":\"call\",\"object\":{\"contacts\":[{\"number\":\"10086\",\"confidence\":5000}]}}");
        await("10086", ", is that right?");
        // This is a command that is neither yes nor no.
        String banana = "{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"0\",\"command\":\"banana\",\"confidence\":5000}";
        host.feed(banana);
        await("TTS: Please try again.");
        host.feed(banana);
        await("TTS: Please try again.", "TTS: Please try again.");
        host.feed(banana);
        // The wait is fixed because the third answer brings no line to await.
        host.run(5000);
        // Three unclear answers give only two retries; the third ends the question.
        assertEquals(2, count("TTS: Please try again."));
        host.feed(WAKE_WORD);
        await("TTS: Please try again.", "TTS: What can I do for you?");
        host.feed("{\"domain\":\"call\",\"action\":\"call\",\"object\":{\"contacts\":[{\"name\":\"Li Ming\",\"confidence\":5000}]}}");
        // Two contacts match Li Ming, so a list screen asks which one is meant.
        await("SCREEN: DMContactNameActivity");
        // a name not among them is said as a whole sentence, and the app asks on
        host.feed("{\"domain\":\"call\",\"action\":\"call\",\"object\":{\"contacts\":[{\"name\":\"Bob\",\"confidence\":5000}]}}");
        await("TTS: That is not in the list.");
        // This answer refuses Li Ming, so the app asks about the next contact, Li Mingyu.
        host.feed("{\"domain\":\"contact\",\"action\":\"yes_or_no\",\"actionId\":\"14002\",\"confidence\":5000}");
        await("SCREEN: DMContactNameActivity", "Li Mingyu", ", is that right?");
        host.feed(YES);
        // The number dialled is the confirmed contact's.
        await("INTENT: android.intent.action.CALL tel:13900139000");
    }
}
