package zte.com.cn.driver.mode;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The home screen's tiles open their screens and flows; back on home twice ends the mode (its service, then its process). */
public class HomeTilesFlowTest extends StartedProgram {

    @Test
    public void tilesOpenTheirFlowsAndBackTwiceQuits() throws Exception {
        host.run(3000); // the prompt is spoken; the settings button stands beside the tips that cover the tiles while the app listens
        host.feed("#contact Mom|13800138000");
        host.feed("#tap home_settingButton");
        await("SCREEN: DMSettingsActivity");
        host.feed("#back");
        // Back on home, two seconds pass before the next tile is tapped.
        host.run(2000);
        host.feed("#tap home_music_view");
        await("TTS: Music, radio or audio book?", "SCREEN: DaldatecMediaActivity");
        host.feed("#back");
        host.feed("{\"domain\":\"cancel\",\"action\":\"cancel\",\"confidence\":5000}"); // the menu's question, with its tips in place of the tiles
        await("TTS: Cancelled.");
        // The pause after the cancel lets the tips give way to the tiles before the dial tile is
        // tapped.
        host.run(3000);
        host.feed("#tap home_dailButton_view");
        await("TTS: Call who?");
        host.feed("#back");
        await("TTS: Call who?", "TTS: Cancelled.");
        // From home, two backs end the mode, first the service, then the process; the waits
        // between let each take effect.
        host.feed("#back");
        host.run(1000);
        host.feed("#back");
        host.run(2000);
        assertTrue("the mode ended", host.ended());
    }
}
