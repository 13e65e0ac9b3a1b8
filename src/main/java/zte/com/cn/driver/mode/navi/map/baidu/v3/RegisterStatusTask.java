/*
 * Task run through mapSdk.runInThread that requests status notices from the map. On a valid reply
 * it registers both receivers for the returned action.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3;

import android.content.Context;

class RegisterStatusTask implements Runnable {
    final BaiduMapV3Controller controller;
    final Context context;

    RegisterStatusTask(BaiduMapV3Controller controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void run() {
        controller.registerMapStatus(context);
    }
}
