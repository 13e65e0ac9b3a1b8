/*
 * Serves as the SDK's entry point and hands out the location, search, navigation and message
 * manager singletons. Calling init with an Application stores it in a static context, registers a
 * ProtocolReceiver for one broadcast action and initializes MessageManager. NaviAPIManager sends
 * its broadcasts through that static context, so init must run before those calls.
 */
package com.baidu.wearsdk.api;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.baidu.wearsdk.api.auth.AuthManager;
import com.baidu.wearsdk.protocol.ProtocolReceiver;

public class APIManager {

    /**
     * Set only by init. NaviAPIManager reads it directly to send broadcasts.
     */
    public static Context mContext;
    private static APIManager mInstance = new APIManager();
    private ProtocolReceiver mReceiver = new ProtocolReceiver();

    private APIManager() {

    }

    public static APIManager getInstance() {
        return mInstance;
    }

    /**
     * Makes a second init call do nothing, so the receiver is registered once and MessageManager
     * is initialized once.
     */
    private boolean isInited = false;

    public void init(Application context) {
        if (!isInited) {
            isInited = true;
            mContext = context;
            mContext.registerReceiver(mReceiver, new IntentFilter(
                    "com.baidumap.duwear.protocol.ACTION_RECEIVE"));
            MessageManager.getInstance().init(mContext);
        }
    }

    public void unInit() {
        mContext.unregisterReceiver(mReceiver);
    }

    public Context getContext() {
        return mContext;
    }

    public boolean auth(String authName) {
        return AuthManager.getInstance().auth(authName);
    }

    public LocAPIManager getLocAPIManager() {
        return LocAPIManager.getInstance();
    }

    public SearchAPIManager getSearchApiManager() {
        return SearchAPIManager.getInstance();
    }

    public NaviAPIManager getNaviApiManager() {
        return NaviAPIManager.getInstance();
    }

    public MessageManager getMessageManager() {
        return MessageManager.getInstance();
    }
}
