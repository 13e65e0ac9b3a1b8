/*
 * Entry point for radio commands. It starts with a FavoriteRadioProcessor as its listener and
 * forwards each service message, text and result message to whatever processor is the listener at
 * call time. This lets the radio processors swap each other in through setListener without callers
 * noticing.
 */
package zte.com.cn.driver.mode.processer.radio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.radio.flow.FavoriteRadioProcessor;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Holds the current radio processor and forwards commands and messages to it.
 */
public class WakeupProcessor extends ProcessorHolder implements MessageDispatcher {

    public WakeupProcessor(Handler handler, Context context) {
        super();
        // Passing this holder lets the processor replace itself with the next one later.
        setListener(new FavoriteRadioProcessor(handler, context, this));
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder resultHolder) {
        boolean ret = listener.handleServiceMessage(resultHolder);
        if(ret) {
            DMLog.logDebug(listener.getClass().getName() + " handleMessage return true");
        }
        return ret;
    }

    @Override
    public boolean handleText(String text) {
        return listener.handleText(text);
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean ret = listener.handleResultMessage(msg);
        // Release runs after forwarding, so the listener still sees message 20151128 before
        // RadioManager is released.
        if(20151128 == msg.what) {
            RadioManager.getInstance().release();
        }
        return ret;
    }

    public static boolean isAvailable() {
        return true;
    }
}
