/*
 * Checks that the parser the factory picks for a recogniser JSON reply, by its domain and action,
 * appends the expected commands to a list, each with a result id, a confidence and an ordered word
 * list. The helpers let each test write its JSON inline with single quotes, run one parse into a
 * fresh list, and compare all three fields of a result at once. Tests cover the contact, call,
 * navigation, sms, music, help, setting and call_receive domains, including the fallbacks when
 * fields are missing.
 */
package zte.com.cn.driver.mode.engine.asr.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driverMode.R;

/** What the Halo recogniser heard (its parsed JSON) turned into the commands that the processors act on. */
@RunWith(RobolectricTestRunner.class)
public class ParserFactoryTest {

    /**
     * Passed to the factory with every reply; some expected words come from this application's
     * string resources, so parsers and assertions must read the same resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private BaseAsrParser parser(String json) {
        // Every single quote becomes a double quote, so "{'a':'b'}" reaches the factory as
        // {"a":"b"}; a value in these tests therefore cannot hold a literal apostrophe.
        return new ParserFactory().getParser(app, json.replace('\'', '"'));
    }

    private List<RecognitionResult> parse(String json) {
        // A new list per call keeps results of one parse out of the next, since the parser only
        // appends to the list it is given.
        List<RecognitionResult> list = new ArrayList<>();
        parser(json).parse(list);
        return list;
    }

    /**
     * The words are compared as a whole ordered list, so an extra, missing or reordered word fails
     * just as a wrong one does.
     */
    private static void assertResult(RecognitionResult r, String id, int confidence, String... words) {
        assertEquals(id, r.getResultId());
        assertEquals(confidence, r.getConfidence());
        assertEquals(Arrays.asList(words), r.getResults());
    }

    @Test
    public void contactSelectedByYellowPageNumberGives1190() {
        // The top-level confidence is 0 but the result carries 6000, so a selected contact's own
        // confidence wins.
        List<RecognitionResult> select = parse("{'domain':'contact','action':'select','confidence':0,"
                + "'object':{'contacts':[{'yellow_page':'10086','confidence':6000}]}}");
        assertResult(select.get(0), "1190", 6000, "10086");
    }

    @Test
    public void callByContactNameKeepsNameAndTypePerContactAndBareCallWhenNoneHeard() {
        // Two contacts give two results in order; the phone type is added as a third word only for
        // the contact that has one.
        List<RecognitionResult> named = parse("{'domain':'call','action':'call','confidence':0,'object':{'contacts':["
                + "{'name':'Li Ming','phoneType':'mobile','confidence':7000},{'name':'Li Min','confidence':5000}]}}");
        assertEquals(2, named.size());
        assertResult(named.get(0), "-1", 7000, "call", "Li Ming", "mobile");
        assertResult(named.get(1), "-1", 5000, "call", "Li Min");

        // With no contacts heard, one bare "call" result takes the top-level confidence of 5000.
        List<RecognitionResult> bare = parse("{'domain':'call','action':'call','confidence':5000,'object':{}}");
        assertEquals(1, bare.size());
        assertResult(bare.get(0), "-1", 5000, "call");
    }

    @Test
    public void answersToWhichContactOrNumberBecomeTheChoiceWords() {
        // The actionId is a string here and a number below, and both forms are read.
        assertResult(parse("{'domain':'contact','action':'yes_or_no','confidence':6000,'actionId':'14002'}").get(0),
                "-1", 6000, "nope");
        assertResult(parse("{'domain':'contact','action':'select_index','confidence':6000,'actionId':3002}").get(0),
                "-1", 6000, "the second one");
        assertResult(parse("{'domain':'contact','action':'select_phone_type','confidence':6000,'actionId':4003}").get(0),
                "-1", 6000, "mobile");
        // A partial-number choice yields the candidate followed by an empty second word.
        assertResult(parse("{'domain':'contact','action':'select_part_number','confidence':6000,"
                + "'object':{'candidate':'8000'}}").get(0), "-1", 6000, "8000", "");
    }

