package zte.com.cn.driver.mode;

import org.junit.Test;

/** The weather of a named city and day, asked of the weather service and spoken. */
public class WeatherFlowTest extends StartedProgram {

    @Test
    public void forecastIsSpoken() throws Exception {
        host.feed("{\"domain\":\"weather\",\"action\":\"query_weather\",\"confidence\":5000,\"object\":{\"dictation\":\"what is the weather in Shanghai tomorrow\"}}");
        await("TTS: Shanghai, tomorrow: ");
    }
}
