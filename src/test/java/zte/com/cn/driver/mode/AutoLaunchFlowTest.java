package zte.com.cn.driver.mode;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Auto-launch on: a paired car kit connects and the app offers to add it to the auto-launch list; a refused kit is
 * not offered again; the added kit, connecting at the next start with the app closed (its data kept), opens it.
 */
public class AutoLaunchFlowTest extends StartedProgram {

    @Test
    public void addedCarKitOpensTheClosedApp() throws Exception {
        // This is a fresh data directory, and the second process reads it through DATA.
        host.data = Files.createTempDirectory("phone").toString();
        host.feed("#tap home_settingButton");
        await("SCREEN: DMSettingsActivity");
        // Row 8 of the settings list opens the auto-launch screen.
        host.feed("#item setting_list 8");
        await("SCREEN: DMAutoLaunchActivity");
        host.feed("#tap switchImg");
        host.feed("#bt Old Kit");
        await("SCREEN: DMConfirmDialog");
        // Old Kit is refused here, so its second connection below must bring no new dialog.
        host.feed("#tap btn_left");
        host.run(1000);
        host.feed("#bt Old Kit");
        host.run(1000);
        host.feed("#tap btn_left");
        // No dialog came, so no btn_left is found on the auto-launch screen.
        await("NO VIEW: btn_left on DMAutoLaunchActivity");
        host.feed("#bt Car Kit");
        // Two dialogs have appeared so far: the first one for Old Kit and the one for Car Kit.
        await("SCREEN: DMConfirmDialog", "SCREEN: DMConfirmDialog");
        host.feed("#tap btn_right");
        host.run(1000);
        host.feed(WAKE_WORD);
        await("TAP: btn_right", "TTS: What can I do for you?");
        host.feed("{\"domain\":\"exit\",\"action\":\"exit\",\"confidence\":5000}");
        // The app process ends here, and what it saved stays in host.data.
        await("PROCESS: ended");
        // the next start (DATA, APP=closed), as ./start runs the host
        ProcessBuilder next = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Drobolectric.usePreinstrumentedJars=false", "--add-opens", "java.base/java.io=ALL-UNNAMED",
                "--add-opens", "java.base/java.util=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
                DriverModeHost.class.getName()).redirectError(ProcessBuilder.Redirect.DISCARD);
        next.environment().put("DATA", host.data);
        next.environment().put("APP", "closed");
        Process run = next.start();
        // Closing stdin after one line ends the host's input, so the process can end.
        run.getOutputStream().write("#bt Car Kit\n".getBytes(StandardCharsets.UTF_8));
        run.getOutputStream().close();
        // The wait is bounded, so a start that hangs fails the test instead of blocking it.
        if (!run.waitFor(90, TimeUnit.SECONDS)) {
            run.destroyForcibly();
            fail("the next start did not end");
        }
        String printed = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The closed app opened when Car Kit connected, so its first screen is the start activity.
        assertTrue(printed, printed.startsWith("SCREEN: DMStartActivity"));
    }
}
