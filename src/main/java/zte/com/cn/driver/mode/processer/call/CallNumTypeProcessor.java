/*
 * Lets the user choose which number type of the current contact to use, on the select-number-type
 * screen. handleServiceMessage passes the top recognized phrase to selectNumType. That method
 * tries cancel, a direct type match in CallFlow, then an ordinal, and otherwise says the requested
 * type does not exist. handleResultMessage resets on three codes, cancels on 20151208, completes
 * on 38933 with arg1 6, and re-prompts on 4100 under the shared retry limit. Subclasses decide
 * what choosing, finishing and resetting mean.
 */
package zte.com.cn.driver.mode.processer.call;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import zte.com.cn.driver.mode.beep.BeepManager;
import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.controller.AsrFailureCounter;
import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driverMode.R;

/**
 * Call num type processor.<br>
 * <p>
 * State: Choose the num type of the current contact
 */
public abstract class CallNumTypeProcessor extends BaseProcessor implements
        MessageDispatcher {

    public CallNumTypeProcessor(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
    }

    /**
     * Assumes at least one command with one result. Within this class the retry counter is cleared
     * only by a cancel or on reaching the limit, so re-prompts from separate events add up.
     */
    @Override
    public boolean handleServiceMessage(EngineResultHolder result) {
        List<RecognitionResult> commands = result.commands;
        String numType = commands.get(0)
                .results.get(0);
        selectNumType(numType);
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
                resetState();
                consumed = false;
                break;
            case 20151208:
                sendWakeupMsg(
                        context.getString(R.string.tts_cancel_play));
                CallCommandHandler.getInstance().cancelContactNumber(true);
                resetState();
                AsrFailureCounter.getInstance().resetCounters();
                break;
            case 38933:
                if (msg.arg1 == 6) {
                    onNumTypeChosen();
                }
                break;
            // The help view is switched before re-asking; null selects the generic try-again
            // phrase.
            case 4100:
                CallFlow.getInstance().sendChangeHelpView();
                promptWithRetry(null);
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    /**
     * Equality check; within this class the counter rises one step at a time from 0 and is reset
     * on reaching 2.
     */
    private boolean isRetryLimitReached() {
        return retryCount == 2;
    }

    /**
     * At the limit it gives up at once with beep, empty wake-up and reset, and schedules no
     * delayed cancel. Below the limit it drops pending 8195 messages, stops recognition and
     * re-asks. Example from 0: the first two calls re-prompt, and the third gives up.
     */
    private void promptWithRetry(String prompt) {
        if (isRetryLimitReached()) {
            BeepManager.getInstance().playErrorBeep();
            sendWakeupMsg("");
            resetState();
            this.retryCount = 0;
        } else {
            handler.removeMessages(8195);
            EngineRegistry.stopRecognition(handler);
            String item = TextUtils.isEmpty(prompt)
                    ? TtsPrompts.getInstance().tryAgainAsk(context) : prompt;
            sendRecognizationMsg("call_select_num_type_screen", item);
            retryCount++;
        }
    }

    private void selectNumType(String command) {
        DMLog.logDebug("doCallSelectNumType");
        if (CommandMatcher.isCancelCommand(context, command)) {
            sendWakeupMsg(context
                    .getString(R.string.tts_cancel_play));
            this.retryCount = 0;
            CallCommandHandler.getInstance().cancelContactNumber(true);
            resetState();
            AsrFailureCounter.getInstance().resetCounters();
        } else {
            // A type match is tried before the ordinal check, so a phrase CallFlow accepts as a
            // type is never read as an ordinal.
            boolean s = CallFlow.getInstance().selectTypeByCommand(command);
            if (s) {
                onNumTypeChosen();
            } else if (CommandMatcher.isOrdinalCommand(context, command)) {
                selectNumTypeByIndex(command);
            } else {
                TtsPrompts prompts = TtsPrompts.getInstance();
                // This local handler shadows the Handler field inside this block.
                CallCommandHandler handler = CallCommandHandler.getInstance();
                String numType = handler.normalizeCallType(command);
                String name = CallFlow.getInstance().getCurContactName();
                // The reply names the contact, the normalized type the user asked for and a
                // which-one question. It does not count as a retry.
                String tts = PhoneUtils.wrapLastName(name) + context
                        .getString(R.string.number_not_exist_1) + numType
                        + "," + prompts.whichOneAsk(context);
                sendRecognizationMsg("call_select_num_type_screen", tts);
            }
        }
    }

    /**
     * A negative index counts toward the retry limit. An index that setTypeIndex rejects sends the
     * which-one prompt on the three-slot screen and finishes this step.
     */
    private void selectNumTypeByIndex(String command) {
        DMLog.logDebug("doCallSelectMultiDiffLocNumTypeByIndex:" + command);
        int index = CommandMatcher.getCommandIndex(context, command);
        if (index < 0) {
            promptWithRetry(context
                    .getString(R.string.tts_unsupported_command_play));
            return;
        }
        boolean r = CallFlow.getInstance().setTypeIndex(index);
        if (r) {
            onNumTypeChosen();
        } else {
            sendRecognizationMsg("call_threeslot_multiloc_uniqcontact",
                    TtsPrompts.getInstance().whichOneAsk(context));
            finish();
        }
    }

    protected abstract void onNumTypeChosen();

    protected abstract void finish();

    protected abstract void resetState();
}
