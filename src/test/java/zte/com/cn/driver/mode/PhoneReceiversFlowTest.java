package zte.com.cn.driver.mode;

import org.junit.Test;

/** The phone's SMS and call state reach the app's receivers: a message from a contact is read, a ringing call announced. */
public class PhoneReceiversFlowTest extends StartedProgram {

    @Test
    public void smsAndRingingCallAreAnnounced() throws Exception {
        host.feed("#contact Alice|13800138000");
        host.feed("#sms 13800138000 See you at eight");
        await("TTS: Message from", "Alice", "TTS: Read it or ignore?");
        host.feed("{\"domain\":\"sms\",\"action\":\"sms_receive\",\"actionId\":\"5001\",\"confidence\":5000}");
        await("TTS: See you at eight");
        host.feed("#call 13800138000");
        await("Alice", "TTS: Answer or hang up?");
        host.feed("#hangup");
        host.feed(WAKE_WORD);
        await("TTS: What can I do for you?");
    }
}
