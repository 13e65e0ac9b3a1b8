package zte.com.cn.driver.mode;

import org.junit.Test;

/** A call by name: of two matching contacts the first is refused (after a name not among them), the second confirmed and dialled. */
public class CallFlowTest extends StartedProgram {

    @Test
    public void callByNameChoosesAmongContacts() throws Exception {
        host.feed("#contact Li Ming|13800138000");
        host.feed("#contact Li Mingyu|13900139000");
        host.feed("{\"domain\":\"call\",\"action\":\"call\",\"object\":{\"contacts\":[{\"name\":\"Li Ming\",\"confidence\":5000}]}}");
        await("SCREEN: DMContactNameActivity");
        // a name not among them is said as a whole sentence, and the app asks on
        host.feed("{\"domain\":\"call\",\"action\":\"call\",\"object\":{\"contacts\":[{\"name\":\"Bob\",\"confidence\":5000}]}}");
        await("TTS: That is not in the list.");
        host.feed("{\"domain\":\"contact\",\"action\":\"yes_or_no\",\"actionId\":\"14002\",\"confidence\":5000}");
        await("SCREEN: DMContactNameActivity", "Li Mingyu", ", is that right?");
        host.feed(YES);
        await("INTENT: android.intent.action.CALL tel:13900139000");
    }
}
