package zte.com.cn.driver.mode;

import org.junit.Test;

/** A call request to a number, confirmed and dialled. */
public class CallFlowTest extends StartedProgram {

    @Test
    public void callRequestIsConfirmedThenDialled() throws Exception {
        host.feed("{\"domain\":\"call\",\"action\":\"call\",\"object\":{\"contacts\":[{\"number\":\"10086\",\"confidence\":5000}]}}");
        await("SCREEN: DMContactNumberActivity");
        host.feed(YES);
        await("INTENT: android.intent.action.CALL tel:10086");
    }
}
