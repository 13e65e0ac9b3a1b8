/*
 * Stand-in for the app upgrade server (upgrade-server.example, POST
 * /AppUpgradeServer/api/singleUpdate), which can't be reached here; update/ZtemsUpdater calls it
 * (its host is the preference UPDATE_SERVER_URL, which StandInServers sets). It checks the request's token (the
 * upper-case MD5 of "AcmeAppupToken_" + the device, imei, version, versioncode and timestamp
 * headers joined by "_", as driverMode/sign/AppupTokenSigner makes it; a wrong one gets 401) and
 * compares the client in the body (a JSON array of one object with pkgName and versionCode) with
 * update.json: {"result":{"resultCode":1,..},"data":[{version, versionCode, downloadURL, apkSize,
 * releaseNotes}]} when that version is newer, else resultCode 0 with no data, which is what
 * ZtemsUpdater.parseUpdateInfo reads. The download URL names this server; nothing here fetches it.
 */
package standin.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class UpdateServer extends BaseServer {

    private final JsonObject update;

    UpdateServer() throws IOException {
        update = JsonParser.parseString(new String(Files.readAllBytes(dataFile("update.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!exchange.getRequestURI().getPath().equals("/AppUpgradeServer/api/singleUpdate")
                || !"POST".equals(exchange.getRequestMethod())) {
            sendText(exchange, 404, "text/plain", "not found");
            return;
        }
        Headers h = exchange.getRequestHeaders();
        String signed = "AcmeAppupToken_" + h.getFirst("device") + "_" + h.getFirst("imei") + "_"
                + h.getFirst("version") + "_" + h.getFirst("versioncode") + "_" + h.getFirst("timestamp");
        if (!md5Hex(signed.getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.US).equals(h.getFirst("token"))) {
            sendText(exchange, 401, "application/json", "{\"result\":{\"resultCode\":401,\"resultMsg\":\"invalid token\"}}");
            return;
        }
        JsonObject client = JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                .getAsJsonArray().get(0).getAsJsonObject();
        boolean newer = update.get("pkgName").getAsString().equals(client.has("pkgName") ? client.get("pkgName").getAsString() : "")
                && update.get("versionCode").getAsInt() > client.get("versionCode").getAsInt();
        JsonObject result = new JsonObject();
        result.addProperty("resultCode", newer ? 1 : 0);
        result.addProperty("resultMsg", newer ? "new version" : "no new version");
        JsonArray data = new JsonArray();
        if (newer) {
            JsonObject item = new JsonObject();
            item.addProperty("version", update.get("version").getAsString());
            item.addProperty("versionCode", update.get("versionCode").getAsString());
            item.addProperty("downloadURL", baseUrl() + "/AppUpgradeServer/apk/" + update.get("file").getAsString());
            item.addProperty("apkSize", update.get("apkSize").getAsLong());
            item.addProperty("releaseNotes", update.get("releaseNotes").getAsString());
            data.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        reply.add("data", data);
        sendText(exchange, 200, "application/json", reply.toString());
    }
}
