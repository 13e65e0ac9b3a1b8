/*
 * Bridges BaiduMapReceiver to the controller. Replies go into responseBuffer for the poll in
 * sendRequest. The init notice marks the map ready and starts status registration with the stored
 * receiver, unless one is already registered.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3;

import zte.com.cn.driver.mode.utils.DMLog;

class ControllerCallback implements MapCallback {
    final BaiduMapV3Controller controller;

    ControllerCallback(BaiduMapV3Controller controller) {
        this.controller = controller;
    }

    @Override
    public void onResponse(String id, String data) {
        DMLog.logInfo("onResponse.id=" + id + ",data=" + data);
        controller.responseBuffer.put(id, data);
    }

    @Override
    public void onInit() {
        DMLog.logInfo("onInitOK");
        controller.mapInitialized = true;
        DMLog.logDebug("mapReceiverRegisted ==" + controller.receiverRegistered);
        if (!controller.receiverRegistered) {
            controller.registerNaviReceiver(controller.context, controller.broadcastReceiver);
        }
    }
}
