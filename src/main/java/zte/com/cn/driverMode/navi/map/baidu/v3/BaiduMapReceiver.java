/*
 * Routes each broadcast it receives to the BaiduMapCallback given at construction. An intent with
 * an initstatus extra means the map has finished initialising. Any other intent is treated as a
 * data reply, keyed by its requestTs extra.
 */
package zte.com.cn.driverMode.navi.map.baidu.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.service.ServiceHelper;
import zte.com.cn.driverMode.utils.Logger;

public class BaiduMapReceiver extends BroadcastReceiver {

    private final BaiduMapCallback listener;

    public BaiduMapReceiver(BaiduMapCallback receiverBaiduCallback) {
        listener = receiverBaiduCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("intent=" + intent);
        String status = intent.getStringExtra("initstatus");
        Logger.info("status=" + status);
        // Any non-null initstatus counts as success, even an empty string; the value itself is
        // never inspected.
        if (status == null) {
            // No init status: the intent carries MECP data for a request
            String mecpData = intent.getStringExtra("mecpdata");
            String requestId = intent.getStringExtra("requestTs");
            Logger.info("id=" + requestId + ",data=" + mecpData);

            // The requestId and mecpData values are passed on as read, so either is null when its
            // extra is absent.
            listener.onMecpData(requestId, mecpData);
        } else {
            Logger.info(" 地图初始化成功 ");
            listener.onMapInitSuccess();
            ServiceHelper.showToast("地图连接成功");
        }
    }
}
