package zte.com.cn.driver.mode;

import org.junit.Before;
import org.junit.Test;

/** Refusing the disclaimer ends the program: the app kills its own process. */
public class DisclaimerRefusedTest extends StartedProgram {

    /**
     * This override replaces the shared start, so only the launch runs and the disclaimer stays
     * open for the test to refuse.
     */
    @Override
    @Before
    public void startAndWakeUp() throws Exception {
        launch();
    }

    @Test
    public void refusalEndsTheProgram() throws Exception {
        await("SCREEN: PermissionConfirmActivity");
        host.feed("#tap refuse_btn");
        await("TAP: refuse_btn", "PROCESS: ended");
    }
}
