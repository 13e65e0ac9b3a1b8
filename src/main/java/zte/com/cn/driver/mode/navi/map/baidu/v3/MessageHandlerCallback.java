/*
 * Handles the controller's HandlerThread messages. Message 1 re-runs status registration after an
 * empty reply, and message 2 replays the voice change stored in voiceState once a route is active.
 * It returns true only for message 1 after destroy and for message 2 with state 1 or 2; otherwise
 * it returns false.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3;

import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.utils.DMLog;

class MessageHandlerCallback implements Handler.Callback {
    final BaiduMapV3Controller controller;

    MessageHandlerCallback(BaiduMapV3Controller controller) {
        this.controller = controller;
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean result = true;
        if (1 == message.what) {
            if (controller.destroyed) {
                DMLog.logInfo("destroyed is true.stop registerMapStatus");
            } else {
                result = false;
            }
            controller.registerNaviReceiver(controller.context, controller.broadcastReceiver);
        } else if (2 == message.what) {
            DMLog.logDebug("SET_VOICE_DELAY :setVoiceState =" + controller.voiceState);
            if(controller.voiceState == 1) {
                controller.setVoice("1");
            }else if(controller.voiceState == 2) {
                controller.setVoice("0");
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}
