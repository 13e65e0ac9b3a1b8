package zte.com.cn.driver.mode.weather.ola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The weather server's reply read into the forecast answer or the "which city?" kind of reply. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    private static List<BaseResponseData> parse(String json) throws Exception {
        // Every single quote becomes a double quote so the JSON reads easily in Java strings. A
        // value here can therefore never contain an apostrophe.
        return ResponseParser.parseServerResponse(new JSONArray(json.replace('\'', '"')));
    }

    @Test
    public void weatherReplyCarriesItsResultAndOtherRepliesTheirDescriptionType() throws Exception {
        // Of these four entries only three come back: the one without a type gives nothing.
        List<BaseResponseData> list = parse("[{'type':'weather','desc_obj':{'result':'Sunny, 25 degrees'},"
                + "'data_obj':[{'is_querying':0,'temp_time':'8:00'},{'is_querying':1,'city':'Beijing'}]},"
                + "{'data_obj':[]},"
                + "{'type':'ask','desc_obj':{'type':'weather'}},"
                + "{'type':'chat','desc_obj':{}}]");
        assertEquals(3, list.size());
        assertEquals("weather", list.get(0).getRespType());
        assertEquals("Sunny, 25 degrees", ((WeatherData) list.get(0)).getResult());
        assertEquals("other", list.get(1).getRespType());
        // An "ask" entry becomes other data whose sub type is the type in its desc_obj.
        assertEquals("weather", ((OtherData) list.get(1)).getSubType());
        // A desc_obj without a type falls back to "hwf".
        assertEquals("hwf", ((OtherData) list.get(2)).getSubType());
    }

    @Test
    public void weatherReplyWithoutResultSaysSoAndAnEmptyReplyGivesNothing() throws Exception {
        assertEquals("no result", ((WeatherData) parse("[{'type':'weather','desc_obj':{}}]").get(0)).getResult());
        // An empty array gives null, not an empty list.
        assertNull(parse("[]"));
    }

    @Test
    public void weatherReplyWithoutDescriptionStillGivesItsAnswer() throws Exception {
        // A missing desc_obj also gives "no result" rather than an error.
        assertEquals("no result", ((WeatherData) parse("[{'type':'weather','data_obj':[]}]").get(0)).getResult());
    }

    @Test
    public void otherReplyWithoutDescriptionFallsBackToItsDefaultKind() throws Exception {
        assertEquals("hwf", ((OtherData) parse("[{'type':'chat'}]").get(0)).getSubType());
    }
}
