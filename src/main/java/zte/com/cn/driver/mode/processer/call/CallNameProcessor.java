/*
 * Drives the step where the user confirms or picks a contact among CallFlow's candidates on the
 * yes-or-no screen. Spoken results go through handleServiceMessage to selectCallName, which covers
 * cancel, yes, no, ordinals and free-text names; dispatcher codes go through handleResultMessage.
 * Once a contact is settled, confirmOneContact takes one of three paths. It completes directly for
 * a single number, reads out a number and shows the number list, or, when a call type was already
 * given, finishes and hands over to the processor from createNextProcessor. The inherited retry
 * counter is reset after every result that did not itself re-prompt.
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

public abstract class CallNameProcessor extends BaseProcessor implements MessageDispatcher {

    /**
     * Selects prompt wording: 0 gives the call phrasing, and any other value gives the
     * send-message phrasing.
     */
    protected int serviceType;

    public CallNameProcessor(Handler handler, Context context, ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);
    }

    /**
     * Example: after one 4100 re-prompt the counter is 1. If the user then says a name, the count
     * is unchanged and drops to 0. If they give an unusable ordinal instead, it becomes 2 and is
     * kept.
     */
    @Override
    public boolean handleServiceMessage(EngineResultHolder result) {
        List<RecognitionResult> commands = result.commands;
        int retryCountBefore = this.retryCount;
        selectCallName(commands);
        // The retry count is cleared after every recognized utterance that did not use a retry,
        // so the limit in promptWithRetry only counts consecutive 4100 events or
        // unsupported-index replies.
        if (this.retryCount == retryCountBefore) {
            this.retryCount = 0;
        }
        return true;
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    /**
     * Codes 24580, 38934 and 20151207 finish this step but return false, so other dispatchers also
     * see them.
     */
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
            case 20151208:
                sendWakeupMsg(context
                        .getString(R.string.tts_cancel_play));
                CallCommandHandler.getInstance().cancelContactName(true);
                finish();
                AsrFailureCounter.getInstance().resetCounters();
                break;
            case 38933:
                // Here arg1 7 confirms the current contact, whereas the number-type steps react to
                // 6.
                if (msg.arg1 == 7) {
                    confirmOneContact();
                }
                break;
            // The help view is switched before re-asking. A null prompt makes promptWithRetry fall
            // back to the generic try-again phrase.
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
     * A null or empty prompt falls back to tryAgainAsk. Re-prompts are allowed while the counter
     * is 0 or 1; the third request in a row gives up.
     */
    private void promptWithRetry(String prompt) {
        if (isRetryLimitReached()) {
            tryAgainAfterRetries();
        } else {
            DMLog.logDebug("mRetryCount: " + retryCount);
            handler.removeMessages(8195);
            EngineRegistry.stopRecognition(handler);
            String tts = TextUtils.isEmpty(prompt)
                    ? TtsPrompts.getInstance().tryAgainAsk(context)
                    : prompt;
            sendRecognizationMsg("call_yes_or_no_screen", tts);
            retryCount++;
        }
    }

    private boolean isRetryLimitReached() {
        return retryCount == 2;
    }

    /**
     * Error beep, empty wake-up and finish, then the contact name is cancelled 2000 ms later
     * through the static RetryRunnable. The counter returns to 0.
     */
    private void tryAgainAfterRetries() {
        DMLog.logDebug("tryAgainWhenRetryThreeTimes ....");
        BeepManager.getInstance().playErrorBeep();
        sendWakeupMsg("");
        finish();
        handler.postDelayed(new RetryRunnable(), 2000);
        retryCount = 0;
    }

    /**
     * Assumes at least one command carrying one result. Checks run in order: cancel, yes, no,
     * ordinal, then free-text lookup. A phrase matching several categories is taken by the first.
     */
    private void selectCallName(List<RecognitionResult> commands) {
        String result = commands.get(0).results.get(0);
        DMLog.logDebug("doSelectCallName:" + result);
        if (CommandMatcher.isCancelCommand(context, result)) {
            sendWakeupMsg(context.getString(R.string.tts_cancel_play));
            this.retryCount = 0;
            CallCommandHandler.getInstance().cancelContactName(true);
            finish();
            AsrFailureCounter.getInstance().resetCounters();
        } else if (CommandMatcher.isYesCommand(context, result)) {
            confirmOneContact();
        } else if (CommandMatcher.isNoCommand(context, result)) {
            // No moves to the next candidate and replays the looking-for prompts for it. When
            // nextContact returns false, the user is asked for a new name.
            if (CallFlow.getInstance().nextContact()) {
                sendRecognizationMsgList("call_yes_or_no_screen",
                        TtsPrompts.getInstance().lookingForPrompts(context,
                                CallFlow.getInstance().getCurContactName()));
            } else {
                DMLog.logVerbose("the last name , choice no");
                showWaitName();
            }
        } else if (CommandMatcher.isOrdinalCommand(context, result)) {
            selectCallNameByIndex(result);
        } else {
            // 在联系人列表中查找
            String name = CallCommandHandler.getInstance().buildCommandString(commands);
            // The name looked up is the joined text of all recognized commands, not only the top
            // hypothesis.
            boolean b = CallFlow.getInstance().selectContactByName(name);
            if (b) {
                confirmOneContact();
            } else {
                // 不在联系人列表
                sendRecognizationMsg("call_yes_or_no_screen",
                        context.getString(R.string.donot_contains_numer));
            }
        }
    }

    /**
     * Drops pending 8195 messages and the running recognition, resets CommandController, prompts
     * for a new name, and resets this step's state.
     */
    private void showWaitName() {
        handler.removeMessages(8195);
        EngineRegistry.getAsrEngine().cancelRecognition();
        CommandController.getInstance().reset();
        sendRecognizationMsg("call_wait_name_screen", getWaitNamePrompt());
        resetState();
    }

    private String getWaitNamePrompt() {
        return serviceType == 0 ? context.getString(R.string.tts_call_wait_name)
                : context.getString(R.string.sms_send_wait_name);
    }

    /**
     * A negative index counts toward the retry limit. If setContactIndex returns false, the
     * which-one prompt is sent on the number type screen and onNumTypeChosen is then called.
     */
    private void selectCallNameByIndex(String command) {
        DMLog.logDebug("doSelectCallNameByIndex");
        int index = CommandMatcher.getCommandIndex(context, command);
        DMLog.logDebug("index = " + index);
        if (index < 0) {
            promptWithRetry(context
                    .getString(R.string.tts_unsupported_command_play));
            return;
        }
        boolean r = CallFlow.getInstance().setContactIndex(index);
        if (r) {
            confirmOneContact();
        } else {
            sendRecognizationMsg("call_num_type_screen",
                    TtsPrompts.getInstance().whichOneAsk(context));
            onNumTypeChosen();
        }
    }

    /**
     * Static nested, so the delayed task keeps no implicit reference to this processor.
     */
    static class RetryRunnable implements Runnable {
        @Override
        public void run() {
            CallCommandHandler.getInstance().cancelContactName(true);
        }
    }

    /**
     * Returns without prompting when CallFlow has no current type item. With exactly one number,
     * that number goes to onContactConfirmed. With several numbers, counters are cleared first,
     * and the path then depends on whether CallCommandHandler already holds a call type.
     * getCallType must not return null, because isEmpty is called on it.
     */
    private void confirmOneContact() {
        DMLog.logDebug("doConfirmedOneContact...");
        TypeNumber item = CallFlow.getInstance().getCurTypeItem();
        if (item == null) {
            DMLog.logErrorMessage("item == null,return");
            return;
        }

        boolean isOneType = CallFlow.getInstance().getTypeCount() == 1;
        if (isOneType) {
            onContactConfirmed(item);
        } else {
            String callLocation = CallCommandHandler.getInstance().getCallType();
            DMLog.logDebug("@@callLocation = " + callLocation);
            this.retryCount = 0;
            AsrFailureCounter.getInstance().resetCounters();
            if (callLocation.isEmpty()) {
                // Prompt shape is action word, wrapped surname, type, spoken number label and
                // question. The number list is then shown with a null prompt.
                String tts = getActionWord() + PhoneUtils
                        .wrapLastName(CallFlow.getInstance().getCurContactName())
                        + "," + item.type
                        + "," + PhoneUtils.wrapPhoneLabel(context, item.number)
                        + context.getString(R.string.tts_query_ask);
                sendRecognizationMsg("call_num_type_screen", tts);
                onNumTypeChosen();
                jumpToNumberList(null);
            } else {
                //同时触发了 号码，姓名 和 号码类型
                DMLog.logErrorMessage("call + name + type");
                // The name step is cancelled and finished before the next processor is created.
                // The next processor's handleUniqueContactSlots(false) runs immediately on the new
                // instance.
                CallCommandHandler.getInstance().cancelContactName(true);
                finish();
                createNextProcessor().handleUniqueContactSlots(false);
            }
        }
    }

    protected abstract void onNumTypeChosen();

    private String getActionWord() {
        return serviceType == 0
                ? context.getString(R.string.call) : context.getString(R.string.cmd_string_send_message1);
    }

    /**
     * Receives the only number of the confirmed contact.
     */
    protected abstract void onContactConfirmed(TypeNumber item);

    protected abstract void finish();

    protected abstract void resetState();

    /**
     * Must return the processor for the contact-plus-type case, since confirmOneContact calls
     * handleUniqueContactSlots on it.
     */
    protected abstract AbstractCallProcessor createNextProcessor();

    /**
     * Calls cancelContactSelection(false), then asks CallFlow to show the current contact's number
     * list with the given prompt.
     */
    private void jumpToNumberList(String prompt) {
        DMLog.logDebug("jumpToCallNumLst : prompt=" + prompt);
        CallCommandHandler.getInstance().cancelContactSelection(false);
        CallFlow.getInstance().showContactNumberList(context, prompt);
    }
}
