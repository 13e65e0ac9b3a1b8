/*
 * Asks a remote server whether an app update exists and reports the answer as an UpdateInfo.
 * fetchUpdateInfo builds a JSON request describing this client and posts it as a Java-serialized
 * String. It reads one serialized String back and parses the first object of the JSON array it
 * holds. Transport outcomes travel as UpdateResponse.resultCode and become UpdateInfo.status when
 * no body arrives. The HTTP call blocks, so fetchUpdateInfo must run off Android's main thread.
 */
package zte.com.cn.driver.mode.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.engine.ClientInfo;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class UpdateChecker {

    /**
     * Used for the connectivity service and for string resources.
     */
    protected final DMApplication app;

    /**
     * Filled by parseUpdateInfo. The string and size fields stay null or 0 unless the server body
     * parses.
     */
    public static class UpdateInfo {
        public int status;
        public String versionName;
        public String versionCode;
        public String downloadUrl;
        public long size;
        public String summary;
    }

    public UpdateChecker(DMApplication app) {
        this.app = app;
        DMLog.logDebug("UpdateNew Create");
    }

    // 1 = wifi available, 2 = mobile connected, 0 = none
    public int getNetworkType() {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if(null != wifiInfo && wifiInfo.isAvailable()) {
            netType = 1;
        } else if (null != mobileInfo && NetworkInfo.State.CONNECTED == mobileInfo.getState()){
            netType = 2;
        }

        return netType;
    }

    public UpdateInfo fetchUpdateInfo() {
        DMLog.logDebug("getUpdateApkInfo");
        final UpdateResponse response = postUpdateRequest(buildRequestJson());
        return parseUpdateInfo(response);
    }

    private UpdateResponse postUpdateRequest(final String requestStr) {
        final UpdateResponse result = new UpdateResponse();
        // -2 is kept for class-resolution and I/O failures, as neither catch block below changes
        // it.
        result.resultCode = -2;

        HttpURLConnection conn = null;
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;

        try {
            URL target = new URL("http://update.example:10003/appupgrade/multiupdate");
            conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestMethod("POST");
            conn.connect();

            // The body is the Java serialization of the String, not plain JSON text, so the server
            // must decode it with Java object streams.
            oos = new ObjectOutputStream(conn.getOutputStream());
            oos.writeObject(requestStr);
            oos.flush();
            // Closing the stream ends the request body before getResponseCode reads the reply.
            oos.close();

            int responseCode = conn.getResponseCode();
            DMLog.logDebug("responseCode:" + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Exactly one serialized object is read. toString on the returned String returns
                // that same text.
                ois = openResponseStream(conn.getInputStream());
                String string = ois.readObject().toString();

                result.resultString = string;
                result.resultCode = 1;
            } else {
                // 0 marks any non-200 reply, and no body is read in that case.
                result.resultCode = 0;
            }
        } catch (SocketTimeoutException ste) {
            DMLog.logErrorMessage(Log.getStackTraceString(ste));
            // Both the 20 s connect and 10 s read timeouts end here as -1.
            result.resultCode = -1;
        } catch (ClassNotFoundException cnfe) {
            DMLog.logErrorMessage(Log.getStackTraceString(cnfe));
        } catch (IOException ioe) {
            DMLog.logErrorMessage(Log.getStackTraceString(ioe));
        } finally {
            closeQuietly(conn, ois, oos);
        }

        return result;
    }

    /**
     * Only a class descriptor named java.lang.String is resolved. Any other class, and every proxy
     * class, throws InvalidClassException, which postUpdateRequest catches as an IOException,
     * leaving resultCode at -2.
     */
    private static ObjectInputStream openResponseStream(final InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in response");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces)
                    throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in response");
            }
        };
    }

    /**
     * The streams are closed before disconnect. Each null argument is skipped, so this can be
     * called whatever point the request reached.
     */
    protected void closeQuietly(final HttpURLConnection conn, final ObjectInputStream ois,
                                final ObjectOutputStream oos) {
        try {
            if (ois != null) ois.close();
            if (oos != null) oos.close();
        } catch (IOException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }

        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * The request is a one-element JSON array holding a ClientInfo. That ClientInfo carries the
     * supported-system string from resources plus this app's fixed version name and code.
     */
    private String buildRequestJson() {
        final String supportSystem = app.getString(R.string.UpdateParam);
        final ClientInfo clientInfo = new ClientInfo();
        clientInfo.applyAppInfo(supportSystem, "4.7.02", 4702);
        final JSONArray jsonArr = new JSONArray();
        jsonArr.put(clientInfo);
        final String result = jsonArr.toString();

        DMLog.logDebug("getRequestStr() result:" + result);
        return result;
    }

    /**
     * Without a body, status copies resultCode (0, -1 or -2). With a body, hasUpdate true gives 1
     * and false gives 0. Malformed JSON, an empty array or a missing key gives -2, and any fields
     * read before the failure stay set. Note that 0 means both "no update" and "non-OK HTTP
     * reply".
     */
    protected UpdateInfo parseUpdateInfo(final UpdateResponse response) {
        final UpdateInfo info = new UpdateInfo();
        DMLog.logDebug("info.resultString:" + response.resultString);
        if (null == response.resultString) {
            info.status = response.resultCode;
        } else {
            try {
                JSONArray jsonArr = new JSONArray(response.resultString);
                JSONObject json1 = jsonArr.getJSONObject(0);
                if (json1.getBoolean("hasUpdate")) {
                    info.status = 1;
                } else {
                    info.status = 0;
                }
                info.versionName = json1.getString("versionName");
                info.versionCode = json1.getString("versionCode");
                info.downloadUrl = json1.getString("ZTE_AutoUpdate_Url");
                info.size = json1.getLong("size");
                info.summary = json1.getString("summary");
            } catch (JSONException e) {
                info.status = -2;
                DMLog.logErrorMessage(Log.getStackTraceString(e));
            }
        }
        return info;
    }

    /**
     * resultCode is 1 for a body read, 0 for a non-200 reply, -1 for a timeout and -2 for other
     * failures. resultString is set only when the code is 1.
     */
    public static class UpdateResponse {
        public int resultCode;
        public String resultString;
    }

}
