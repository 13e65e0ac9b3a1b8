package zte.com.cn.driver.mode;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * The program started as its users start it, through the host that the README's start command runs:
 * the launcher, the disclaimer, the home screen and the wake word. The app keeps process-wide state,
 * as one Android process does, so each flow runs in a test class (and JVM) of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DriverModeHost.PhoneWithSim.class, DriverModeHost.PhoneSms.class, DriverModeHost.PhoneGeocoder.class,
        DriverModeHost.PhonePlayer.class, DriverModeHost.PhoneCalls.class, DriverModeHost.PhoneAudio.class,
        DriverModeHost.PhoneActivity.class, DriverModeHost.PhoneContext.class,
        DriverModeHost.PhoneTabHost.class, DriverModeHost.PhoneTabSpec.class, DriverModeHost.PhoneViewAnimator.class})
public abstract class StartedProgram {

    // The same JSON that phrase("hello driver") builds.
    static final String WAKE_WORD =
            "{\"domain\":\"dynamic_phrase\",\"action\":\"wakeup\",\"confidence\":5000,\"object\":{\"phrase\":\"hello driver\"}}";
    static final String YES =
            "{\"domain\":\"contact\",\"action\":\"yes_or_no\",\"actionId\":\"14001\",\"confidence\":5000}";

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream standardOut = System.out;
    final DriverModeHost host = new DriverModeHost();

    // Every test begins after this: disclaimer accepted, home screen shown and the app listening
    // after its prompt. What the phone holds is fed before the disclaimer is accepted.
    @Before
    public void startAndWakeUp() throws Exception {
        launch();
        for (String line : onThePhone()) {
            host.feed(line);
        }
        host.feed("#tap accept_btn");
        await("SCREEN: InitDataActivity", "SCREEN: HomeActivity");
        host.feed(WAKE_WORD);
        await("TTS: What can I do for you?");
    }

    /** Starts the program from the launcher, printing into this test: the disclaimer is then in front. */
    void launch() throws Exception {
        // Autoflush puts each print into the buffer at once, and UTF-8 matches how count and await
        // decode it. The original stream is restored in stop.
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

    /** What the phone holds before the app starts ("#song ...", "#contact ..."): none unless a flow says. */
    String[] onThePhone() {
        return new String[0];
    }

    /** A phrase heard while the app listens for its wake word or for the player's commands ("next song"). */
    static String phrase(String words) {
        return "{\"domain\":\"dynamic_phrase\",\"action\":\"wakeup\",\"confidence\":5000,\"object\":{\"phrase\":\"" + words + "\"}}";
    }

    /** How many times the program has printed this text so far. */
    int count(String text) throws UnsupportedEncodingException {
        // Limit -1 keeps trailing empty pieces, so a text at the very end still counts: "x T y T"
        // splits into 3 pieces, giving 2. Quoting keeps "?" and "." literal.
        return printed.toString("UTF-8").split(Pattern.quote(text), -1).length - 1;
    }

    /** Runs the program until it has printed each text, in order, or fails after 40 s. */
    void await(String... texts) throws UnsupportedEncodingException {
        long deadline = System.currentTimeMillis() + 40000;
        // Each text is searched only after the end of the previous match, so the same text awaited
        // twice needs two prints. Each call starts again from the beginning.
        int from = 0;
        for (String text : texts) {
            int at;
            while ((at = printed.toString("UTF-8").indexOf(text, from)) < 0) {
                // The deadline is wall-clock time, and each round advances the program 200 ms.
                assertTrue("not printed: " + text + "\n" + printed.toString("UTF-8"), System.currentTimeMillis() < deadline);
                host.run(200);
            }
            from = at + text.length();
        }
    }
}
