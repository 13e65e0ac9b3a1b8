/*
 * Task run through mapSdk.runInThread that tells the map to open or close voice guidance. It sends
 * the flag given to setVoice, "1" to open and "0" to close, and waits up to 10 seconds for a reply
 * it ignores.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SetVoiceTask implements Runnable {
    final BaiduMapV3Controller controller;
    final String voiceOpen;

    SetVoiceTask(BaiduMapV3Controller controller, String voiceOpen) {
        this.controller = controller;
        this.voiceOpen = voiceOpen;
    }

    @Override
    public void run() {
        List<Map.Entry<String, String>> pairs = new ArrayList<>();
        pairs.add(new SimpleEntry<>("qt", ("voice")));
        pairs.add(new SimpleEntry<>("open", voiceOpen));
        controller.sendRequest(controller.context, pairs, "nav", 10);
    }
}
