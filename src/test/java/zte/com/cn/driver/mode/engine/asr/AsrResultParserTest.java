/*
 * Feeds AsrResultParser.parse JSON written with single quotes, wrapped in an AsrResult whose first
 * argument is null. It checks the DMHaloAsrResult it returns: the ola command, SMS dictation
 * finality and raised confidence. It also checks the defaults for empty input, judged with
 * ConfidenceThresholds.
 */
package zte.com.cn.driver.mode.engine.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talletia.halo.aidl.AsrResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The results that no intent parser takes (ola destinations, dictation outside the SMS domain, an empty result) as the engine reads them. */
@RunWith(RobolectricTestRunner.class)
public class AsrResultParserTest {

    private static DMHaloAsrResult parse(String json) {
        // Every apostrophe becomes a double quote, so the test JSON can sit in Java strings
        // without escaping; text containing an apostrophe would change too.
        return AsrResultParser.parse(new AsrResult(null, json.replace('\'', '"')));
    }

    @Test
    public void olaTakesTheFirstDestinationWithItsJsonQuoting() {
        // Only the first of the two destinations is taken, and it keeps its JSON quotes: "Airport"
        // with the quote marks.
        assertEquals("\"Airport\"", parse("{'domain':'ola','action':'navi','confidence':6000,"
                + "'object':{'data':[{'destName':'Airport'},{'destName':'Station'}]}}").getCommand());
    }

    @Test
    public void smsDictationKeepsOnlyTheFinalBody() {
        // A non-final body gives null; only the final one is kept as the dictation.
        assertNull(parse("{'domain':'sms','action':'sms_dictation','confidence':6000,"
                + "'object':{'sms_body':'on my','is_final_sms':false}}").getDictation());
        assertEquals("on my way", parse("{'domain':'sms','action':'sms_dictation','confidence':6000,"
                + "'object':{'sms_body':'on my way','is_final_sms':true}}").getDictation());
    }

    @Test
    public void confidenceBetweenLowestAndBaseIsRaisedToTheBase() {
        // A confidence of 3000 comes back as 4600, which then passes the base threshold check.
        DMHaloAsrResult raised = parse("{'domain':'cmd','action':'x','confidence':3000}");
        assertEquals(4600, raised.getConfidence());
        assertFalse(ConfidenceThresholds.isBelowBaseThreshold(raised));
    }

    @Test
    public void emptyResultIsAnInvalidNoActionBelowTheThreshold() {
        // An empty string still parses, to domain "invalid" and action "noaction", and falls below
        // the base threshold.
        DMHaloAsrResult empty = parse("");
        assertEquals("invalid", empty.getDomain());
        assertEquals("noaction", empty.getAction());
        assertTrue(ConfidenceThresholds.isBelowBaseThreshold(empty));
    }
}
