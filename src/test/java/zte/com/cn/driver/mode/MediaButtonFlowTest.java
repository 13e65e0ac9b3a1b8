/*
 * Plays the radio through a voice command, then sends Android media key codes and checks each
 * key's effect on the player.
 */
package zte.com.cn.driver.mode;

import org.junit.Test;

/** Media buttons (steering wheel, headset) while the radio plays: next, previous, pause (and listen). */
public class MediaButtonFlowTest extends StartedProgram {

    @Test
    public void buttonsStepAndPauseTheRadio() throws Exception {
        host.feed("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"139\",\"command\":\"radio\",\"confidence\":5000}");
        await("SCREEN: RadioActivity", "PLAYER: /audio/5301.wav");
        // Android KeyEvent codes: 87 is media next, 88 media previous, 127 media pause.
        host.feed("#key 87");
        await("KEY: 87", "PLAYER: /audio/5302.wav");
        host.feed("#key 88");
        await("KEY: 88", "PLAYER: /audio/5301.wav");
        host.feed("#key 127");
        await("KEY: 127", "PLAYER: stopped");
        // After the pause stops the player, the app goes back to listening.
        await("KEY: 127", "TTS: What can I do for you?");
    }
}
