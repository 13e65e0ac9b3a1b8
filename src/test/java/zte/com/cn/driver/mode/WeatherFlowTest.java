package zte.com.cn.driver.mode;

import org.junit.Test;

/** The weather of a named city and day, asked of the weather service and spoken; an empty question leaves the app listening. */
public class WeatherFlowTest extends StartedProgram {

    @Test
    public void forecastIsSpoken() throws Exception {
        host.feed(question("what is the weather in Shanghai tomorrow"));
        // Only the prefix of the forecast is checked.
        await("TTS: Shanghai, tomorrow: ");
        host.feed(WAKE_WORD);
        await("TTS: Shanghai, tomorrow: ", "TTS: What can I do for you?");
        host.feed(question(""));
        // The empty question need print nothing. The app being left listening shows when the next
        // wake word brings a second prompt.
        host.run(2000);
        host.feed(WAKE_WORD);
        await("TTS: Shanghai, tomorrow: ", "TTS: What can I do for you?", "TTS: What can I do for you?");
    }

    /**
     * The text goes into the JSON unescaped.
     */
    private static String question(String text) {
        return "{\"domain\":\"weather\",\"action\":\"query_weather\",\"confidence\":5000,\"object\":{\"dictation\":\"" + text + "\"}}";
    }
}
