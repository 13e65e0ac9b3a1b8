package zte.com.cn.driver.mode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;

import zte.com.cn.driverMode.R;

/** Help: the list of help sections, then one section's page, titled as its rows read. */
public class HelpFlowTest extends StartedProgram {

    @Test
    public void sectionPageOpensFromTheListUnderItsOwnTitle() throws Exception {
        host.feed("#tap home_help_btn");
        await("SCREEN: HelpActivity");
        host.feed("#item helpList 1");
        await("SCREEN: HelpMainActivity");
        // Half a second lets the page fill its rows before its views are read.
        host.run(500);
        // what the page shows: the section's title, its first row, and that row's help
        Activity page = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        // The title sits in the back bar's text view, a view from the Halo library's layout, so
        // its id comes from that library's R class.
        assertEquals("Navigation", shown(page.findViewById(R.id.backbar).findViewById(com.talletia.halo.R.id.text)));
        assertEquals("Navigate to a place", shown(page.findViewById(R.id.help_title_item_text)));
        assertEquals("Navigate", shown(page.findViewById(R.id.help_context_list_item_head)));
    }

    private static String shown(Object view) {
        // A missing view or one that is not a TextView throws here and fails the test.
        return ((TextView) view).getText().toString();
    }
}
