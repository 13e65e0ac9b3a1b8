/*
 * Task run through mapSdk.runInThread for loadArea that asks the map to open its offline feature
 * with qt launchoffline on the nav business. It waits up to 5 seconds and ignores the reply.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LaunchOfflineTask implements Runnable {
    final BaiduMapV3Controller controller;

    LaunchOfflineTask(BaiduMapV3Controller controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        List<Map.Entry<String, String>> pairs = new ArrayList<>();
        pairs.add(new SimpleEntry<>(
                "qt", ("launchoffline")));
        controller.sendRequest(controller.context, pairs, "nav", 5);
    }
}
