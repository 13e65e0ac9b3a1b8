package zte.com.cn.driver.mode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Incoming calls announced (a contact by name): one asked again after an unmatched answer, then answered (a word said during the call is not taken as an answer) and hung up by voice, one rejected with the auto-reply SMS. */
public class IncomingCallFlowTest extends StartedProgram {

    @Test
    public void answeredThenHungUpAndRejectedWithAutoReply() throws Exception {
        host.feed("#contact Alice|13800138000");
        host.feed("#call 13800138000");
        // Await matches part of a line, so the contact's name alone checks that the call is
        // announced by name.
        await("Alice", "TTS: Answer or hang up?");
        host.feed(phrase("banana"));
        // Listed twice: the unmatched answer has to bring the question again.
        await("TTS: Answer or hang up?", "TTS: Answer or hang up?");
        host.feed("{\"domain\":\"call_receive\",\"action\":\"call_receive\",\"actionId\":\"2001\",\"confidence\":5000}");
        await("CALL: answered");
        host.run(3000);
        // Said during the call; it must not count as an answer, which the count of two below
        // checks.
        host.feed(phrase("banana"));
        host.feed(phrase("hang up"));
        await("CALL: ended");
        assertEquals(2, count("TTS: Answer or hang up?"));
        host.feed(WAKE_WORD);
        await("CALL: ended", "TTS: What can I do for you?");
        host.feed("#call 13900139000");
        await("TTS: What can I do for you?", "TTS: Answer or hang up?");
        host.feed("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"2003\",\"command\":\"hang up and text\",\"confidence\":5000}");
        await("TTS: Call rejected, a message has been sent.", "SMS: to 13900139000: ");
    }
}
