/*
 * Acts on the two micro message commands by result id. 160508 turns playback on when the listener
 * service is listening; otherwise it shows a dialog asking to enable the service. 160509 turns
 * playback off. Both speak a confirmation, reset playback timing without clearing the queue and
 * record a user event. Other commands and any text are left unhandled.
 */
package zte.com.cn.driver.mode.processer.micromsg.state;

import android.content.Context;
import android.os.Handler;

import zte.com.cn.driver.mode.processer.micromsg.MicroMsgPlayer;
import zte.com.cn.driver.mode.processer.micromsg.MicroMsgQueue;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.ListenMicroMsgService;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driverMode.R;

/**
 * Idle state of micromsg
 */
public class MicroMsgIdleState extends MicroMsgState {

    public MicroMsgIdleState(Handler handler, Context context, MicroMsgPlayer owner, MicroMsgQueue msgQueue) {
        super(handler, context, owner, msgQueue);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder res) {
        boolean handled = false;
        String cmdStr = res.commands.get(0).getResultId();
        if (cmdStr.equals("160508")) {
            // The setting is saved only when the service is listening; otherwise it keeps its old
            // value and the user is asked to enable the service.
            if (ListenMicroMsgService.isListening()) {
                PrefsStore prefsStore = new PrefsStore(context);
                prefsStore.setBoolean("enablemicromsg", true);
                ListenMicroMsgService.setEnabled(true);
                sendWakeupMsg(context.getString(R.string.tts_open_play));
            } else {
                ListenMicroMsgService.showEnableDialog(context);
                sendWakeupMsg(context.getString(R.string.tts_listenMicroMsg_needEnable));
            }
            // reset the play duration
            owner.cancelAutoPlay(false);
            UserEventManager.getInstance().onEventWithProperty(EventId.E_MicroMsg_Tts, EventId.P_MicroMsg_Tts_ON);
            handled = true;
        } else if (cmdStr.equals("160509")) {
            // Turning off needs no service check; the setting and the service flag are both set to
            // false.
            PrefsStore prefsStore = new PrefsStore(context);
            prefsStore.setBoolean("enablemicromsg", false);
            ListenMicroMsgService.setEnabled(false);
            sendWakeupMsg(context.getString(R.string.tts_close_play));
            // reset the play duration
            owner.cancelAutoPlay(false);
            UserEventManager.getInstance().onEventWithProperty(EventId.E_MicroMsg_Tts, EventId.P_MicroMsg_Tts_OFF);
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean handleText(String text) {
        // Idle does not use recognized text.
        return false;
    }

}
