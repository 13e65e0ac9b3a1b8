/*
 * Handles a request that already named a unique contact together with a location. It offers that
 * contact's numbers for the location obtained from CallCommandHandler. The top recognized phrase
 * goes to selectThreeSlotContact: yes completes through onSelectionDone, cancel drops the number,
 * and an ordinal picks by position. A no-follow-up reply asks CallFlow for another number at the
 * same location and reads it out, or hands over through createNextProcessor. handleResultMessage
 * covers the reset, cancel, completion and 4100 re-prompt codes, with re-prompts bounded by the
 * shared retry counter.
 */
package zte.com.cn.driver.mode.processer.call;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import zte.com.cn.driver.mode.beep.BeepManager;
import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.TypeNumber;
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
 * call uniqueContact name slot, and one location contain number_type.
 */
public abstract class ThreeSlotUniqContactProcessor extends BaseProcessor implements
        MessageDispatcher {

    public ThreeSlotUniqContactProcessor(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder result) {
        List<RecognitionResult> commands = result.commands;
        String slot1 = commands.get(0).results.get(0);
        DMLog.logDebug("slot1 = " + slot1);
        selectThreeSlotContact(slot1);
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
            case 20151207:
                DMLog.logDebug("msg.what is DMEvent.EVENT_INCALL_END_WHEN_OFFHOOK");
                resetState();
                consumed = false;
                break;
            // Runs the same sequence as a spoken cancel in selectThreeSlotContact: announce, clear
            // retries, drop the pending number, reset, clear failure counters.
            case 20151208:
                DMLog.logDebug("PROCESSOR_EVENT_BACK_TO_HOME");
                sendWakeupMsg(context
                        .getString(R.string.tts_cancel_play));
                this.retryCount = 0;
                CallCommandHandler.getInstance().cancelContactNumber(true);
                resetState();
                AsrFailureCounter.getInstance().resetCounters();
                break;
            case 38933:
                if (msg.arg1 == 6) {
                    onSelectionDone();
                }
                break;
            case 4100:
                promptWithRetry(null);
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    /**
     * A null or empty prompt falls back to the generic try-again phrase. Pending 8195 messages and
     * recognition are stopped before re-asking.
     */
    private void promptWithRetry(String prompt) {
        if (isRetryLimitReached()) {
            tryAgainAfterRetries();
        } else {
            handler.removeMessages(8195);
            EngineRegistry.stopRecognition(handler);
            String tts = TextUtils.isEmpty(prompt) ? TtsPrompts.getInstance()
                    .tryAgainAsk(context) : prompt;
            sendRecognizationMsg("call_threeslot_multiloc_uniqcontact", tts);
            retryCount++;
        }
    }

    private boolean isRetryLimitReached() {
        return retryCount == 2;
    }

    /**
     * Gives up without the delayed cancel used by other steps: beep, empty wake-up, reset, counter
     * back to 0.
     */
    private void tryAgainAfterRetries() {
        BeepManager.getInstance().playErrorBeep();
        sendWakeupMsg("");
        resetState();
        this.retryCount = 0;
    }

    /**
     * Checks run in order: cancel, yes, no-follow-up, ordinal. Any other phrase is only logged,
     * and no prompt is sent.
     */
    private void selectThreeSlotContact(String result) {
        DMLog.logDebug("doCallThreeSlotsUniqContactMultiLocSelect");
        if (CommandMatcher.isCancelCommand(context, result)) {
            sendWakeupMsg(context.getString(R.string.tts_cancel_play));
            this.retryCount = 0;
            CallCommandHandler.getInstance().cancelContactNumber(true);
            resetState();
            AsrFailureCounter.getInstance().resetCounters();
        } else if (CommandMatcher.isYesCommand(context, result)) {//打电话
            onSelectionDone();
        } else if (CommandMatcher.isNoFollowUpCommand(context, result)) {
            String loc = CallCommandHandler.getInstance().getCallType(); // one location
            // When selectTypeByLocation returns true, the now-current type item is read out with
            // the same location. Otherwise failure counters are cleared and createNextProcessor
            // takes over.
            boolean locChanged = CallFlow.getInstance().selectTypeByLocation(loc);
            if (locChanged) {
                TypeNumber item = CallFlow.getInstance().getCurTypeItem();
                // Prompt shape is action word, wrapped surname, location, spoken number label and
                // question. The spoken location comes from loc rather than the item's own type.
                String tts = getCallWord() + PhoneUtils
                        .wrapLastName(CallFlow.getInstance().getCurContactName())
                        + "," + loc
                        + "," + PhoneUtils.wrapPhoneLabel(context, item.number)
                        + context.getString(R.string.tts_query_ask);
                sendRecognizationMsg("call_threeslot_multiloc_uniqcontact", tts);
            } else {
                AsrFailureCounter.getInstance().resetCounters();
                createNextProcessor();
            }
        } else if (CommandMatcher.isOrdinalCommand(context, result)) {
            selectThreeSlotByIndex(result);
        } else {
            DMLog.logErrorMessage("doCallThreeSlotsUniqContactMultiLocSelect error");
        }
    }

    /**
     * A negative index counts toward the retry limit. An index that setTypeIndex rejects only
     * repeats the which-one question, without counting.
     */
    private void selectThreeSlotByIndex(String command) {
        int index = CommandMatcher.getCommandIndex(context, command);
        if (index < 0) {
            promptWithRetry(context.getString(R.string.tts_unsupported_command_play));
            return;
        }
        boolean r = CallFlow.getInstance().setTypeIndex(index);
        if (r) {
            onSelectionDone();
        } else {
            String tts = TtsPrompts.getInstance().whichOneAsk(context);
            sendRecognizationMsg("call_threeslot_multiloc_uniqcontact",
                    tts);
        }
    }

    protected abstract void onSelectionDone();

    /**
     * Supplies the leading action word of the read-out prompt.
     */
    protected abstract String getCallWord();

    protected abstract void resetState();

    /**
     * Called when the no-follow-up path has no further number for the location, after failure
     * counters are cleared.
     */
    protected abstract void createNextProcessor();

}
