/*
 * Stand-in for the two weather services the app asks, which can't be reached here, answered from
 * the cities of weather.json:
 * - the voice question service (api.olavoice.com, POST /zte/olaweb/webvoice/api/ask with appid,
 *   cusid and rq = {"data":{"text":..,"location":{"city":..}}}), called by weather/ola/OlaWeatherClient
 *   through the preference OLA_SERVER_URL. It reads the question: a weather question names a city
 *   (else, unless it asks of a place "in" another, the location's city counts) and a day (today,
 *   tomorrow, the day after, ...). The answer is the JSON array that weather/ola/ResponseParser reads: [{"type":"weather","desc_obj":{"result":
 *   <sentence>,"error_code":0},"data_obj":[one item a forecast day, is_querying 1 on the day
 *   asked]}]; a day past the forecast gets a result that starts with outOfRange; a weather question
 *   with no known city gets [{"type":"other","desc_obj":{"type":"weather"}}] (the app then asks which
 *   city), any other question an "other" answer of type chat.
 * - the weather warning service (wdj.mojichina.com, POST / with cityid, timestamp and key =
 *   md5("MOJI_SECRET_KEY" + timestamp)), called by weather/moji/MojiHttpClient through the
 *   preference MOJI_SERVER_URL: {"code":0,"data":{"citynamecn":..,"warning":[{name, level, title,
 *   description, dateRelease}]}} for the city with that mojiId (weather/moji/WarningParser); a wrong
 *   key gets {"code":403,..} without data.
 */
package standin.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;

public class WeatherServer extends BaseServer {

    private static final String[] WEATHER_WORDS = {"天气", "气温", "温度", "下雨", "下雪", "预报",
            "weather", "forecast", "temperature", "rain", "snow"};
    /** Longest first: "大后天" holds "后天", "day after tomorrow" holds "tomorrow". */
    private static final String[][] DAY_WORDS = {{"大后天", "3"}, {"后天", "2"}, {"day after tomorrow", "2"},
            {"明天", "1"}, {"tomorrow", "1"}, {"今天", "0"}, {"today", "0"}};
    private static final String[] DAY_NAMES = {"today", "tomorrow", "the day after tomorrow"};

    private final JsonObject data;

    WeatherServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile("weather.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = params(exchange, exchange.getRequestBody().readAllBytes());
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/api/ask")) {
            sendText(exchange, 200, "application/json", ask(q).toString());
        } else if (path.equals("/")) {
            sendText(exchange, 200, "application/json", warnings(q).toString());
        } else {
            sendText(exchange, 404, "text/plain", "no such service: " + path);
        }
    }

    private JsonElement ask(Map<String, String> q) {
        if (q.getOrDefault("appid", "").isEmpty() || q.getOrDefault("rq", "").isEmpty()) {
            JsonObject error = new JsonObject();
            error.addProperty("status", "error");
            error.addProperty("description", "appid and rq are required");
            return error;
        }
        JsonObject rq = JsonParser.parseString(q.get("rq")).getAsJsonObject().getAsJsonObject("data");
        String text = rq.get("text").getAsString();
        JsonObject location = rq.getAsJsonObject("location");
        String locationCity = location == null || !location.has("city") ? "" : location.get("city").getAsString();
        JsonObject answer = new JsonObject();
        JsonObject desc = new JsonObject();
        answer.add("desc_obj", desc);
        JsonArray reply = new JsonArray();
        reply.add(answer);
        JsonObject city = findCity(text);
        if (city == null && !containsAny(text, WEATHER_WORDS)) {
            answer.addProperty("type", "other");
            desc.addProperty("type", "chat");
            desc.addProperty("result", "I can answer questions about the weather.");
            return reply;
        }
        if (city == null && !text.toLowerCase().contains(" in ")) {
            city = findCity(locationCity);
        }
        if (city == null) {
            answer.addProperty("type", "other");
            desc.addProperty("type", "weather");
            desc.addProperty("result", "Which city?");
            return reply;
        }
        int day = 0;
        for (String[] word : DAY_WORDS) {
            if (text.toLowerCase().contains(word[0])) {
                day = Integer.parseInt(word[1]);
                break;
            }
        }
        JsonArray days = city.getAsJsonArray("days");
        String name = city.get("en").getAsString();
        answer.addProperty("type", "weather");
        desc.addProperty("type", "weather");
        desc.addProperty("error_code", 0);
        answer.add("data_obj", forecast(city, day));
        if (day >= days.size()) {
            desc.addProperty("result", data.get("outOfRange").getAsString() + ": the forecast for " + name
                    + " covers " + days.size() + " days.");
            return reply;
        }
        JsonObject d = days.get(day).getAsJsonObject();
        int pm25 = d.get("pm25").getAsInt();
        desc.addProperty("result", name + ", " + DAY_NAMES[day] + ": " + d.get("description").getAsString() + ", "
                + d.get("low").getAsString() + " to " + d.get("high").getAsString() + " degrees, "
                + d.get("wind").getAsString() + ", PM2.5 " + pm25 + " (" + airQuality(pm25) + ").");
        return reply;
    }

    /** data_obj: one item a forecast day; the day asked has is_querying 1. */
    private static JsonArray forecast(JsonObject city, int queriedDay) {
        JsonArray items = new JsonArray();
        JsonArray days = city.getAsJsonArray("days");
        LocalDate today = LocalDate.now();
        String tempTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy.M.d H:mm")) + " updated";
        for (int i = 0; i < days.size(); i++) {
            JsonObject d = days.get(i).getAsJsonObject();
            LocalDate date = today.plusDays(i);
            JsonObject item = new JsonObject();
            item.addProperty("city", city.get("en").getAsString());
            item.addProperty("real_date", date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            item.addProperty("date", Integer.parseInt(date.format(DateTimeFormatter.BASIC_ISO_DATE)));
            item.addProperty("description", d.get("description").getAsString());
            item.addProperty("is_querying", i == queriedDay ? 1 : 0);
            item.addProperty("pm25", d.get("pm25").getAsInt());
            item.addProperty("pm25_type", airQuality(d.get("pm25").getAsInt()));
            item.addProperty("temperature_high", d.get("high").getAsString());
            item.addProperty("temperature_low", d.get("low").getAsString());
            item.addProperty("weather_start", d.get("weather").getAsInt());
            item.addProperty("weather_end", d.get("weather").getAsInt());
            item.addProperty("wind", d.get("wind").getAsString());
            item.addProperty("temp", city.get("temp").getAsString());
            item.addProperty("temp_time", tempTime);
            item.addProperty("realtime_weather", days.get(0).getAsJsonObject().get("weather").getAsInt());
            items.add(item);
        }
        return items;
    }

    private JsonObject warnings(Map<String, String> q) {
        JsonObject reply = new JsonObject();
        String timestamp = q.getOrDefault("timestamp", "");
        if (timestamp.isEmpty() || !md5Hex(("MOJI_SECRET_KEY" + timestamp).getBytes(StandardCharsets.UTF_8))
                .equalsIgnoreCase(q.getOrDefault("key", ""))) {
            reply.addProperty("code", 403);
            reply.addProperty("msg", "invalid key");
            return reply;
        }
        JsonObject city = null;
        for (JsonElement c : data.getAsJsonArray("cities")) {
            if (c.getAsJsonObject().get("mojiId").getAsString().equals(q.getOrDefault("cityid", ""))) {
                city = c.getAsJsonObject();
            }
        }
        reply.addProperty("code", 0);
        reply.addProperty("msg", "success");
        JsonObject body = new JsonObject();
        body.addProperty("citynamecn", city == null ? "" : city.get("name").getAsString());
        JsonArray list = new JsonArray();
        if (city != null) {
            String released = LocalDate.now().atTime(7, 0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            for (JsonElement w : city.getAsJsonArray("warnings")) {
                JsonObject warning = w.getAsJsonObject().deepCopy();
                warning.addProperty("dateRelease", released);
                list.add(warning);
            }
        }
        body.add("warning", list);
        reply.add("data", body);
        return reply;
    }

    private JsonObject findCity(String text) {
        for (JsonElement c : data.getAsJsonArray("cities")) {
            JsonObject city = c.getAsJsonObject();
            if (text.contains(city.get("name").getAsString())
                    || text.toLowerCase().contains(city.get("en").getAsString().toLowerCase())) {
                return city;
            }
        }
        return null;
    }

    private static boolean containsAny(String text, String[] words) {
        for (String word : words) {
            if (text.toLowerCase().contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** The usual PM2.5 bands. */
    private static String airQuality(int pm25) {
        return pm25 <= 35 ? "excellent" : pm25 <= 75 ? "good" : pm25 <= 115 ? "light pollution"
                : pm25 <= 150 ? "moderate pollution" : "heavy pollution";
    }
}
