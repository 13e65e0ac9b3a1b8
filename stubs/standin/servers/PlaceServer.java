/*
 * Stand-in for the map service's web place search (restapi.amap.com, v3 place/text and
 * place/around), which can't be reached here; the app's navi/map/amap/AmapController calls it
 * through the preference AMAP_SERVER_URL. It searches the places of places.tsv and answers in the
 * service's XML (response/status, count, pois/poi with name, type, typecode, address,
 * location "lon,lat", distance, pname, cityname, adname), which navi/map/poi/PoiXmlParser reads:
 * - /v3/place/text: keywords ("|" between alternatives) against name, alias, category and
 *   address; places in the requested city (or province) come first, as the service's city
 *   priority does.
 * - /v3/place/around: places within radius metres of location, nearest first, filtered by types
 *   (category codes such as 050000 or 1101|1102, or category names) and keywords.
 * Both page with offset (page size) and page (from 1). A request without key or with a bad
 * parameter gets status 0, as from the service.
 */
package standin.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PlaceServer extends BaseServer {

    /** One line of places.tsv. */
    static final class Place {
        String id, name, alias, typecode, type, address, province, provincePinyin, city, district;
        double longitude, latitude;
    }

    /** A place found, with its distance from the search centre (around search). */
    private static final class Hit {
        final Place place;
        final double distance;

        Hit(Place place, double distance) {
            this.place = place;
            this.distance = distance;
        }
    }

    private final List<Place> places;

    PlaceServer(List<Place> places) throws IOException {
        this.places = places;
    }

    static List<Place> loadPlaces() throws IOException {
        List<Place> list = new ArrayList<Place>();
        for (String line : Files.readAllLines(dataFile("places.tsv"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            Place p = new Place();
            p.id = f[0];
            p.name = f[1];
            p.alias = f[2];
            p.typecode = f[3];
            p.type = f[4];
            p.address = f[5];
            p.province = f[6];
            p.provincePinyin = f[7];
            p.city = f[8];
            p.district = f[9];
            p.longitude = Double.parseDouble(f[10]);
            p.latitude = Double.parseDouble(f[11]);
            list.add(p);
        }
        return list;
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = params(exchange, exchange.getRequestBody().readAllBytes());
        String path = exchange.getRequestURI().getPath();
        boolean around = path.endsWith("/v3/place/around");
        if (!around && !path.endsWith("/v3/place/text")) {
            sendText(exchange, 404, "text/plain", "no such service: " + path);
            return;
        }
        if (q.getOrDefault("key", "").isEmpty()) {
            sendText(exchange, 200, "application/xml", error("INVALID_USER_KEY", "10001"));
            return;
        }
        List<Hit> found;
        int size;
        int page;
        try {
            found = around ? searchAround(q) : searchText(q);
            size = Math.max(1, Integer.parseInt(q.getOrDefault("offset", "20")));
            page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        } catch (IllegalArgumentException e) {
            sendText(exchange, 200, "application/xml", error("INVALID_PARAMS", "20000"));
            return;
        }
        // The reply is always XML, whatever the output parameter asks for, while the real service
        // answers in JSON unless output=xml.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>"
                + "<status>1</status><info>OK</info><infocode>10000</infocode><count>" + found.size()
                + "</count><pois type=\"list\">");
        for (Hit hit : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            Place p = hit.place;
            xml.append("<poi><id>").append(p.id).append("</id>")
                    .append(tag("name", p.name)).append(tag("type", p.type)).append(tag("typecode", p.typecode))
                    .append(tag("address", p.address))
                    .append(tag("location", p.longitude + "," + p.latitude))
                    .append(around ? tag("distance", String.valueOf(Math.round(hit.distance))) : "")
                    .append(tag("pname", p.province)).append(tag("cityname", p.city)).append(tag("adname", p.district))
                    .append("</poi>");
        }
        sendText(exchange, 200, "application/xml", xml.append("</pois></response>").toString());
    }

    private List<Hit> searchText(Map<String, String> q) {
        String keywords = q.getOrDefault("keywords", "").trim();
        if (keywords.isEmpty()) {
            throw new IllegalArgumentException("keywords");
        }
        String city = q.getOrDefault("city", "");
        List<Hit> found = new ArrayList<Hit>();
        for (Place p : places) {
            if (matchesKeywords(p, keywords)) {
                found.add(new Hit(p, -1));
            }
        }
        // Places outside the city are only sorted last. The citylimit parameter is ignored here,
        // although in the real service it keeps results to the city.
        found.sort(Comparator.comparing((Hit hit) -> !inArea(hit.place, city)));
        return found;
    }

    private List<Hit> searchAround(Map<String, String> q) {
        String[] location = q.getOrDefault("location", "").split(",");
        if (location.length != 2) {
            throw new IllegalArgumentException("location");
        }
        double longitude = Double.parseDouble(location[0]);
        double latitude = Double.parseDouble(location[1]);
        double radius = Math.min(50000, Double.parseDouble(q.getOrDefault("radius", "3000")));
        String types = q.getOrDefault("types", "").trim();
        String keywords = q.getOrDefault("keywords", "").trim();
        List<Hit> found = new ArrayList<Hit>();
        for (Place p : places) {
            double metres = distance(longitude, latitude, p.longitude, p.latitude);
            if (metres <= radius && (types.isEmpty() || matchesTypes(p, types))
                    && (keywords.isEmpty() || matchesKeywords(p, keywords))) {
                found.add(new Hit(p, metres));
            }
        }
        // Results are always nearest first, because the real service's sortrule parameter is
        // ignored.
        found.sort(Comparator.comparingDouble((Hit hit) -> hit.distance));
        return found;
    }

    private static boolean matchesKeywords(Place p, String keywords) {
        for (String k : keywords.split("\\|")) {
            String word = k.trim().toLowerCase();
            if (!word.isEmpty() && (p.name.contains(word) || p.alias.toLowerCase().contains(word)
                    || p.type.contains(word) || p.address.contains(word))) {
                return true;
            }
        }
        return false;
    }

    /** A code matches by its significant prefix (050000 is "05", 110200 is "1102"); a name as a keyword. */
    private static boolean matchesTypes(Place p, String types) {
        for (String t : types.split("\\|")) {
            String type = t.trim();
            if (type.matches("\\d{2,6}")) {
                if (matchesTypeCode(p.typecode, type)) {
                    return true;
                }
            } else if (!type.isEmpty() && matchesKeywords(p, type)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a place's type code falls under a category code (by its significant prefix); the Baidu map app stand-in's too. */
    public static boolean matchesTypeCode(String typecode, String type) {
        if (!type.matches("\\d{2,6}")) {
            return false;
        }
        String prefix = type;
        while (prefix.length() > 2 && prefix.endsWith("00")) {
            prefix = prefix.substring(0, prefix.length() - 2);
        }
        return typecode.startsWith(prefix);
    }

    static boolean inArea(Place p, String area) {
        String a = shortName(area);
        return !a.isEmpty() && (a.equals(shortName(p.city)) || a.equals(shortName(p.province))
                || a.equalsIgnoreCase(p.provincePinyin));
    }

    /** "北京市" and "北京" are one place; so are "广东省" and "广东". */
    static String shortName(String name) {
        return name.trim().replaceAll("(市|省|自治区|特别行政区)$", "");
    }

    /** Great-circle distance in metres. */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String error(String info, String code) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><status>0</status><info>" + info
                + "</info><infocode>" + code + "</infocode></response>";
    }

    private static String tag(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }
}
