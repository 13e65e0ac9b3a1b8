/*
 * Drives one SMS flow through the started program's host: a send_sms result naming the number, a
 * yes, a final dictated body, a "reenter" confirm, a second body, then a "send" confirm. Each step
 * waits on the spoken line or screen the app prints, so a step only runs once the previous reply
 * is out.
 */
package zte.com.cn.driver.mode;

import org.junit.Test;

/** A message to a number: its body dictated, re-entered, then sent. */
public class SmsFlowTest extends StartedProgram {

    @Test
    public void dictatedMessageIsReenteredAndSent() throws Exception {
        host.feed("{\"domain\":\"sms\",\"action\":\"send_sms\",\"confidence\":5000,\"object\":{\"contacts\":[{\"number\":\"10086\",\"confidence\":5000}]}}");
        await("SCREEN: DMContactNumberActivity");
        host.feed(YES);
        await("SCREEN: DMSmsBodyActivity");
        host.feed(body("I am on my way"));
        await("TTS: I am on my way", "TTS: Send, reenter or cancel?");
        // After "reenter" the await expects the first body to have been spoken already, then the
        // prompt for a new one.
        host.feed("{\"domain\":\"sms\",\"action\":\"send_sms_confirm\",\"confidence\":5000,\"command\":\"reenter\"}");
        await("TTS: I am on my way", "TTS: Please say the message.");
        host.feed(body("I am late"));
        await("TTS: I am late");
        host.feed("{\"domain\":\"sms\",\"action\":\"send_sms_confirm\",\"confidence\":5000,\"command\":\"send\"}");
        await("SMS: to 10086: I am late");
    }

    /**
     * Marks the body final, since the parser yields no dictation for a body whose is_final_sms is
     * false.
     */
    private static String body(String text) {
        return "{\"domain\":\"sms\",\"action\":\"sms_dictation\",\"confidence\":5000,\"object\":{\"sms_body\":\"" + text
                + "\",\"is_final_sms\":true}}";
    }
}
