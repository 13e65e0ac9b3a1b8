package zte.com.cn.driver.mode;

import org.junit.Test;

/** A message to a number, its body dictated, then sent. */
public class SmsFlowTest extends StartedProgram {

    @Test
    public void dictatedMessageIsSent() throws Exception {
        host.feed("{\"domain\":\"sms\",\"action\":\"send_sms\",\"confidence\":5000,\"object\":{\"contacts\":[{\"number\":\"10086\",\"confidence\":5000}]}}");
        await("SCREEN: DMContactNumberActivity");
        host.feed(YES);
        await("SCREEN: DMSmsBodyActivity");
        host.feed("{\"domain\":\"sms\",\"action\":\"sms_dictation\",\"confidence\":5000,\"object\":{\"sms_body\":\"I am on my way\",\"is_final_sms\":true}}");
        await("TTS: I am on my way");
        host.feed("{\"domain\":\"sms\",\"action\":\"send_sms_confirm\",\"confidence\":5000,\"command\":\"send\"}");
        await("SMS: to 10086: I am on my way");
    }
}