    @Test
    public void navigationDestinationGivesOneCommand120PerKeywordWhateverItsConfidence() {
        // Three keyword entries give two results: the one without a keyword is skipped, and
        // "Airport" has no confidence of its own, so it gets 0 rather than the top-level 100.
        List<RecognitionResult> many = parse("{'domain':'navigation','action':'navi_dest','confidence':100,"
                + "'object':{'keywords':[{'keyword':'Central Station','confidence':100},{'confidence':90},{'keyword':'Airport'}]}}");
        assertEquals(2, many.size());
        assertResult(many.get(0), "120", 100, "navigate", "Central Station");
        assertResult(many.get(1), "120", 0, "navigate", "Airport");

        List<RecognitionResult> one = parse("{'domain':'navigation','action':'navi_dest','confidence':5000,"
                + "'object':{'keywords':{'keyword':'City Hall','confidence':6000}}}");
        assertResult(one.get(0), "120", 6000, "navigate", "City Hall");

        // With no object at all there is still one result, with an empty destination and the
        // top-level confidence.
        List<RecognitionResult> none = parse("{'domain':'navigation','action':'navi_dest','confidence':5000}");
        assertResult(none.get(0), "120", 5000, "navigate", "");
    }

    @Test
    public void savedAddressAndNearbyCommandsKeepTheirActionIds() {
        // The actionId 131 becomes the result id itself.
        assertResult(parse("{'domain':'navigation','action':'GoHome','confidence':5000,'actionId':131}").get(0),
                "131", 5000, app.getString(R.string.common_address_item_go_home_title));
        RecognitionResult nearby = parse("{'domain':'navigation','action':'nearby_dest','confidence':5000,"
                + "'object':{'keywords':[{'nearbytype':'gas station','type_id':'7','confidence':5000}]}}").get(0);
        assertResult(nearby, "123", 5000, app.getString(R.string.cmd_string_nearby1), "gas station");
        assertEquals("7", nearby.getInnerId());
    }

    @Test
    public void sendSmsToANameGives124AndSetsTheBodyFlag() {
        // Cleared first so that the assertTrue below can only pass if the parse itself set the
        // flag.
        DMApplication.setEnabledFlag(false);
        // The contacts value is a JSON string holding an array: the Java source \\' becomes \',
        // which the quote swap turns into \", an escaped quote inside that string. "Li Min" has no
        // confidence, so unlike a navigation keyword it takes the top-level 6000.
        List<RecognitionResult> list = parse("{'domain':'sms','action':'send_sms','confidence':6000,'object':{'has_sms_body':true,"
                + "'contacts':'[{\\'name\\':\\'Li Ming\\',\\'confidence\\':7000},{\\'name\\':\\'Li Min\\'}]'}}");
        assertTrue(DMApplication.isEnabledFlag());
        assertEquals(2, list.size());
        assertResult(list.get(0), "124", 7000, "send a message to", "Li Ming");
        assertResult(list.get(1), "124", 6000, "send a message to", "Li Min");

        List<RecognitionResult> bare = parse("{'domain':'sms','action':'send_sms','confidence':6000,'object':{}}");
        // A reply without has_sms_body turns the flag, left true by the parse above, back to
        // false.
        assertFalse(DMApplication.isEnabledFlag());
        assertResult(bare.get(0), "124", 6000, "send a message to");
    }

    @Test
    public void smsReadingAnswersMapToTheCommandWords() {
        assertResult(parse("{'domain':'sms','action':'sms_receive','confidence':6000,'actionId':'5001'}").get(0),
                "124", 6000, "read it");
        // The confirm answer is read from the 'command' field, not from an actionId.
        assertResult(parse("{'domain':'sms','action':'send_sms_confirm','confidence':6000,'command':'replace'}").get(0),
                "124", 6000, "say again");
        // A report gets id 128 and one empty word.
        assertResult(parse("{'domain':'sms','action':'sms_report','confidence':6000}").get(0), "128", 6000, "");
    }

    @Test
    public void musicPlayPutsThePlayWordBeforeTheHeardNamesOrAsksForMusic() {
        assertResult(parse("{'domain':'music','action':'play','confidence':5000,'object':{'artist':'Adele'}}").get(0),
                "-1", 5000, "play", "Adele");
        // With nothing named, only the first word is checked, and it is the resource prompt that
        // asks for music.
        assertEquals(app.getString(R.string.cmd_string_music1),
                parse("{'domain':'music','action':'play','confidence':5000}").get(0).getResults().get(0));
    }

    @Test
    public void helpSettingAndAnswerGiveTheirCommands() {
        assertResult(parse("{'domain':'help','action':'help','confidence':6000}").get(0), "107", 6000, "hi driver");
        assertResult(parse("{'domain':'setting','action':'setting','confidence':6000}").get(0), "152", 6000, "open settings");
        assertResult(parse("{'domain':'call_receive','action':'call_receive','actionId':'2001','confidence':6000}").get(0),
                "-1", 6000, "answer");
    }
}
