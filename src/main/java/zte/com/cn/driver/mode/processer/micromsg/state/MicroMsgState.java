/*
 * Base for the micro message states, built with the player's handler, context and queue.
 * handleResultMessage always returns false, so these messages are never consumed here. The listed
 * message ids replace a non-idle state with a new MicroMsgIdleState. 20151201 also sends a cancel
 * broadcast when no call, SMS or navigation is active, and schedules the next play when messages
 * are waiting.
 */
package zte.com.cn.driver.mode.processer.micromsg.state;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.micromsg.MicroMsgPlayer;
import zte.com.cn.driver.mode.processer.micromsg.MicroMsgQueue;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Abstract base state for MicroMsg feature.
 */
public abstract class MicroMsgState extends BaseProcessor implements MessageDispatcher{
    protected final MicroMsgPlayer owner;
    protected final MicroMsgQueue msgQueue;
    
    /**
     * Constructor
     */
    public MicroMsgState(Handler handler, Context context, MicroMsgPlayer owner, MicroMsgQueue msgQueue) {
        super(handler, context, owner);
        this.owner = owner;
        this.msgQueue = msgQueue;
    }
    
    @Override
    public boolean handleResultMessage(Message msg) {
        switch (msg.what) {
            // messages that force the machine back to idle
            case 12289:
            case 24580:
            case 38934:
            case 20151207:
            case 20151208:
                // An idle state keeps itself, and any other state is replaced with a new idle
                // state.
                if (!isIdleState()) {
                    owner.setListener(new MicroMsgIdleState(handler, context, owner, msgQueue));
                }
                break;
            case 20151201:
                // Unlike the ids above, this one can also restart playback of queued messages.
                resetToIdle();
                break;
        }

        return false;
    }

    private void resetToIdle() {
        if (!isIdleState()) {
            boolean isDriverModeIdle = !DriverModeManager.getInstance().isCalling();
            boolean isSmsIdle = !SmsModule.getInstance().isSmsIncoming();
            boolean isNaviIdle = !NaviModule.getInstance(context).isNavigating();
            // The cancel broadcast is sent only when no navigation, SMS or call is active.
            if (isNaviIdle && isSmsIdle && isDriverModeIdle) {
                Intent cancelVoice = new Intent("talletia.com.cn.driverMode.CancelVoiceFlow");
                context.sendBroadcast(cancelVoice);
            }
            owner.setListener(new MicroMsgIdleState(handler, context, owner, msgQueue));
        }
        // Runs even when already idle, so waiting messages get another play attempt 3 s later.
        if (!msgQueue.getMessages().isEmpty()) {
            DMLog.logDebug("msgs.isEmpty() = false");
            owner.schedulePlayTask(3 * 1000);
        }
    }

    private boolean isIdleState() {
        boolean isIdle = this instanceof MicroMsgIdleState;
        if (!isIdle) {
            DMLog.logDebug("state:" + this.getClass().getName());
        }
        return isIdle;
    }
}
