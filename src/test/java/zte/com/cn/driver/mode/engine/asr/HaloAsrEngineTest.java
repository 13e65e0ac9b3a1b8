/*
 * Builds a DMService through Robolectric and a ServiceHandler subclass that records each posted
 * message instead of acting on it. It also builds a HaloAsrEngine over that service and a fresh
 * EngineResultHolder. heard() binds the handler, hands the engine one result and drains the main
 * looper, and each test then checks what the holder's command list and the recorded messages hold.
 */
package zte.com.cn.driver.mode.engine.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.talletia.halo.aidl.AsrResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driverMode.service.DMService;

/** What the Halo engine hands the service for each kind of result: the shared result holder and the message it posts. */
@RunWith(RobolectricTestRunner.class)
public class HaloAsrEngineTest {

    private final DMService service = Robolectric.buildService(DMService.class).get();
    private final List<String> posted = new ArrayList<>();
    /**
     * An inner class of this service instance; each message becomes "what/arg1", plus "/wake" when
     * its data carries WAKEUP_RESULT, so the tests can compare plain strings.
     */
    private final DMService.ServiceHandler handler = service.new ServiceHandler() {
        @Override
        public void handleMessage(Message msg) {
            String wake = msg.getData().getString("WAKEUP_RESULT");
            posted.add(msg.what + "/" + msg.arg1 + (wake == null ? "" : "/" + wake));
        }
    };
    private final EngineResultHolder holder = new EngineResultHolder();
    private final HaloAsrEngine engine = new HaloAsrEngine(service, holder);

    private void heard(String json) {
        // The handler is bound before every result, so the engine always posts to the recorder.
        engine.bindHandler(handler);
        engine.handleResult(new AsrResult(null, json.replace('\'', '"')));
        // The engine posts its message rather than calling the handler, so without draining the
        // looper the posted list would still be empty when asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertResult(RecognitionResult r, String id, String... words) {
        assertEquals(id, r.getResultId());
        assertEquals(Arrays.asList(words), r.getResults());
    }

    @Test
    public void parsedCommandReplacesTheHeldCommandsAndIsReportedAsAResult() {
        // A seeded entry shows that a parsed command replaces the held list rather than adding to
        // it: one entry is left, id 152.
        holder.commands.add(new RecognitionResult(0, 1));
        heard("{'domain':'switch_settings','action':'open','command':'open settings','actionId':152,'confidence':6000}");
        assertEquals(1, holder.commands.size());
        assertResult(holder.commands.get(0), "152", "open settings");
        assertEquals(Arrays.asList("4099/0"), posted);
    }

    @Test
    public void webPhraseStartingWithThePlayWordBecomesAnOnlineSong() {
        heard("{'domain':'web','action':'search','confidence':6000,'object':{'searchPhrase':'play Hello.'}}");
        RecognitionResult song = holder.commands.get(0);
        // A phrase starting with "play" becomes the id 108108108 with words "play" and the title.
        // The title drops the phrase's final full stop, and trim() allows for spaces around it.
        assertEquals("108108108", song.getResultId());
        assertEquals("play", song.getResults().get(0));
        assertEquals("Hello", song.getResults().get(1).trim());
        assertEquals(Arrays.asList("4099/0"), posted);
    }

    @Test
    public void webPhraseWithThePlayWordInsideAPlaceNameIsAPlaceSearch() {
        // "Display" contains "play" but does not start with it, so the phrase is taken as a place
        // search, id 120.
        heard("{'domain':'web','action':'navi','confidence':6000,'object':{'searchPhrase':'Display Mall'}}");
        assertEquals("120", holder.commands.get(0).getResultId());
    }

    @Test
    public void lowConfidenceAndMalformedResultsAreReportedAsNothingHeard() {
        holder.commands.add(new RecognitionResult(0, 1));
        // A result with confidence 2000 clears the held commands.
        heard("{'domain':'weather','action':'query_weather','confidence':2000,'object':{'dictation':'Beijing'}}");
        assertTrue(holder.commands.isEmpty());
        // Truncated JSON is reported the same way as low confidence, so the two results give two
        // 4100/17 messages.
        heard("{'domain':");
        assertEquals(Arrays.asList("4100/17", "4100/17"), posted);
    }

    @Test
    public void partialSmsDictationIsNeitherBroadcastNorReported() {
        // A seeded entry (id 124) shows that a partial dictation leaves the held commands
        // untouched.
        holder.commands.add(new RecognitionResult(0, 124));
        heard("{'domain':'sms','action':'sms_dictation','confidence':6000,'object':{'sms_body':'on my','is_final_sms':false}}");
        assertEquals("124", holder.commands.get(0).getResultId());
        assertTrue(posted.isEmpty());
        // No recorded broadcast may carry the SMS-body action for a body that is not final.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse(intent.getAction(), "talletia.com.cn.driverMode.SmsBody".equals(intent.getAction()));
        }
    }
}
