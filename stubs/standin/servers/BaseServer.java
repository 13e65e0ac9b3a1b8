/*
 * Plumbing shared by the stand-in servers of this folder (no stand-in itself): an HttpServer on
 * 127.0.0.1 at a port the OS picks that replies after a mobile link's delay, the request parameters
 * (query string and form body), replies, and the data files that ship beside these classes (folder
 * stubs/standin/servers, relative to the working directory, or the folder named by the system
 * property standin.data).
 */
package standin.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

abstract class BaseServer {

    private final HttpServer server;

    BaseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                StandInServers.waitReplyDelay(replyDelay());
                handle(exchange);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    abstract void handle(HttpExchange exchange) throws IOException;

    /** The mobile link's delay before each reply (StandInServers.REPLY_DELAY). */
    long replyDelay() {
        return StandInServers.REPLY_DELAY;
    }

    final void start() {
        server.start();
    }

    final void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port, what the app's server settings hold. */
    final String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static Path dataFile(String name) {
        return Paths.get(System.getProperty("standin.data", "stubs/standin/servers"), name);
    }

    /** Parameters of the query string and, unless the body is JSON, of a form-encoded body. */
    static Map<String, String> params(HttpExchange exchange, byte[] body) {
        Map<String, String> map = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), map);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || !type.contains("json"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parseForm(String form, Map<String, String> map) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static void sendText(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
