/*
 * Stand-in for the speech stack's device and app settings (vendor class, not in the tree): what the
 * MSC login and session parameters read about this device and app (ids from the phone, network
 * type, screen resolution, channel, app version, proxy); this device has no login user.
 */
package com.iflytek.yd.config;

import android.content.Context;

import com.iflytek.yd.system.NetworkState;
import com.iflytek.yd.system.PhoneInfo;

public class AppConfig {
    private final Context context;
    private String imei;
    private String imsi;
    private String channel;
    private String resolution;

    public AppConfig(Context context) {
        this.context = context;
        load(context);
    }

    public void load(Context context) {
        PhoneInfo phone = new PhoneInfo(context);
        imei = phone.getDeviceId();
        imsi = phone.getSubscriberId();
    }

    public void setChannel(String channel) { this.channel = channel; }
    public void setResolution(String resolution) { this.resolution = resolution; }

    public String getImei() { return imei; }
    public String getImsi() { return imsi; }
    public String getUid() { return imei; }
    public String getExtId() { return imsi; }
    public String getDownloadFrom() { return channel; }
    public String getResolution() { return resolution; }
    /** No login user on this device: MscConfig sends none. */
    public String getUserId() { return null; }
    public String getUserPasswd() { return null; }

    /** The app's version name. */
    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** "wifi", "mobile" or "none", from the current connection. */
    public String getApnType() {
        NetworkState state = new NetworkState(context);
        if (!state.isNetworkConnected())
            return "none";
        return state.getNetworkType() == android.net.ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The proxy host of the current connection, "none" without one. */
    public String getWapProxy() {
        String proxy = System.getProperty("http.proxyHost");
        return proxy == null || proxy.isEmpty() ? "none" : proxy;
    }
}
