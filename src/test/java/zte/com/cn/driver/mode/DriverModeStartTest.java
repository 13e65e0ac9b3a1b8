package zte.com.cn.driver.mode;

import org.junit.Test;

/** From the launcher to the wake word, then a call request, confirmed and dialled. */
public class DriverModeStartTest extends StartedProgram {

    @Test
    public void callRequestIsConfirmedThenDialled() throws Exception {
        host.feed("{\"domain\":\"call\",\"action\":\"call\",\"object\":{\"contacts\":[{\"number\":\"10086\",\"confidence\":5000}]}}");
        await("SCREEN: DMContactNumberActivity");
        host.feed(YES);
        await("INTENT: android.intent.action.CALL tel:10086");
    }
}
