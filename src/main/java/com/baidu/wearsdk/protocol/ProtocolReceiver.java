/*
 * Handles the broadcast that carries a reply. For the receive action it unparcels the Protocol
 * extra, converts it to a Task and passes it to BussinessManager.getInstance().taskReturn. Other
 * actions are ignored.
 */
package com.baidu.wearsdk.protocol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.wearsdk.bussinessmanager.BussinessManager;
import com.baidu.wearsdk.bussinessmanager.Task;

public class ProtocolReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals("com.baidumap.duwear.protocol.ACTION_RECEIVE")) {
            Protocol pro = intent.getParcelableExtra("protocol");
            Task task = pro.toTask();

            Log.e("Wear App", "onReceive " + task.mResult.mValue);
            BussinessManager.getInstance().taskReturn(task);
        }
    }
}
