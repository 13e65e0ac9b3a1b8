/*
 * Tests the CallFlow singleton directly, with no UI. Each test resets it and attaches the
 * application, initialises it from a spoken number or service name, or from a name and a number,
 * then reads the current contact's name and chosen number.
 */
package zte.com.cn.driver.mode.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The number that a spoken call command leads to, and the choice of number within a contact. */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One instance is shared by both tests, so setUp resets it first to drop the state left by the
     * other test.
     */
    private final CallFlow flow = CallFlow.getInstance();

    @Before
    public void setUp() {
        flow.reset();
        flow.attachContext(app);
    }

    private void assertCalls(String name, String number) {
        assertEquals(name, flow.getCurContactName());
        assertEquals(number, flow.getCurTypeItem().number);
    }

    @Test
    public void spokenNumberOrServiceNameGivesTheNumberToDial() {
        flow.initByNumber("120");
        assertCalls("Ambulance", "120");
        flow.initByNumber("Police");
        assertCalls("Police", "110");
        // Trailing letters are dropped: "10086abc" dials "10086", as a single contact.
        flow.initByNumber("10086abc");
        assertEquals("10086", flow.getCurTypeItem().number);
        assertEquals(1, flow.getContactCount());
    }

    @Test
    public void aNumberPickedFromAListKeepsItsNameOrLooksItUp() {
        flow.initByNameAndNumber("Li Ming", "138-0013-8000");
        assertCalls("Li Ming", "138-0013-8000");
        // "00138000" matches a run of the dashed number's digits (13800138000), while "999"
        // matches none.
        assertTrue(flow.selectContactByName("00138000"));
        assertFalse(flow.selectContactByName("999"));
        // With only one contact there is no next one.
        assertFalse(flow.nextContact());
        flow.initByNameAndNumber("", "13800138000");
        assertCalls("Unknown number", "13800138000");
    }
}
