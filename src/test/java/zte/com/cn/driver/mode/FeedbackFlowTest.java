package zte.com.cn.driver.mode;

import org.junit.Test;

/** Settings, feedback: the feedback page opens in the browser with the phone's client info. */
public class FeedbackFlowTest extends StartedProgram {

    @Test
    public void feedbackPageOpensInTheBrowser() throws Exception {
        host.feed("#tap home_settingButton");
        await("SCREEN: DMSettingsActivity");
        host.feed("#item setting_list 13");
        // Await matches part of a line: the client info after clientinfo= depends on the phone and
        // is not checked.
        await("INTENT: android.intent.action.VIEW http://feedback.example/feedback/?clientinfo=");
    }
}
