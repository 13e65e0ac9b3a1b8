/*
 * The one entry point of the stand-in servers of this folder (place search, offline POI data,
 * weather, app upgrade; each file says what it stands in for). start(Context) starts them on
 * 127.0.0.1, once per process, and points the app's server settings at them: the preferences of
 * the app's file driverMode_share (service/PrefsStore) that each client reads.
 */
package standin.servers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServers {

    /** The app's preference file (service/PrefsStore). */
    public static final String PREFS = "driverMode_share";
    /** How long a reply takes over the phone's mobile link, in ms: each stand-in server (and com.daldatec.server's) waits it. */
    public static final long REPLY_DELAY = 500;

    private static final Map<String, String> urls = new LinkedHashMap<String, String>();
    private static final List<BaseServer> running = new ArrayList<BaseServer>();

    private StandInServers() {
    }

    /**
     * Waits out a reply's delay on the phone's clock (SystemClock, which the host moves as the program runs), so
     * that a reply comes as late for the app however fast the run goes; at most that long in real time.
     */
    public static void waitReplyDelay(long millis) throws InterruptedException {
        long phoneUntil = SystemClock.uptimeMillis() + millis;
        long realUntil = System.currentTimeMillis() + millis;
        while (SystemClock.uptimeMillis() < phoneUntil && System.currentTimeMillis() < realUntil) {
            Thread.sleep(5);
        }
    }

    /** Starts the servers (if not yet) and writes their base URLs into the app's settings; returns setting -> URL. */
    public static synchronized Map<String, String> start(Context context) throws IOException {
        startServers();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> url : urls.entrySet()) {
            editor.putString(url.getKey(), url.getValue());
        }
        editor.commit();
        return Collections.unmodifiableMap(urls);
    }

    /** Starts the servers (if not yet); returns setting -> URL. */
    public static synchronized Map<String, String> startServers() throws IOException {
        if (running.isEmpty()) {
            List<PlaceServer.Place> places = PlaceServer.loadPlaces();
            WeatherServer weather = run(new WeatherServer());
            urls.put("AMAP_SERVER_URL", run(new PlaceServer(places)).baseUrl());
            urls.put("POI_SERVER_URL", run(new PoiDataServer(places)).baseUrl());
            urls.put("OLA_SERVER_URL", weather.baseUrl());
            urls.put("MOJI_SERVER_URL", weather.baseUrl());
            urls.put("UPDATE_SERVER_URL", run(new UpdateServer()).baseUrl());
        }
        return Collections.unmodifiableMap(urls);
    }

    public static synchronized void stop() {
        for (BaseServer server : running) {
            server.stop();
        }
        running.clear();
        urls.clear();
    }

    private static <T extends BaseServer> T run(T server) {
        server.start();
        running.add(server);
        return server;
    }
}
