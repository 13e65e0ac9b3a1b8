/*
 * Stores one forecast entry for WeatherData; each setter assigns a single field without checks, so
 * zeros and empty strings from the JSON are kept unchanged.
 */
package zte.com.cn.driver.mode.weather.ola;

/**
 * Weather结果item类
 */
public class WeatherItem {
    /**
     * Holds one forecast entry, copied field by field from a data_obj element by
     * WeatherData.addWeatherItem. A missing key arrives as 0 for numeric fields and as the empty
     * string for text fields, per optInt, optLong and optString.
     */
    private long realDate;
    private String city;
    private int date;
    private String description;
    /**
     * Copies is_querying; because items are taken from the first value of 1 onward, later items
     * can hold 0.
     */
    private int querying;
    private int pm25;
    /**
     * Kept as text via optString, so a numeric JSON value arrives in its string form.
     */
    private String temperatureHigh;
    private String temperatureLow;
    /**
     * Read with optInt, so a non-numeric value such as "abc" becomes 0, while "12" becomes 12.
     */
    private int weatherStart;
    private int weatherEnd;
    private String wind;
    private String temp;
    /**
     * Per-item temp_time; the first element's value also sets WeatherData.updateTime.
     */
    private String tempTime;
    private String pm25Type;
    private int realtimeWeather;
    private String exponentValue;

    /**
     * Read with optLong, so values beyond int range still fit.
     */
    public void setRealDate(long realDate) {
        this.realDate = realDate;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setTempTime(String tempTime) {
        this.tempTime = tempTime;
    }

    public void setPm25Type(String pm25Type) {
        this.pm25Type = pm25Type;
    }

    public void setRealtimeWeather(int realtimeWeather) {
        this.realtimeWeather = realtimeWeather;
    }

    public void setCity(String city) {

        this.city = city;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setWeatherStart(int weatherStart) {
        this.weatherStart = weatherStart;
    }

    public void setWeatherEnd(int weatherEnd) {
        this.weatherEnd = weatherEnd;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public void setTemperatureHigh(String temperatureHigh) {
        this.temperatureHigh = temperatureHigh;
    }

    public void setTemperatureLow(String temperatureLow) {
        this.temperatureLow = temperatureLow;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setQuerying(int querying) {
        this.querying = querying;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }
    public void setExponentValue(String exponentValue) {
        this.exponentValue = exponentValue;
    }

}
