/*
 * Task run through mapSdk.runInThread that asks the map to stop status notices, waiting up to 5
 * seconds.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3;

class UnregisterStatusTask implements Runnable {
    final BaiduMapV3Controller controller;

    UnregisterStatusTask(BaiduMapV3Controller controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.unregisterMapStatus();
    }
}
