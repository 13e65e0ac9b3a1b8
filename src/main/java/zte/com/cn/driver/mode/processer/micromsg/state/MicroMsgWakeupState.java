/*
 * Active while a message is being spoken. Recognized text found inside the barge-in command string
 * stops all TTS, speaks a pause prompt, returns to idle and resets timing while keeping the queue.
 * Service commands are never handled here.
 */
package zte.com.cn.driver.mode.processer.micromsg.state;

import android.content.Context;
import android.os.Handler;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.processer.micromsg.MicroMsgPlayer;
import zte.com.cn.driver.mode.processer.micromsg.MicroMsgQueue;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * Wakeup state during playing micro msg 
 */
public class MicroMsgWakeupState extends MicroMsgState {
    public MicroMsgWakeupState(Handler handler, Context context, MicroMsgPlayer owner, MicroMsgQueue msgQueue) {
        super(handler, context, owner, msgQueue);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder res) {
        return false;
    }

    @Override
    public boolean handleText(String text) {
        boolean handled = false;
        String speakingCommand = context.getString(R.string.micromsg_bargain_cmd);
        // The test is whether the command string contains the text, so a recognized part of the
        // command also matches.
        if (speakingCommand.contains(text)) {
            DMLog.logDebug("wakeupWord:" + text);
            EngineRegistry.getTtsEngine().stopAll();
            String tipsTts = context.getString(R.string.tts_micromsg_pause_msg);
            sendWakeupMsg(tipsTts);
            processorHolder.setListener(new MicroMsgIdleState(handler, context, owner, msgQueue));
            handled = true;
            // With false, the queue is kept, so the remaining messages can still play later.
            owner.cancelAutoPlay(false);
        }
        
        return handled;
    }
    
}
