package zte.com.cn.driver.mode;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The program started as its users start it, through the host that the README's start command runs. */
@RunWith(RobolectricTestRunner.class)
public class DriverModeStartTest {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream standardOut = System.out;
    private final DriverModeHost host = new DriverModeHost();

    @Before
    public void start() throws Exception {
        PrintStream out = new PrintStream(printed, true, "UTF-8");
        System.setOut(out);
        host.printTo(out);
        host.start();
    }

    @After
    public void stop() {
        System.setOut(standardOut);
        host.stopServers();
    }

    @Test
    public void launcherLeadsThroughTheDisclaimerToTheHomeScreen() throws Exception {
        host.feed("#tap accept_btn");
        host.run(10000);
        String out = printed.toString("UTF-8");
        assertTrue(out, out.contains("SCREEN: InitDataActivity"));
        assertTrue(out, out.contains("SCREEN: HomeActivity"));
    }
}
