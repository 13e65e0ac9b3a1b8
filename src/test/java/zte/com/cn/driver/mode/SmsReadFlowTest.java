package zte.com.cn.driver.mode;

import org.junit.Test;

/** An incoming SMS from a contact is announced by the contact's name, read aloud on request, then answered by a dictated reply. */
public class SmsReadFlowTest extends StartedProgram {

    @Test
    public void readThenReply() throws Exception {
        host.feed("#contact Alice|13800138000");
        host.feed("#sms 13800138000 Where are you");
        // The name is awaited apart from "Message from", so it may appear in the same line or a
        // later one, but only after it.
        await("TTS: Message from", "Alice", "TTS: Read it or ignore?");
        // In the sms_receive action, actionId 5001 is what the parser turns into "read it".
        host.feed("{\"domain\":\"sms\",\"action\":\"sms_receive\",\"actionId\":\"5001\",\"confidence\":5000}");
        await("TTS: Where are you", "TTS: Call back or reply?");
        host.feed("{\"domain\":\"sms\",\"action\":\"sms_after_read\",\"confidence\":5000,\"command\":\"reply\"}");
        await("TTS: Please say the message.");
        host.feed("{\"domain\":\"sms\",\"action\":\"sms_dictation\",\"confidence\":5000,\"object\":{\"sms_body\":\"See you soon\",\"is_final_sms\":true}}");
        await("TTS: Send, reenter or cancel?");
        host.feed("{\"domain\":\"sms\",\"action\":\"send_sms_confirm\",\"confidence\":5000,\"command\":\"send\"}");
        await("SMS: to 13800138000: See you soon");
    }
}
