package zte.com.cn.driver.mode;

import org.junit.Test;

/** An incoming call is announced; "hang up and text" sends the auto-reply; once it ends the app listens again. */
public class IncomingCallFlowTest extends StartedProgram {

    @Test
    public void rejectedWithAutoReply() throws Exception {
        host.feed("#call 13800138000");
        await("TTS: Answer or hang up?");
        host.feed("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"2003\",\"command\":\"hang up and text\",\"confidence\":5000}");
        await("TTS: Call rejected, a message has been sent.", "SMS: to 13800138000: ");
        host.feed("#hangup");
        host.run(2000);
        host.feed(WAKE_WORD);
        await("SMS: to 13800138000: ", "TTS: What can I do for you?");
    }
}
