/*
 * Builds signed request URLs for the map app and delivers them as broadcasts. sendRequest appends
 * fixed platform, version and app id entries plus a signature and timestamp to the caller's list.
 * It then encodes them with buildQuery, broadcasts the URL and waits 1.6 seconds. sign is also
 * used by BaiduSearchHelper.startBaiduService.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3.util;

import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.utils.DMLog;

public final class MecpRequestUtil {

    private MecpRequestUtil() {
    }

    /**
     * Adds five entries to params, so the list must be modifiable, and reusing it across calls
     * repeats them. The whole body, sleep included, runs under the class lock, so concurrent
     * callers go out one at a time at least 1.6 s apart, which also keeps their millisecond
     * timestamps distinct. Returns the ts value that was sent.
     */
    public static String sendRequest(Context ctx,
            List<Map.Entry<String, String>> params, final String api) {
        String timestamp;

        synchronized (MecpRequestUtil.class) {
            String requestUrl = "baidumap/mecp/" + api;
            timestamp = String.valueOf(System.currentTimeMillis());
            String mecp = sign(timestamp);

            params.add(new AbstractMap.SimpleEntry<String, String>("platform", "1"));
            params.add(new AbstractMap.SimpleEntry<String, String>("sv", "1.0.0"));
            params.add(new AbstractMap.SimpleEntry<String, String>("appid", "YOUR_APP_ID"));

            params.add(new AbstractMap.SimpleEntry<String, String>("mecp", mecp));
            params.add(new AbstractMap.SimpleEntry<String, String>("ts", timestamp));

            String get_content = buildQuery(params);
            requestUrl = requestUrl + "?" + get_content;
            Intent i = new Intent("com.baidumap.mecp.REQUEST_ACTION");
            i.putExtra("mecp_request_data", requestUrl);

            DMLog.logInfo("url:" + requestUrl);
            ctx.sendBroadcast(i);
            sleepMillis(1600);
        }
        return timestamp;
    }
    
    private static void sleepMillis(int delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            DMLog.logError(e);
        }
    }

    /**
     * Digest of a fixed string followed by the timestamp; the same timestamp must be sent as ts
     * next to it.
     */
    public static String sign(String timestamp) {
        final String SECRET = "YOUR_APP_ID"
                + "YOUR_APP_SECRET";
        return SignDigest.digest(SECRET + timestamp);
    }

    /**
     * Joins entries as key=value with '&' in list order. Only values are URL-encoded, while keys
     * are appended raw. Example: [(q, "a b"), (ts, "12")] gives "q=a+b&ts=12". A null value makes
     * URLEncoder.encode throw NullPointerException, which is not caught.
     */
    private static String buildQuery(List<Map.Entry<String, String>> params) {
        StringBuilder sb = new StringBuilder();
        String key, value;
        String tmp;
        for (Map.Entry<String, String> param : params) {
            if (sb.length() != 0) {
                sb.append('&');
            }
            key = param.getKey();
            value = param.getValue();
            try {
                tmp = URLEncoder.encode(value, "UTF-8");
                sb.append(key).append('=').append(tmp);
            } catch (UnsupportedEncodingException e) {
                // never reach here
                DMLog.logError(e);
            }
        }

        return sb.toString();
    }
}
