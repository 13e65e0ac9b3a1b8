/*
 * Handles the final yes-or-no check once a single contact with a single number is known. The top
 * recognized phrase goes to confirmOnePersonOneType. Yes or the call keyword completes through
 * onSelectionDone, cancel drops the number and the message body, and a no-follow-up phrase returns
 * to the name prompt. Anything else re-asks. Re-asks and message 4100 share the retry counter,
 * which handleServiceMessage clears after any result that did not re-ask.
 */
package zte.com.cn.driver.mode.processer.call;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.beep.BeepManager;
import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.controller.CommandController;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public abstract class OnePersonOneTypeProcessor extends BaseProcessor implements MessageDispatcher {

    /**
     * Never assigned in this class, so it stays null unless set elsewhere before showWaitName
     * reads it.
     */
    protected String waitPrompt;

    public OnePersonOneTypeProcessor(Handler handler, Context context,
                                     ProcessorHolder holder) {
        super(handler, context, holder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder result) {
        List<RecognitionResult> commands = result.commands;
        String slot1 = commands.get(0)
                .results.get(0);
        DMLog.logDebug("handleAsrResult slot1 = " + slot1);
        int retryCountBefore = this.retryCount;
        // Example: two unclear replies raise the counter to 1 and then 2, and both values are
        // kept. A third unclear reply reaches the limit and gives up, leaving the counter at 0.
        confirmOnePersonOneType(slot1);
        // The retry count is cleared after a result that did not use a retry, so repeated
        // unrecognized replies reach the limit.
        if (this.retryCount == retryCountBefore) {
            this.retryCount = 0;
        }
        return true;
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean consumed = true;
        switch (msg.what) {
            case 24580:
            case 38934:
            case 20151207:
                DMLog.logDebug("msg.what is " + msg.what);
                finish();
                consumed = false;
                break;
            case 38921:
            case 20151208:
                sendWakeupMsg(context
                        .getString(R.string.tts_cancel_play));
                finish();
                break;
            case 4100:
                retryVoiceCommand();
                break;
            case 38933:
                int et = msg.arg1;
                // Only arg1 6 completes the selection; other values are consumed without action.
                if (6 == et) {
                    onSelectionDone();
                }
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    private void confirmOnePersonOneType(String result) {
        DMLog.logDebug("doConfirmOnePersonOneType ... result =" + result);
        // Yes is checked before cancel in this step, so a phrase matching both confirms rather
        // than cancels.
        if (CommandMatcher.isYesCommand(context, result)
                || context.getString(R.string.cmd_string_call1).equals(result)) {
            // 确认打电话
            onSelectionDone();
        } else if (CommandMatcher.isCancelCommand(context, result)) {
            sendWakeupMsg(context
                    .getString(R.string.tts_cancel_play));
            this.retryCount = 0;
            CallCommandHandler.getInstance().cancelContactNumber(true);
            CallCommandHandler.getInstance().closeSmsBody(context);
            finish();
        } else if (CommandMatcher.isNoFollowUpCommand(context, result)) {
            showWaitName();
        } else {//聆听,不做改变，重新识别
            retryVoiceCommand();
        }
    }

    /**
     * Drops pending 8195 messages and the running recognition, resets CommandController, speaks
     * waitPrompt on the name screen, and resets state.
     */
    private void showWaitName() {
        handler.removeMessages(8195);
        EngineRegistry.getAsrEngine().cancelRecognition();
        CommandController.getInstance().reset();
        sendRecognizationMsg("call_wait_name_screen", waitPrompt);
        resetState();
    }

    /**
     * Re-asks on the same screen while the counter is 0 or 1. The third consecutive request gives
     * up instead.
     */
    private void retryVoiceCommand() {
        DMLog.logDebug("retryVoiceCommand ...mRetryCount =" + retryCount);
        if (isRetryLimitReached()) {
            tryAgainAfterRetries();
        } else {
            handler.removeMessages(8195);
            EngineRegistry.stopRecognition(handler);
            sendRecognizationMsg("call_select_oneperson_onetype_screen",
                    TtsPrompts.getInstance().tryAgainAsk(context));
            retryCount++;
        }
    }

    private boolean isRetryLimitReached() {
        return retryCount == 2;
    }

    /**
     * Error beep, empty wake-up and finish, then the pending number is cancelled 2000 ms later.
     * The counter returns to 0.
     */
    private void tryAgainAfterRetries() {
        BeepManager.getInstance().playErrorBeep();
        sendWakeupMsg("");
        finish();
        handler.postDelayed(new RetryRunnable(), 2000);
        retryCount = 0;
    }

    /**
     * Static nested, so the delayed task keeps no implicit reference to this processor.
     */
    static class RetryRunnable implements Runnable {
        @Override
        public void run() {
            CallCommandHandler.getInstance().cancelContactNumber(true);
        }
    }

    /**
     * Called on yes, the call keyword, or message 38933 with arg1 6.
     */
    protected abstract void onSelectionDone();

    protected abstract void finish();

    protected abstract void resetState();

}
