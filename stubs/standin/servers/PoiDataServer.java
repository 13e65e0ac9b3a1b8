/*
 * Stand-in for the offline POI data server (map.poi-host.example, /map/download/...), which can't
 * be reached here; the app's download/ and poi/ packages call it through the preference
 * POI_SERVER_URL. For each province of places.tsv it serves:
 * - config/poiInfoConfigForZip_<version>.xml: <province><name/><filename/><length/><updatetime/>
 *   <css/></province> per province, as download/ProvinceXmlParser reads it;
 * - POI_DATA_<version>/<Pinyin>_POI_fuzzy.zip: a zip with one entry <Pinyin>_POI_fuzzy.zcf that
 *   lists the province's places, one a line (the real file is a grammar compiled for the native
 *   recogniser, which doesn't run here), with HEAD, Last-Modified and byte ranges (206) for the
 *   app's download threads (download/poi/FileDownloader), the bytes of a range sent at a mobile
 *   link's pace (32 bytes a second), so that a download runs long enough to be paused or left;
 * - POI_MD5_<version>/<Pinyin>_POI_fuzzy.md5: the MD5 of that .zcf, which the app checks after
 *   unzipping (poi/PoiMd5Loader, ProvinceNames.verifyPoiFile).
 * The files are made from places.tsv when the server starts; their time is that file's.
 */
package standin.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PoiDataServer extends BaseServer {

    private static final Pattern FILE = Pattern.compile("/map/download/(config|POI_DATA_[^/]+|POI_MD5_[^/]+)/([^/]+)$");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** Folder ("config", "POI_DATA_v..", "POI_MD5_v..", by its kind) and name -> content. */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final long lastModified;

    PoiDataServer(List<PlaceServer.Place> places) throws IOException {
        lastModified = Files.getLastModifiedTime(dataFile("places.tsv")).toMillis() / 1000 * 1000;
        Map<String, StringBuilder> lines = new LinkedHashMap<String, StringBuilder>();
        Map<String, String> pinyin = new HashMap<String, String>();
        for (PlaceServer.Place p : places) {
            lines.computeIfAbsent(p.province, k -> new StringBuilder()).append(p.name).append('\t')
                    .append(p.city).append(p.district).append(p.address).append('\t')
                    .append(p.longitude).append(',').append(p.latitude).append('\n');
            pinyin.put(p.province, p.provincePinyin);
        }
        StringBuilder config = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n");
        for (Map.Entry<String, StringBuilder> province : lines.entrySet()) {
            String name = pinyin.get(province.getKey()) + "_POI_fuzzy";
            byte[] zcf = province.getValue().toString().getBytes(StandardCharsets.UTF_8);
            byte[] zip = zip(name + ".zcf", zcf);
            files.put("data/" + name + ".zip", zip);
            files.put("md5/" + name + ".md5", (md5Hex(zcf) + "  " + name + ".zcf\n").getBytes(StandardCharsets.UTF_8));
            config.append("<province>\n<name>").append(province.getKey()).append("</name>\n<filename>").append(name)
                    .append("</filename>\n<length>").append(zip.length).append("</length>\n<updatetime>")
                    .append(lastModified).append("</updatetime>\n<css>zip</css>\n</province>\n");
        }
        files.put("config/poiInfoConfigForZip.xml", config.append("</config>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private byte[] zip(String entryName, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        ZipEntry entry = new ZipEntry(entryName);
        entry.setTime(lastModified);
        zip.putNextEntry(entry);
        zip.write(content);
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** No delay before the reply: the bytes of a range go at the mobile link's pace instead. */
    @Override
    long replyDelay() {
        return 0;
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        Matcher m = FILE.matcher(exchange.getRequestURI().getPath());
        byte[] file = null;
        if (m.find()) {
            String folder = m.group(1);
            String name = m.group(2);
            if (folder.equals("config")) {
                file = name.startsWith("poiInfoConfigForZip_") && name.endsWith(".xml") ? files.get("config/poiInfoConfigForZip.xml") : null;
            } else {
                file = files.get((folder.startsWith("POI_DATA_") ? "data/" : "md5/") + name);
            }
        }
        if (file == null) {
            sendText(exchange, 404, "text/plain", "not found");
            return;
        }
        exchange.getResponseHeaders().set("Last-Modified",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(lastModified).atOffset(ZoneOffset.UTC)));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null) {
            // HEAD: BaseServer.send sends no body, so the length goes in by hand.
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
            send(exchange, 200, "application/octet-stream", file);
            return;
        }
        Matcher r = RANGE.matcher(range);
        // A Range header this pattern can't read, such as a suffix range bytes=-500 or a list of
        // several ranges, gets 416 here. HTTP instead sends a suffix range's last bytes and
        // ignores a header it can't parse, sending the whole file with 200.
        long start = r.matches() ? Long.parseLong(r.group(1)) : file.length;
        long end = r.matches() && !r.group(2).isEmpty() ? Math.min(Long.parseLong(r.group(2)), file.length - 1) : file.length - 1;
        if (start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            sendText(exchange, 416, "text/plain", "range not satisfiable");
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        byte[] part = Arrays.copyOfRange(file, (int) start, (int) end + 1);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(206, part.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = 0; at < part.length; at += 16) {
                out.write(part, at, Math.min(16, part.length - at));
                out.flush();
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
