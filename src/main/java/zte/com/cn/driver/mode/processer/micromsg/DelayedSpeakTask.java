/*
 * Speaks one queued micro message once its delay on the player's handler has passed, but only if
 * no call is active and no SMS is arriving at that moment; otherwise the message is dropped and
 * not requeued.
 */
package zte.com.cn.driver.mode.processer.micromsg;

import zte.com.cn.driver.mode.controller.CommandController;
import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * Runnable task to speak message.
 */
class DelayedSpeakTask implements Runnable {
    final MicroMsgPlayer owner;
    final String message;
    final boolean lookupContact;

    DelayedSpeakTask(MicroMsgPlayer owner, String message, boolean lookupContact) {
        this.owner = owner;
        this.message = message;
        this.lookupContact = lookupContact;
    }

    @Override
    public void run() {
        // Checked when the task runs, not when it is posted, because MicroMsgPlayer.speakLater
        // posts it 300 ms ahead and a call or SMS can start in between.
        boolean isDriverModeIdle = !DriverModeManager.getInstance().isCalling();
        boolean isSmsIdle = !SmsModule.getInstance().isSmsIncoming();
        if (isDriverModeIdle && isSmsIdle) {
            MicroMsgQueue.speakMsg(message, lookupContact, owner.context);
            CommandController.getInstance().setState(1);
            // register the bargain command so a long message can be interrupted
            if (message.length() > 10 && EngineRegistry.getAsrEngine() != null) {
                // Only a message longer than 10 characters gets barge-in: 11 characters registers
                // it, exactly 10 does not.
                String speakingCommand = owner.context.getString(R.string.micromsg_bargain_cmd);
                EngineRegistry.getAsrEngine().startBargeIn(speakingCommand);
            }
        } else {
            DMLog.logDebug("call or sms, drop microMsg");
        }
    }
}
