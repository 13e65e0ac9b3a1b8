/*
 * Receives broadcasts for two actions and passes them to registered listeners. A message notice
 * carries an int type and goes to every MessageNoticeListener. An offline query carries two
 * booleans and goes to every OfflineQueryListener. The single eagerly built instance is itself the
 * BroadcastReceiver. After init registers it with a context, onReceive routes each intent by its
 * action. The register methods keep both listener lists free of duplicates.
 */
package com.baidu.wearsdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class MessageManager extends BroadcastReceiver {

    private static final MessageManager instance = new MessageManager();

    /**
     * Listeners are notified in the order they were registered.
     */
    private List<MessageNoticeListener> messageNoticeListeners = new ArrayList<MessageNoticeListener>();
    private List<OfflineQueryListener> offlineQueryListeners = new ArrayList<OfflineQueryListener>();

    private static final String ACTION_MESSAGE_NOTICE = "com.baidu.baidumaps.nav.action.MESSAGE_NOTICE";
    private static final String DATA_KEY_TYPE = "type";
    
    private static final String ACTION_OFFLINE_QUERY = "com.baidu.baidumaps.nav.action.OFFLINE_QUERY";
    private static final String DATA_KEY_MAP = "map";
    private static final String DATA_KEY_NAV = "nav";
    /** 启动地图 */
    public static final int MESSAGE_MAP_LAUNCH = 1;
    /** 关闭地图 */
    public static final int MESSAGE_MAP_EXIT = 2;
    /** 启动导航 */
    public static final int MESSAGE_NAV_LAUNCH = 3;
    /** 关闭导航 */
    public static final int MESSAGE_NAV_EXIT = 4;
    /** 开始算路 */
    public static final int MESSAGE_ROUTE_BEIGIN = 5;
    /** 算路完成 */
    public static final int MESSAGE_ROUTE_END = 6;
    /** GPS信号异常*/
    public static final int MESSAGE_GPS_ERROR = 7;
    /** 算路失败 */
    public static final int MESSAGE_ROUTE_FAIL = 8;
    /**
     * Becomes true on the first init. Later init calls are ignored, even with a different context.
     */
    private boolean isInit = false;

    public static MessageManager getInstance() {
        return instance;
    }

    private MessageManager() {
    }

    public interface OfflineQueryListener {
        void onNotice(boolean map, boolean nav);
    }
    
    public interface MessageNoticeListener {
        void onNotice(int type);
    }

    public void init(Context context) {
        if (!isInit) {
            isInit = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_MESSAGE_NOTICE);
            intentFilter.addAction(ACTION_OFFLINE_QUERY);
            context.registerReceiver(this, intentFilter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with any other action is dropped without notifying anyone.
        if (ACTION_MESSAGE_NOTICE.equals(intent.getAction())) {
            messageNotice(intent);
        } else if (ACTION_OFFLINE_QUERY.equals(intent.getAction())) {
            offlineQuery(intent);
        }
    }

    private void messageNotice(Intent intent) {
        // A missing type extra reads as 0, which counts as no message, so listeners are not
        // called. Any non-zero value is forwarded as is, including values outside the MESSAGE_
        // constants 1 to 8.
        int type = intent.getIntExtra(DATA_KEY_TYPE, 0);
        if (type != 0) {
            for (MessageNoticeListener l : messageNoticeListeners) {
                l.onNotice(type);
            }
        }
    }
    
    private void offlineQuery(Intent intent) {
        // An absent extra reads as false. An intent carrying neither extra reports map=false and
        // nav=false.
        boolean hasMap = intent.getBooleanExtra(DATA_KEY_MAP, false);
        boolean hasNav = intent.getBooleanExtra(DATA_KEY_NAV, false);
        for (OfflineQueryListener l : offlineQueryListeners) {
            l.onNotice(hasMap, hasNav);
        }
    }
    
    public void registerMessageNoticeListener(MessageNoticeListener listener) {
        // contains compares with equals. Registering the same listener twice keeps a single entry,
        // so it is notified once per broadcast.
        if (!messageNoticeListeners.contains(listener)) {
            messageNoticeListeners.add(listener);
        }
    }

    public void unregisterMessageNoticeListener(MessageNoticeListener listener) {
        // Removing a listener that was never registered changes nothing.
        messageNoticeListeners.remove(listener);
    }
    
    public void registerOfflineQueryListener(OfflineQueryListener listener) {
        if (!offlineQueryListeners.contains(listener)) {
            offlineQueryListeners.add(listener);
        }
    }

    public void unregisterOfflineQueryListener(OfflineQueryListener listener) {
        offlineQueryListeners.remove(listener);
    }
}
