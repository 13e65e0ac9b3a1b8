/*
 * Stand-in for the Baidu map app (package com.baidu.BaiduMap), a host program that can't run here.
 * It answers the app's navi/map/baidu/v3 code over the map app's broadcast protocol:
 * - connect (service intent com.baidumap.mecp.CONNECT_ACTION): "initstatus" on the reply action;
 * - each request (broadcast com.baidumap.mecp.REQUEST_ACTION, extra mecp_request_data
 *   "baidumap/mecp/<api>?qt=...&ts=<id>"): its JSON reply {responseCode, responseMsg, data} as
 *   "mecpdata", with "requestTs" = ts, on the reply action 09d8d9d0af6d68d93da34d3280ec4d58:
 *   map regstatus (data.action: where it reports its state) / unregstatus; search onesearch
 *   (keyword, pn, rn) / nearbysearch (keyword, radius, around longitude/latitude or the phone's
 *   position), from the places of the place-search stand-in (stubs/standin/servers/places.tsv);
 *   nav launch / reset (en: the destination) / exit / voice (open) / launchoffline; route linetraffic;
 *   location rgeo (the city and province of the nearest place).
 * - its state, while registered, on the action it named: 1 shown, 5 route planning, 6 navigating
 *   (about 2 s after a launch, once it shows the route), 2 navigation ended.
 * It prints what it shows as "BAIDU MAP: ...".
 */
package standin.baidumap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.servers.PlaceServer;

public class BaiduMapApp extends BroadcastReceiver {

    public static final String PACKAGE = "com.baidu.BaiduMap";
    private static final String REPLY = "09d8d9d0af6d68d93da34d3280ec4d58";
    private static final String STATE = "com.baidu.baidumaps.nav.action.MESSAGE_NOTICE";

    private final Context context;
    private final PrintStream out;
    private final List<String[]> places = new ArrayList<String[]>();
    private boolean reportsState;

