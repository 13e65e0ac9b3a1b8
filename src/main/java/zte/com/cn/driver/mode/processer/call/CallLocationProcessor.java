/*
 * Handles the voice step where the user picks one of the current contact's phone numbers by
 * location or type. Each recognition result arrives in handleServiceMessage, and selectLocation
 * routes it to cancel, confirm, reject, ordinal or abbreviation handling. handleResultMessage
 * reacts to dispatcher message codes. Rejecting a number moves CallFlow to the contact's next
 * type, then to the next contact, and finally back to the wait-for-name screen. The retry counter
 * inherited from BaseProcessor is shared by both paths and bounds repeated re-prompts, while
 * subclasses decide what happens once a number is chosen and how state is reset or handed on.
 */
package zte.com.cn.driver.mode.processer.call;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.beep.BeepManager;
import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.controller.AsrFailureCounter;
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
import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driverMode.R;

/**
 * Call with location
 */
public abstract class CallLocationProcessor extends BaseProcessor implements MessageDispatcher {

    /**
     * Selects the wording of prompts: 0 gives the call phrasing, and any other value gives the
     * send-message phrasing.
     */
    protected int serviceType;

    public CallLocationProcessor(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
    }

    /**
     * Consumes every recognition result, so no other dispatcher sees an utterance that arrives in
     * this step.
     */
    @Override
    public boolean handleServiceMessage(EngineResultHolder result) {
        List<RecognitionResult> commands = result.commands;
        selectLocation(commands);
        return true;
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    /**
     * Returns false for codes it does not own. It also returns false for 24580, 38934 and
     * 20151207, which reset this step but are still left for other dispatchers.
     */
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
                // Runs the same sequence as a spoken cancel in selectLocation: announce, clear
                // retries, drop the pending number, reset, then clear the global failure counters.
                sendWakeupMsg(context
                        .getString(R.string.tts_cancel_play));
                this.retryCount = 0;
                CallCommandHandler.getInstance().cancelContactNumber(true);
                resetState();
                AsrFailureCounter.getInstance().resetCounters();
                break;
            case 38933:
                // Only arg1 6 completes the choice; other arg1 values are consumed without any
                // action.
                if (msg.arg1 == 6) {
                    onNumTypeChosen();
                }
                break;
            case 4100:
                promptWithRetry(TtsPrompts.getInstance().tryAgainAsk(context));
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    /**
     * Pending 8195 messages are removed and recognition is stopped before re-asking, so the old
     * session cannot deliver into the new prompt. Example with the counter at 0: the first call
     * re-prompts and sets 1, the second sets 2, and the third gives up through
     * tryAgainAfterRetries.
     */
    private void promptWithRetry(String prompt) {
        if (isRetryLimitReached()) {
            tryAgainAfterRetries();
        } else {
            DMLog.logDebug("mRetryCount: " + retryCount);
            handler.removeMessages(8195);
            EngineRegistry.stopRecognition(handler);
            sendRecognizationMsg("call_num_type_screen", prompt);
            retryCount++;
        }
    }

    /**
     * Gives up after the limit: error beep, empty wake-up, state reset, then the pending number is
     * cancelled 2000 ms later on the handler. The counter returns to 0 for the next session.
     */
    private void tryAgainAfterRetries() {
        DMLog.logDebug("tryAgainWhenRetryThreeTimes ....");
        BeepManager.getInstance().playErrorBeep();
        sendWakeupMsg("");
        resetState();
        handler.postDelayed(new RetryRunnable(), 2000);
        retryCount = 0;
    }

    /**
     * Static nested, so the delayed task holds no implicit reference to the processor and only
     * touches the CallCommandHandler singleton.
     */
    static class RetryRunnable implements Runnable {
        @Override
        public void run() {
            CallCommandHandler.getInstance().cancelContactNumber(true);
        }
    }

    /**
     * Uses equality; within this class the counter only rises one step at a time from 0 and is
     * reset on reaching 2.
     */
    private boolean isRetryLimitReached() {
        return retryCount == 2;
    }

    /**
     * Assumes commands and its first results list are non-empty, because get(0) throws otherwise.
     * Checks run in order: cancel, yes or the call keyword, no, ordinal, and only then the whole
     * utterance as a type abbreviation. A phrase matching an earlier category is therefore never
     * tried later.
     */
    private void selectLocation(List<RecognitionResult> commands) {
        String result = commands.get(0).results.get(0);
        DMLog.logDebug("doSelectLocation2 ...:" + result);
        if (CommandMatcher.isCancelCommand(context, result)) {
            sendWakeupMsg(context
                    .getString(R.string.tts_cancel_play));
            this.retryCount = 0;
            CallCommandHandler.getInstance().cancelContactNumber(true);
            resetState();
            AsrFailureCounter.getInstance().resetCounters();
        } else if (CommandMatcher.isYesCommand(context, result)
                || context.getString(R.string.cmd_string_call1).equals(result)) {
            onNumTypeChosen();
        } else if (CommandMatcher.isNoCommand(context, result)) {
            // nextType is tried first to offer another number of the same contact. If it returns
            // false, nextContact is tried; when both are exhausted the user is asked for a new
            // name.
            if (CallFlow.getInstance().nextType()) {
                TypeNumber item = CallFlow.getInstance().getCurTypeItem();
                // Prompt shape is action word, wrapped surname, type, spoken number label and
                // question, joined by commas.
                String tts = getCallWord() + PhoneUtils
                        .wrapLastName(CallFlow.getInstance().getCurContactName())
                        + "," + item.type
                        + "," + PhoneUtils.wrapPhoneLabel(context, item.number)
                        + context.getString(R.string.tts_query_ask);
                DMLog.logVerbose(tts);
                sendRecognizationMsg("call_num_type_screen", tts);
            } else if (CallFlow.getInstance().nextContact()) {
                confirmCallContact();
            } else {
                DMLog.logVerbose("the last name , choice no");
                showWaitName();
            }
        } else if (CommandMatcher.isOrdinalCommand(context, result)) {
            selectNumTypeByIndex(result);
        } else {
            // Joins all recognized commands into one string for abbreviation matching. A miss
            // replays the not-found prompt on the same screen without counting a retry.
            String input = CallCommandHandler.getInstance().buildCommandString(commands);
            boolean s = CallFlow.getInstance().selectTypeByAbbreviation(input);
            if (s) {
                onNumTypeChosen();
            } else {
                sendRecognizationMsg("call_num_type_screen",
                        context.getString(R.string.donot_contains_numer));
            }
        }
    }

    private String getCallWord() {
        return serviceType == 0
                ? context.getString(R.string.call) : context.getString(R.string.cmd_string_send_message1);
    }

    private String getWaitNamePrompt() {
        return serviceType == 0
                ? context.getString(R.string.tts_call_wait_name) :
                context
                        .getString(R.string.sms_send_wait_name);
    }

    /**
     * Returns to contact confirmation for the contact nextContact moved to. It asks the yes/no
     * question, ends this step through finish, calls cancelContactSelection(false), and shows the
     * contact list. Retry and failure counters are then cleared so the next step starts fresh.
     */
    private void confirmCallContact() {
        List<String> tts = TtsPrompts.getInstance().lookingForPrompts(context, CallFlow
                .getInstance().getCurContactName());
        sendRecognizationMsgList("call_yes_or_no_screen", tts);
        finish();
        CallCommandHandler.getInstance().cancelContactSelection(false);
        CallFlow.getInstance().showContactNameList(context);
        this.retryCount = 0;
        AsrFailureCounter.getInstance().resetCounters();
    }

    /**
     * Abandons the current candidates. It drops pending 8195 messages and the running recognition,
     * resets CommandController, prompts for a new name, and lets the subclass create the next
     * processor.
     */
    private void showWaitName() {
        handler.removeMessages(8195);
        EngineRegistry.getAsrEngine().cancelRecognition();
        CommandController.getInstance().reset();
        sendRecognizationMsg("call_wait_name_screen", getWaitNamePrompt());
        createNextProcessor();
    }

    /**
     * A negative index means the ordinal was not understood, so it counts toward the retry limit.
     * An index that setTypeIndex rejects only asks which one, without counting.
     */
    private void selectNumTypeByIndex(String command) {
        DMLog.logDebug("command = " + command);
        int index = CommandMatcher.getCommandIndex(context, command);
        DMLog.logDebug("index = " + index);
        if (index < 0) {
            promptWithRetry(context
                    .getString(R.string.tts_unsupported_command_play));
            return;
        }
        boolean r = CallFlow.getInstance().setTypeIndex(index);
        if (r) {
            onNumTypeChosen();
        } else {
            String tts = TtsPrompts.getInstance().whichOneAsk(context);
            sendRecognizationMsg("call_num_type_screen", tts);
        }
    }

    /**
     * Called when CallFlow's current type item is the chosen number. This happens on yes, the call
     * keyword, an abbreviation or ordinal match, or message 38933 with arg1 6.
     */
    protected abstract void onNumTypeChosen();

    protected abstract void finish();

    protected abstract void resetState();

    protected abstract void createNextProcessor();

}
