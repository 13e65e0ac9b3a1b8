package zte.com.cn.driver.mode;

import org.junit.Test;

/**
 * The player's buttons in the app's notification, shown once the home key sends the app to the
 * background: next, previous, pause and play again, with the radio playing.
 */
public class NotificationFlowTest extends StartedProgram {

    @Test
    public void noticeButtonsStepAndToggleTheRadio() throws Exception {
        host.feed("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"139\",\"command\":\"radio\",\"confidence\":5000}");
        await("SCREEN: RadioActivity", "PLAYER: /audio/5301.wav");
        host.feed("#home");
        // The notification's buttons are tapped only after the home key and two seconds, once the
        // notification is shown.
        host.run(2000);
        // the buttons in order: previous, toggle, next, close
        host.feed("#notice 2");
        await("NOTICE: next", "PLAYER: /audio/5302.wav");
        host.feed("#notice 0");
        await("NOTICE: previous", "PLAYER: /audio/5301.wav");
        host.feed("#notice 1");
        await("NOTICE: toggle", "PLAYER: stopped");
        host.feed("#notice 1");
        // Toggle is listed twice, so this await matches the second toggle, which restarts the
        // first station.
        await("NOTICE: toggle", "NOTICE: toggle", "PLAYER: /audio/5301.wav");
    }
}
