/*
 * Both public calls open a connection through open, which applies a ten second connect and read
 * timeout, then pass it to readBody, which rejects non-2xx status codes before reading the stream
 * to its end. Each public method disconnects in a finally block, so the connection is released
 * whether a body is returned or an IOException escapes. The class keeps no state between calls.
 */
package zte.com.cn.driver.mode.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Plain HTTP for the map search and weather clients: GET with optional headers, and a form POST.
 * Both return the reply body as UTF-8 text and throw IOException on a failure or a reply other than
 * 2xx.
 */
public final class HttpUtils {
    private static final int TIMEOUT_MS = 10000;

    private HttpUtils() {
    }

    public static String get(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("GET");
            // A null map sends the request with only the default headers.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    public static String post(String url, List<Map.Entry<String, String>> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Pairs are joined in list order and a null value becomes empty, so ("q","a b")
                // then ("n",null) yields q=a+b&n=.
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        }
        // The bytes are built before connecting so their exact count is known for fixed-length
        // streaming, which requires exactly that many bytes to be written.
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        DMLog.logDebug("http " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Only 200 to 299 pass; a 304 or a 404 throws with the status and URL in the message.
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " from " + conn.getURL());
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
