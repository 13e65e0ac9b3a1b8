package zte.com.cn.driver.mode;

import org.junit.Before;
import org.junit.Test;

/** The start: the launcher opens the disclaimer, its privacy page and back, accept, the data set-up, home, the wake word. */
public class DriverModeStartTest extends StartedProgram {

    @Override
    @Before
    public void startAndWakeUp() throws Exception {
        // Overridden so only launch() runs: this test checks the disclaimer and data set-up
        // screens, which come before any wake word.
        launch();
    }

    @Test
    public void acceptedDisclaimerLeadsHome() throws Exception {
        await("SCREEN: DMStartActivity", "SCREEN: PermissionConfirmActivity");
        host.feed("#tap ui_improvement");
        await("SCREEN: DMPrivacyActivity");
        host.feed("#back");
        // A second of program time lets the privacy page close before accept is tapped.
        host.run(1000);
        host.feed("#tap accept_btn");
        await("TAP: accept_btn", "SCREEN: InitDataActivity", "TTS: Driver Mode is ready.", "SCREEN: HomeActivity");
        host.feed(WAKE_WORD);
        await("TTS: What can I do for you?");
    }
}
