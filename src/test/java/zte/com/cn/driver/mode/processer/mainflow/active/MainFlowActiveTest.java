/*
 * Checks which screen or prompt MainFlowActive chooses for a recognised command on the home
 * screen, and for raw result messages such as low confidence or a poor network. A recording
 * Handler turns each posted message into a string of its what and arg1, plus a jump status or
 * grammar and tts when present. setUp clears background, incoming-SMS and navigation state on
 * shared objects so each test starts from the same home-screen state.
 */
package zte.com.cn.driver.mode.processer.mainflow.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.engine.tts.TtsManager;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PlaybackState;
import zte.com.cn.driver.mode.sms.SmsModule;

/** The main flow's choice of what a recognised command on the home screen leads to. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowActiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> posted = new ArrayList<>();
    /**
     * A PlaybackState object gives "/jump" and its status, as in "20151127/16/jump15"; a grammar
     * extra adds grammar and tts, and an absent tts prints as "null".
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        String what = msg.what + "/" + msg.arg1;
        if (msg.obj instanceof PlaybackState) {
            what += "/jump" + ((PlaybackState) msg.obj).getStatus();
        }
        if (msg.getData().containsKey("grammar")) {
            what += "/" + msg.getData().getString("grammar") + "/" + msg.getData().getString("tts");
        }
        posted.add(what);
        return true;
    });
    private final MainFlowActive main = new MainFlowActive(handler, app, new ProcessorHolder());

    @Before
    public void setUp() {
        // These states live on shared singletons, and any of them left set by another test could
        // change which branch the flow takes.
        DMApplication.setBackgroundState(false);
        SmsModule.getInstance().setSmsIncoming(false);
        NaviModule.getInstance(app).setNavigationState(false);
    }

    private boolean heard(String id, String word) {
        EngineResultHolder holder = new EngineResultHolder();
        // One command at confidence 6000 per call, with the heard word as its only word.
        holder.commands.add(new RecognitionResult(6000, Integer.parseInt(id), new ArrayList<>(Arrays.asList(word))));
        boolean taken = main.handleServiceMessage(holder);
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    @Test
    public void helpQueryAndTrafficIdsOpenTheirScreensAndOtherIdsAreLeftToTheNextProcessor() {
        assertTrue(heard("115", "help"));
        assertTrue(heard("153", "query"));
        assertTrue(heard("170700", "traffic"));
        assertFalse(heard("120", "navigate"));
        // Ids 115, 153 and 170700 give jump statuses 15, 17 and 36 in that order; the refused id
        // 120 adds no entry.
        assertEquals(Arrays.asList("20151127/16/jump15", "20151127/16/jump17", "20151127/16/jump36"), posted);
    }

    @Test
    public void dataNetworkIdAsksTheDialogAndCancelGoesHomeAndBackToWakeUp() {
        assertTrue(heard("151", "open data"));
        // The last broadcast is the data-network dialog, carrying the heard words in its RESULT
        // extra.
        Intent dialog = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("talletia.com.cn.drivermod.DataNetworkDialog", dialog.getAction());
        assertEquals("open data", dialog.getStringExtra("RESULT"));

        // Cancel returns to the main-screen grammar with the prompt "Cancelled.".
        assertTrue(heard("0", "cancel"));
        assertEquals(Arrays.asList("20151127/16/jump0", "20151127/1/main_screen/Cancelled."), posted);
    }

    @Test
    public void lowConfidenceIsAskedAgainThreeTimesThenTheFlowGivesUpToWakeUp() {
        TtsManager before = EngineRegistry.getTtsEngine();
        // A fresh TTS engine is installed for the retries, and the finally block restores the
        // registry's engine so other tests are unaffected.
        EngineRegistry.setTtsEngine(new TtsManager());
        try {
            for (int i = 0; i < 4; i++) {
                // Each message has what 4100 and arg1 17; the first three calls re-ask with arg1
                // 2, and the fourth gives up with arg1 1 and no prompt.
                assertTrue(main.handleResultMessage(handler.obtainMessage(4100, 17, 0)));
            }
        } finally {
            EngineRegistry.setTtsEngine(before);
        }
        // Messages are only delivered here, after the engine is restored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, posted.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(posted.get(i), posted.get(i).startsWith("20151127/2/main_screen/"));
        }
        assertEquals("20151127/1/main_screen/null", posted.get(3));
        assertEquals("talletia.com.cn.driverMode.Cancelled",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void badNetworkGoesBackToWakeUpWithItsPrompt() {
        // arg1 25875 sends the flow straight back with "The network is poor." and no retry.
        assertTrue(main.handleResultMessage(handler.obtainMessage(4100, 25875, 0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("20151127/1/main_screen/The network is poor."), posted);
    }
}
