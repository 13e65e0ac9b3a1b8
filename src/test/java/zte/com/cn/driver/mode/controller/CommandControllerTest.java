package zte.com.cn.driver.mode.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one queue of what to do when the current speech ends. */
@RunWith(RobolectricTestRunner.class)
public class CommandControllerTest {

    private final CommandController queue = CommandController.getInstance();

    @Before
    public void empty() {
        queue.reset();
    }

    @Test
    public void pushedActionRunsBeforeQueuedOnesAndTheQueueEmptiesInOrder() {
        queue.addAction(1);
        queue.sendCommand(14);
        queue.pushAction(2);
        assertEquals(Integer.valueOf(2), queue.peekAction());
        assertEquals(Integer.valueOf(2), queue.nextAction());
        assertEquals(Integer.valueOf(1), queue.nextAction());
        assertEquals(Integer.valueOf(14), queue.nextAction());
        assertNull(queue.nextAction());
        assertTrue(queue.isEmpty());
    }

    @Test
    public void aNewCommandReplacesWhatWasQueuedAndTheStateIsTheHead() {
        queue.addAction(1);
        queue.clearCommands();
        queue.addCommand(9);
        assertEquals(Integer.valueOf(9), queue.getCurrentCommand());
        queue.setState(3);
        assertEquals(Integer.valueOf(3), queue.getState());
        queue.clearState();
        assertNull(queue.getPendingCommand());
    }
}