    /** The map app, installed on the phone: it listens for the app's requests. */
    public BaiduMapApp(Context context, PrintStream out) throws IOException {
        this.context = context;
        this.out = out;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("standin.data", "stubs/standin/servers"),
                "places.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                places.add(line.split("\t"));
            }
        }
        context.registerReceiver(this, new IntentFilter("com.baidumap.mecp.REQUEST_ACTION"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.baidumap.mecp.CONNECT_ACTION".equals(intent.getAction())) {
            context.sendBroadcast(new Intent(REPLY).putExtra("initstatus", "0"));
            return;
        }
        Uri request = Uri.parse(intent.getStringExtra("mecp_request_data"));
        JsonObject reply = new JsonObject();
        reply.addProperty("responseCode", 0);
        reply.addProperty("responseMsg", "ok");
        try {
            answer(request.getLastPathSegment(), request, reply);
        } catch (RuntimeException e) {
            reply.addProperty("responseCode", 1);
            reply.addProperty("responseMsg", "bad request: " + e);
        }
        context.sendBroadcast(new Intent(REPLY).putExtra("mecpdata", reply.toString())
                .putExtra("requestTs", request.getQueryParameter("ts")));
    }

    private void answer(String api, Uri request, JsonObject reply) {
        String qt = api + " " + request.getQueryParameter("qt");
        JsonObject data = new JsonObject();
        if (qt.equals("map regstatus")) {
            reportsState = true;
            data.addProperty("action", STATE);
        } else if (qt.equals("map unregstatus")) {
            reportsState = false;
        } else if (qt.equals("search onesearch") || qt.equals("search nearbysearch")) {
            data.add("poiList", search(request, qt.endsWith("nearbysearch")));
        } else if (qt.equals("nav launch") || qt.equals("nav reset")) {
            JsonObject end = JsonParser.parseString(request.getQueryParameter("en")).getAsJsonObject();
            out.println("BAIDU MAP: navigating to " + end.get("name").getAsString() + " (" + end.get("latitude")
                    + ", " + end.get("longitude") + ")");
            // it comes up and plans the route, which takes it a moment: then it reports shown, planning, navigating
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                state(1);
                state(5);
                state(6);
            }, 2000);
        } else if (qt.equals("nav exit")) {
            out.println("BAIDU MAP: navigation ended");
            state(2);
        } else if (qt.equals("nav voice")) {
            out.println("BAIDU MAP: navigation voice " + ("1".equals(request.getQueryParameter("open")) ? "on" : "off"));
        } else if (qt.equals("nav launchoffline")) {
            out.println("BAIDU MAP: offline maps");
        } else if (qt.equals("route linetraffic")) {
            out.println("BAIDU MAP: traffic on the way to " + JsonParser.parseString(request.getQueryParameter("en"))
                    .getAsJsonObject().get("name").getAsString());
        } else if (qt.equals("location rgeo")) {
            String[] nearest = nearest(Double.parseDouble(request.getQueryParameter("longitude")),
                    Double.parseDouble(request.getQueryParameter("latitude")));
            data.addProperty("province", nearest[6]);
            data.addProperty("city", nearest[8]);
        } else {
            throw new IllegalArgumentException(qt);
        }
        reply.add("data", data);
    }

    /** Places matching the keyword (name, alias, category, address, or a category code as the type code); nearby: within radius, nearest first. */
    private JsonArray search(Uri request, boolean nearby) {
        String keyword = request.getQueryParameter("keyword").trim().toLowerCase();
        double[] here = position(request);
        double radius = nearby ? Double.parseDouble(request.getQueryParameter("radius")) : Double.MAX_VALUE;
        List<String[]> found = new ArrayList<String[]>();
        for (String[] p : places) {
            if (!keyword.isEmpty() && (p[1].contains(keyword) || p[2].toLowerCase().contains(keyword)
                    || p[4].contains(keyword) || p[5].contains(keyword) || PlaceServer.matchesTypeCode(p[3], keyword))
                    && distance(here, p) <= radius) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingDouble((String[] p) -> distance(here, p)));
        int from = Integer.parseInt(valueOr(request.getQueryParameter("pn"), "0"));
        int size = Integer.parseInt(valueOr(request.getQueryParameter("rn"), "10"));
        JsonArray list = new JsonArray();
        for (String[] p : found.subList(Math.min(found.size(), from * size), Math.min(found.size(), (from + 1) * size))) {
            JsonObject poi = new JsonObject();
            poi.addProperty("name", p[1]);
            poi.addProperty("address", p[5]);
            poi.addProperty("province", p[6]);
            poi.addProperty("city", p[8]);
            poi.addProperty("circle", p[9]);
            poi.addProperty("foodType", p[4].substring(p[4].lastIndexOf(';') + 1));
            poi.addProperty("locationX", Double.parseDouble(p[10]));
            poi.addProperty("locationY", Double.parseDouble(p[11]));
            poi.addProperty("distance", Math.round(distance(here, p)));
            // what the place data doesn't hold: no price, rating or phone number known
            poi.addProperty("price", "");
            poi.addProperty("overallRating", "");
            poi.addProperty("tel", "");
            list.add(poi);
        }
        return list;
    }

    /** The request's point (longitude, latitude), else where the phone is (its last fix). */
    private double[] position(Uri request) {
        if (request.getQueryParameter("longitude") != null) {
            return new double[] {Double.parseDouble(request.getQueryParameter("longitude")),
                    Double.parseDouble(request.getQueryParameter("latitude"))};
        }
        Location fix = context.getSystemService(LocationManager.class).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return fix == null ? null : new double[] {fix.getLongitude(), fix.getLatitude()};
    }

    private String[] nearest(double longitude, double latitude) {
        double[] here = {longitude, latitude};
        return places.stream().min(Comparator.comparingDouble((String[] p) -> distance(here, p))).get();
    }

    private void state(int type) {
        if (reportsState) {
            context.sendBroadcast(new Intent(STATE).putExtra("type", type));
        }
    }

    /** Metres between the point and the place (great circle); 0 without a point. */
    private static double distance(double[] here, String[] place) {
        if (here == null) {
            return 0;
        }
        float[] metres = new float[1];
        Location.distanceBetween(here[1], here[0], Double.parseDouble(place[11]), Double.parseDouble(place[10]), metres);
        return metres[0];
    }

    private static String valueOr(String value, String otherwise) {
        return value == null ? otherwise : value;
    }
}
