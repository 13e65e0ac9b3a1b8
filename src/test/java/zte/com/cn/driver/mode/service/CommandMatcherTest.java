package zte.com.cn.driver.mode.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zte.com.cn.driver.mode.navi.NaviModule;

/** Recognised words matched against the command words of the string resources. */
@RunWith(RobolectricTestRunner.class)
public class CommandMatcherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ordinalWordsPickTheirListIndexOnlyOnAnExactMatch() {
        assertEquals(0, CommandMatcher.getCommandIndex(app, "the first one"));
        assertEquals(1, CommandMatcher.getCommandIndex(app, "the second one"));
        assertEquals(3, CommandMatcher.getCommandIndex(app, "the fourth one"));
        assertEquals(-1, CommandMatcher.getCommandIndex(app, "The first one"));
        assertEquals(-1, CommandMatcher.getCommandIndex(app, "the first one "));
        assertEquals(-1, CommandMatcher.getCommandIndex(app, null));
    }

    @Test
    public void theSecondWakeWordWakesTooAndNothingElseDoes() {
        assertTrue(CommandMatcher.isWakeUpCommand(app, "hi driver"));
        assertFalse(CommandMatcher.isWakeUpCommand(app, ""));
        assertFalse(CommandMatcher.isWakeUpCommand(app, "hello"));
    }

    @Test
    public void confirmationWordsFallIntoTheirOwnKinds() {
        assertTrue(CommandMatcher.isYesCommand(app, "yes"));
        assertTrue(CommandMatcher.isNoCommand(app, "no"));
        assertFalse(CommandMatcher.isNoFollowUpCommand(app, "no"));
        assertTrue(CommandMatcher.isNoFollowUpCommand(app, "nope"));
        assertTrue(CommandMatcher.isCancelCommand(app, "cancel"));
        assertTrue(CommandMatcher.isStopCommand(app, "cancel"));
        assertTrue(CommandMatcher.isStopCommand(app, "never mind"));
        assertTrue(CommandMatcher.isResayCommand(app, "wrong"));
        assertTrue(CommandMatcher.isQuitCardModeCommand(app, "exit driving mode"));
        assertFalse(CommandMatcher.isQuitCardModeCommand(app, "exit navigation"));
    }

    @Test
    public void navigationVoiceAndExitWordsCountOnlyWhileNavigating() {
        NaviModule navi = NaviModule.getInstance(app);
        assertTrue(CommandMatcher.isExitNavCommand(app, "exit navigation"));
        assertFalse(CommandMatcher.isDisableNavTtsCommand(app, "exit navigation"));
        try {
            navi.setNavigationState(true);
            assertTrue(CommandMatcher.isDisableNavTtsCommand(app, "mute navigation"));
            assertTrue(CommandMatcher.isDisableNavTtsCommand(app, "stop navigation"));
            assertFalse(CommandMatcher.isDisableNavTtsCommand(app, "navigate"));
        } finally {
            navi.setNavigationState(false);
        }
    }

    @Test
    public void smsCommandIdsAreTheSpecialKeys() {
        assertTrue(CommandMatcher.isSpecialKeyString("126"));
        assertFalse(CommandMatcher.isSpecialKeyString("127"));
        assertTrue(CommandMatcher.isSpecialKeyCode(124));
        assertFalse(CommandMatcher.isSpecialKeyCode(128));
    }
}
