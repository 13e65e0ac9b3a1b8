package zte.com.cn.driver.mode;

import org.junit.Test;

/** Help: the list of help sections, then one section's page. */
public class HelpFlowTest extends StartedProgram {

    @Test
    public void sectionPageOpensFromTheList() throws Exception {
        host.feed("#tap home_help_btn");
        await("SCREEN: HelpActivity");
        host.feed("#item helpList 1");
        await("SCREEN: HelpMainActivity");
    }
}
