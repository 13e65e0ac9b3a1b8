/*
 * Switches chat-message reading on by voice, delivers a fake message, asks for it to be read, then
 * switches reading off. The local command helper builds each on and off request.
 */
package zte.com.cn.driver.mode;

import org.junit.Test;

/** Chat-app messages: reading switched on by voice, a message announced and read on request, then reading off. */
public class MicroMsgFlowTest extends StartedProgram {

    @Test
    public void onReadThenOff() throws Exception {
        host.feed(command("160508", "read wechat"));
        await("TTS: Turned on.");
        host.feed("#wechat Bob: See you at eight");
        await("TTS: New WeChat message.");
        // The sms_receive request asks for the announced message to be read, speaking sender and
        // text.
        host.feed("{\"domain\":\"sms\",\"action\":\"sms_receive\",\"actionId\":\"5001\",\"confidence\":5000}");
        await("TTS: Bob says: See you at eight");
        host.feed(WAKE_WORD);
        await("TTS: Bob says", "TTS: What can I do for you?");
        host.feed(command("160509", "stop reading wechat"));
        await("TTS: Turned off.");
    }

    /**
     * Builds a cmd-domain request from an actionId and its spoken words.
     */
    private static String command(String id, String words) {
        return "{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"" + id + "\",\"command\":\"" + words + "\",\"confidence\":5000}";
    }
}
