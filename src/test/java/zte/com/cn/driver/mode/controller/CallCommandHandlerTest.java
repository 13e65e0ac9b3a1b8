/*
 * Checks the CallCommandHandler singleton, given the application as context. It checks whether
 * shouldBlockCall blocks a number, before and after the outgoing-calls user restriction is set
 * through Robolectric's UserManager shadow. It also checks which names getCallNames draws from a
 * list of recognition results, and which word lists isCallCommand accepts.
 */
package zte.com.cn.driver.mode.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import zte.com.cn.driver.mode.engine.RecognitionResult;

/** The call rules: which numbers may be dialled, which words ask for a call and the names heard. */
@RunWith(RobolectricTestRunner.class)
public class CallCommandHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CallCommandHandler calls = CallCommandHandler.getInstance();

    @Before
    public void setUp() {
        calls.setContext(app);
    }

    @Test
    public void emergencyNumbersAreAllowedToTheOwnerAndDialRestrictionBlocksAll() {
        // With no restriction set, neither 110 with true nor an ordinary number with false is
        // blocked.
        assertFalse(calls.shouldBlockCall("110", true));
        assertFalse(calls.shouldBlockCall("13800138000", false));

        // The restriction is set for the process's own user, and afterwards the same number is
        // blocked even with true as the second argument.
        shadowOf(app.getSystemService(UserManager.class)).setUserRestriction(
                android.os.Process.myUserHandle(), UserManager.DISALLOW_OUTGOING_CALLS, true);
        assertTrue(calls.shouldBlockCall("13800138000", true));
    }

    @Test
    public void namesAreTheSecondWordsWithoutRepeatsAndGiveAsksForACallOnlyWithAName() {
        // Each result is built from a score, -1 and the words heard, the name being the second
        // word.
        RecognitionResult a = new RecognitionResult(6000, -1, Arrays.asList("call", "Li Ming", "mobile"));
        RecognitionResult b = new RecognitionResult(5000, -1, Arrays.asList("call", "Li Ming"));
        RecognitionResult bare = new RecognitionResult(5000, -1, Arrays.asList("call"));
        RecognitionResult mark = new RecognitionResult(5000, -1, Arrays.asList("send", "<...>"));
        RecognitionResult c = new RecognitionResult(5000, -1, Arrays.asList("call", "Li Min"));
        // "Li Ming" is expected once although both a and b give it; bare has no second word and
        // mark does not start with "call".
        assertEquals(Arrays.asList("Li Ming"), calls.getCallNames(Arrays.asList(a, b, bare, mark, c)));
        // "give" with "a call" counts only when a name stands between them.
        assertTrue(calls.isCallCommand(Arrays.asList("give", "Li Ming", "a call")));
        assertFalse(calls.isCallCommand(Arrays.asList("give", "a call")));
    }
}
