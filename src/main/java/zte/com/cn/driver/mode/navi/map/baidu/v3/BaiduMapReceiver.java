/*
 * Routes map broadcasts to a MapCallback. A broadcast carrying initstatus is the map's init notice
 * and triggers onInit plus a debug toast. Any other broadcast is a reply whose mecpdata payload is
 * passed to onResponse under its requestTs id.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ToastUtil;

public class BaiduMapReceiver extends BroadcastReceiver {
    private final MapCallback callback;

    public BaiduMapReceiver(MapCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        DMLog.logInfo("intent=" + intent);
        String status = intent.getStringExtra("initstatus");
        DMLog.logInfo("status=" + status);
        // Any initstatus value counts as init, even an empty one; only its absence marks a reply.
        if (status == null) {
            String data = intent.getStringExtra("mecpdata");
            String id = intent.getStringExtra("requestTs");
            DMLog.logInfo("id=" + id + ",data=" + data);
            callback.onResponse(id, data);
        } else {
            DMLog.logInfo(" 地图初始化成功 ");
            callback.onInit();
            ToastUtil.showDebugToast("地图连接成功");
        }
    }
}
