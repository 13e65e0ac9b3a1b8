/*
 * Asks the user whether to read a new micro message: startConfirmFlow keeps the message, plays a
 * prompt and starts recognition. The recognized reply then reads it through
 * MicroMsgPlayer.playMsgTts or ignores it. Recognition errors or timeouts prompt again up to three
 * times before the message is ignored. startConfirmFlow must be called before any reply arrives,
 * since the reply handlers use the kept message.
 */
package zte.com.cn.driver.mode.processer.micromsg.state;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.controller.ScreenHistory;
import zte.com.cn.driver.mode.processer.micromsg.MicroMsgPlayer;
import zte.com.cn.driver.mode.processer.micromsg.MicroMsgQueue;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * Confirm state during playing micro msg
 */
public class MicroMsgConfirmState extends MicroMsgState {
    private String message;

    public MicroMsgConfirmState(Handler handler, Context context, MicroMsgPlayer owner, MicroMsgQueue msgQueue) {
        super(handler, context, owner, msgQueue);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder res) {
        boolean handled = true;
        String cmdStr = extractFirstSlot(res);

        // Commands are compared with localized resource strings, not ids; two phrases mean read,
        // and three mean ignore.
        if (cmdStr.equals(context.getString(R.string.cmd_string_readsms1))
                || cmdStr.equals(context.getString(R.string.cmd_string_readsms2))) {
            DMLog.logDebug("doRead.......");
            owner.playMsgTts(message, true);
        } else if (cmdStr.equals(context.getString(R.string.cmd_string_ignoresms1))
                || cmdStr.equals(context.getString(R.string.cmd_string_ignoresms2))
                || cmdStr.equals(context.getString(R.string.cmd_string_no1))) {
            DMLog.logDebug("doIgnore ......");
            ignoreMsg();
        } else {
            DMLog.logDebug("other ......");
            ScreenHistory.getInstance().clearScreens();
            ignoreMsg();
            // Any other command still ignores the message and returns to idle, but it is reported
            // as not handled.
            handled = false;
        }

        // Any recognized reply resets the retry count, so a later error starts again from zero.
        retryCount = 0;
        return handled;
    }

    private void ignoreMsg() {
        String tts = context.getString(R.string.tts_ignored_sms);
        sendWakeupMsg(tts);
        // Clearing here drops every queued message, not only this one.
        owner.cancelAutoPlay(true);
        processorHolder.setListener(new MicroMsgIdleState(handler, context, owner, msgQueue));
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean handled = false;
        if ((4100 == msg.what) || (4115 == msg.what)) {
            DMLog.logDebug("ASR_RESULT_ERROR or TIMEOUT, mRetryCount:" + retryCount);
            // Starting from 0, the first three failures prompt again (counts 1, 2, 3); the fourth
            // sets the count back to 0 and ignores the message.
            if (retryCount < 3) {
                retryCount++;
                startConfirmFlow(message);
            } else {
                retryCount = 0;
                ignoreMsg();
            }
            handled = true;
        } else {
            handled = super.handleResultMessage(msg);
        }
        return handled;
    }

    /**
     * Play asr prompt and start recognition to confirm the micro message process.
     */
    public void startConfirmFlow(String msgContent) {
        DMLog.logDebug("doConfirmFlow ......msg:" + msgContent);
        message = msgContent;
        sendRecognizationMsg("micro_message_receive_screen",
                context.getString(R.string.tts_micromsg_new_msg));
    }
}
