/*
 * Checks CallProcessor's handling of one recognised command. The processor posts to a main-looper
 * Handler whose callback records what, arg1 and the grammar extra. heard() wraps one result into
 * an EngineResultHolder, returns whether the processor took it, and first runs the looper so every
 * posted message has been recorded.
 */
package zte.com.cn.driver.mode.processer.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.service.EngineResultHolder;

/** The dial flow's first step where it doesn't dial: a refused number sends the driver back, other words are left alone. */
@RunWith(RobolectricTestRunner.class)
public class CallProcessorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> posted = new ArrayList<>();
    /**
     * The callback returns true so each message counts as handled, and it records it as
     * "what/arg1/grammar".
     */
    private final CallProcessor calls = new CallProcessor(new Handler(Looper.getMainLooper(), msg -> {
        posted.add(msg.what + "/" + msg.arg1 + "/" + msg.getData().getString("grammar"));
        return true;
    }), app);

    private boolean heard(String id, String... words) {
        // Set on each call because the handler is a shared singleton that the call path needs a
        // context for.
        CallCommandHandler.getInstance().setContext(app);
        EngineResultHolder holder = new EngineResultHolder();
        // Every command is heard at confidence 6000; the id string is parsed to the int result id.
        holder.commands.add(new RecognitionResult(6000, Integer.parseInt(id), new ArrayList<>(Arrays.asList(words))));
        boolean taken = calls.handleServiceMessage(holder);
        // Posted messages only reach the callback once the main looper runs, so this must come
        // before any assertion on posted.
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    @Test
    public void blockedNumberIsRefusedAndTheFlowStartsOver() {
        // The heard number "1 10" is stored as "110" with its space gone; the processor takes the
        // command, posts one message back to the main screen and marks a call as being handled.
        assertTrue(heard("119", "call", "1 10"));
        assertEquals("110", CallFlow.getInstance().getCurTypeItem().number);
        assertEquals(Arrays.asList("20151127/1/main_screen"), posted);
        assertTrue(DriverModeManager.getInstance().isHandlingCall());
    }

    @Test
    public void wordsThatAreNoCallCommandAreLeftToOtherProcessors() {
        // A navigation command, id 120, is not taken and nothing is posted.
        assertFalse(heard("120", "navigate", "Airport"));
        assertTrue(posted.isEmpty());
    }
}
