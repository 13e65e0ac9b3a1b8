/*
 * Checks SmsModule's body page for the send-SMS flow. getSmsState moves from 0 with no number, to
 * 1 once CallFlow holds a number, to 2 once a body is set. jumpToSmsBodyPage starts
 * DMSmsBodyActivity with the contact, the number and a prompt as extras. setUp clears the body and
 * resets CallFlow on these shared singletons, so neither test inherits a number or body.
 */
package zte.com.cn.driver.mode.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.service.DMApplication;

/** The send-SMS flow's body page: what it is asked to do next, and what it opens with. */
@RunWith(RobolectricTestRunner.class)
public class SmsModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SmsModule sms = SmsModule.getInstance();

    @Before
    public void setUp() {
        sms.clearSmsBody();
        CallCommandHandler.getInstance().setContext(app);
        CallFlow.getInstance().attachContext(app);
        CallFlow.getInstance().reset();
    }

    @Test
    public void bodyStateNeedsANumberThenAsksForTheBodyOrConfirmsIt() {
        // The body flag is turned on first; the states below are checked only with it true.
        DMApplication.setEnabledFlag(true);
        assertEquals(0, sms.getSmsState());
        CallFlow.getInstance().initByNameAndNumber("Li Ming", "13800138000");
        // A chosen contact and number with an empty body give state 1.
        assertEquals(1, sms.getSmsState());
        sms.setSmsBody("on my way");
        assertEquals(2, sms.getSmsState());
    }

    @Test
    public void bodyPageOpensForTheChosenNumberWithTheReinputPromptWhileTheBodyIsEmpty() {
        CallFlow.getInstance().initByNameAndNumber("Li Ming", "13800138000");
        sms.jumpToSmsBodyPage(app, true);
        // Robolectric records the intent of each activity the app starts; this reads the one the
        // jump started.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(DMSmsBodyActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Li Ming", page.getStringExtra("SMS_CONTACT"));
        assertEquals("13800138000", page.getStringExtra("SMS_NUMBER"));
        // With the body empty, the SMS_BODY extra carries the re-input prompt instead of a body.
        assertEquals("Please say the message.", page.getStringExtra("SMS_BODY"));
        assertTrue(sms.isSmsBodyOpened());
    }
}
