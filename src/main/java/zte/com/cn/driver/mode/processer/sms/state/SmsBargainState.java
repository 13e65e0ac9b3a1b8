/*
 * Handles the user's spoken answer after an incoming SMS has been announced or read: call back,
 * reply, repeat, next unread, or anything else. Engine results and plain text both reach
 * doSmsCallbackAction, which matches the word against localized command strings. A match either
 * sends a callback message, starts a reply through SmsProcessor, re-reads the queued message
 * through SmsReceiveState, reads the next inbox message, or advances the SMS queue with a cancel
 * or ignored prompt. State is shared through the SmsModule pending queue, CallFlow and the
 * ProcessorHolder, whose listener several branches replace. Message 4100 re-asks the question,
 * limited by retryCount.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.controller.AsrFailureCounter;
import zte.com.cn.driver.mode.controller.CommandController;
import zte.com.cn.driver.mode.controller.ScreenHistory;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.sms.SmsProcessor;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.sms.SmsHelper;
import zte.com.cn.driver.mode.sms.SmsInbox;
import zte.com.cn.driver.mode.sms.SmsMessage2;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driverMode.R;

/**
 * Processor for sms bargin state
 */
public class SmsBargainState extends BaseProcessor implements MessageDispatcher {
    public SmsBargainState(Handler handler, Context context, ProcessorHolder processerListener) {
        super(handler, context, processerListener);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResultHolder) {
        // Assumes at least one command holding at least one result, since get(0) is unchecked;
        // only that first result is acted on.
        List<String> slot1 = engineResultHolder.commands.get(0).results;
        DMLog.logInfo("slot1=" + slot1.get(0));

        doSmsCallbackAction(slot1.get(0));

        // Counters are reset after every engine result, whichever branch doSmsCallbackAction took.
        AsrFailureCounter.getInstance().resetCounters();

        return true;
    }

    @Override
    public boolean handleText(String wakeupWord) {
        DMLog.logDebug("wakeupWord: " + wakeupWord);
        Integer state = CommandController.getInstance().getState();

        // A bare cancel word is dropped unless the controller state is 3, which readSmsBody
        // sets while a body is read out; in that state cancel reaches the else branch and is
        // spoken as a cancel.
        if ((state == null || state != 3) &&
                context.getString(R.string.cmd_string_cancel).equals(
                        wakeupWord)) {
            DMLog.logDebug("actionQueue.peekFirst() != DMDefine.ACTION_START_BARGIN");
        } else {
            doSmsCallbackAction(wakeupWord);
        }
        return true;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        // Starts true so the two listed codes report handled; any other code takes the default
        // branch and returns false.
        boolean handled = true;
        switch (msg.what) {
            case 4100:
                retryVoiceCommand();
                break;
            case 20151208:
                // The incoming flag is cleared before control goes back to SmsIncomeProcesser.
                SmsModule.getInstance().setSmsIncoming(false);
                processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
                DMLog.logDebug("PROCESSOR_EVENT_BACK_TO_HOME, moveToState SmsIdleState");
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * Gives the calling prompt followed by the first pending message's address; an empty pending
     * queue yields an empty list, and the callback message is still sent with it.
     */
    private List<String> buildCallbackPrompts() {
        SmsMessage2 item = (SmsMessage2) SmsModule.getInstance().getPendingSms().peekFirst();
        List<String> prompts = new ArrayList<String>();

        if (item != null) {
            DMLog.logDebug("doSmsCallbackAction ....................item.name:." + item.getAddress());
            prompts.add(context.getString(R.string.tts_calling_play));
            prompts.add(item.getAddress());
        }

        return prompts;
    }

    /**
     * Branch order decides the outcome: callback first, then reply (only on a non-prohibited
     * device), repeat, next unread, and finally every other word advances the queue. On a
     * prohibited device a reply word therefore falls through to the repeat, next-unread and
     * default checks. Protected so SmsReceiveState and SmsSendRetryState can feed words in after
     * installing a new instance.
     */
    protected void doSmsCallbackAction(String wakeupWord) {
        DMLog.logDebug("doSmsCallbackAction .....................");

        if (isCallbackCommand(wakeupWord)) {
            Message msg = buildMessage(buildBundleWithTtsList("main_screen",
                    buildCallbackPrompts()), 20151127, 13);
            msg.arg2 = 14;
            sendMessage(msg);

            UserEventManager.getInstance().onEvent(EventId.P_ReceiveSms_CallBack);

            // After a callback, control returns to SmsIncomeProcesser and the incoming flag is
            // cleared.
            processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
            SmsModule.getInstance().setSmsIncoming(false);
        } else if (!DMApplication.isProhibitedDevice() && isReplyCommand(wakeupWord)) {
            /* 读取当前短信 并尝试进入回复 */
            SmsMessage2 item = (SmsMessage2) SmsModule.getInstance().getPendingSms().peekFirst();
            if (item == null) {
                DMLog.logErrorMessage("ERROR! mmsQueue is null: doSmsCallbackAction");
                return;
            }
            // Pending 8195 messages are removed before the reply flow starts, as retryVoiceCommand
            // also does.
            handler.removeMessages(8195);

            DMLog.logDebug("item.smsName" + item.getAddress());

	/* 回复短信 */
            replyToSms(item);
            // The flag is cleared even when replyToSms returned early because the send conditions
            // failed.
            SmsModule.getInstance().setSmsIncoming(false);


            UserEventManager.getInstance().onEvent(EventId.P_ReceiveSms_Reply);
        } else if (isRepeatCommand(wakeupWord)) {
            // The item may be null when the pending queue is empty; readSmsBody reads its
            // body without a check, so a null item stops here.
            SmsMessage2 item = (SmsMessage2) SmsModule.getInstance().getPendingSms().peekFirst();
            if (item == null) {
                DMLog.logErrorMessage("ERROR! mmsQueue is null: doSmsCallbackAction");
                return;
            }
            // SmsReceiveState becomes the listener before the body is read, so the prompt and
            // answers that follow the read-out are handled there.
            SmsReceiveState subState = new SmsReceiveState(handler, context, processorHolder);
            processorHolder.setListener(subState);
            subState.readSmsBody(item);
        } else if (isUnreadNextCommand(context, wakeupWord)) {
            speakNextUnreadSms();
        } else {
            // A cancel word speaks tts_cancel_play; any other unmatched word speaks
            // tts_ignored_sms. Both then advance the queue.
            int ttsId = CommandMatcher.isCancelCommand(context, wakeupWord) ?
                    R.string.tts_cancel_play : R.string.tts_ignored_sms;
            DMLog.logDebug("doCancel---doSmsCallbackAction");
            // Only a SmsProcessor holder can advance the queue; with any other holder an unmatched
            // word has no effect.
            if (processorHolder instanceof SmsProcessor) {
                ((SmsProcessor) processorHolder)
                        .advanceSmsQueue(context.getResources().getString(ttsId));
            }
        }
    }

    /**
     * Calls equals on wakeupWord, so the word must be non-null; matching is exact against three
     * localized strings.
     */
    private boolean isCallbackCommand(String wakeupWord) {
        return wakeupWord.equals(context.getString(R.string.cmd_string_smsbargin_callback1))
                || wakeupWord.equals(context.getString(R.string.cmd_string_smsbargin_callback2))
                || wakeupWord.equals(context.getString(R.string.cmd_string_smsbargin_callback3));

    }

    /**
     * Six localized reply phrases; the first one is what SmsSendRetryState passes in to re-enter
     * the reply branch.
     */
    private boolean isReplyCommand(String wakeupWord) {
        return wakeupWord.equals(context.getString(R.string.cmd_string_smsbargin_reply1))
                || wakeupWord.equals(context.getString(R.string.cmd_string_smsbargin_reply2))
                || wakeupWord.equals(context.getString(R.string.cmd_string_smsbargin_reply3))
                || wakeupWord.equals(context.getString(R.string.cmd_string_smsbargin_reply4))
                || wakeupWord.equals(context.getString(R.string.cmd_string_smsbargin_reply5))
                || wakeupWord.equals(context.getString(R.string.cmd_string_smsbargin_reply6));

    }

    private boolean isRepeatCommand(String wakeupWord) {
        return wakeupWord.equals(context.getString(R.string.cmd_string_smsbargin_repeate));
    }

    /**
     * The resource string is the receiver of equals, so a null word gives false here.
     */
    private static boolean isUnreadNextCommand(Context context, String wakeupWord) {
        return context.getString(R.string.cmd_unreaded_sms_next1).equals(wakeupWord)
                || context.getString(R.string.cmd_unreaded_sms_next2).equals(wakeupWord);
    }


    /**
     * 回复短信
     */
    private void replyToSms(SmsMessage2 item) {
        // The reply only proceeds when the holder is a SmsProcessor and its send conditions pass;
        // otherwise the body, queue and CallFlow are left untouched.
        if (processorHolder instanceof SmsProcessor) {
            SmsProcessor smsProcessor = (SmsProcessor) processorHolder;
            if (!smsProcessor.checkSendConditions(true)) {
                return;
            }

            // 重置短信内容
            SmsModule.getInstance().clearSmsBody();
            SmsModule.getInstance().setSmsBodyActive(false);
            SmsModule.getInstance().getPendingSms().clear();
            SmsModule.getInstance().getPendingSms().pollFirst();

            CallFlow callFlow = CallFlow.getInstance();
            callFlow.reset();
            callFlow.attachContext(context);

            String name = item.getAddress();
            // An address equal to the number means no contact name was attached, so one is looked
            // up by number before CallFlow is filled.
            if (name.equals(item.getNumber())) {
                name = PhoneUtils.getContactNameByNumber(context, item.getNumber());
            }
            callFlow.initByNameAndNumber(name, item.getNumber());

            // Online recognition starts with the re-input prompt so the user can dictate the reply
            // body.
            smsProcessor.startOnlineAsrFlow(context.getString(R.string.tts_prompt_sms_reinput));
        }
    }

    /**
     * Reads out the first unread sms, or tells that there is none.
     */
    private void speakNextUnreadSms() {
        // Reads from SmsInbox, not from the pending queue; the list size serves as the unread
        // count passed to the notification text.
        List<SmsMessage2> smsErrorList = SmsInbox.getInstance().getMessages();
        int unreadCounts = smsErrorList.size();
        // With nothing unread, the no-unread prompt is spoken and control returns to
        // SmsIncomeProcesser.
        if (0 == unreadCounts) {
            sendWakeupMsg(context.getString(R.string.no_unreaded_sms));
            SmsIncomeProcesser subState = new SmsIncomeProcesser(handler, context, processorHolder);
            processorHolder.setListener(subState);
        } else {
            SmsMessage2 smsCurrent = smsErrorList.get(0);
            String txtReadMsg = SmsInbox.getInstance().buildNotificationText(context, smsCurrent, unreadCounts);
            // The chosen message replaces the pending queue, so a later callback, reply or repeat
            // acts on it.
            SmsModule.getInstance().getPendingSms().clear();
            SmsModule.getInstance().getPendingSms().addLast(smsCurrent);

            // The text was built with the count taken before removal: with 3 unread, the prompt is
            // built with 3 and the inbox then holds 2.
            SmsHelper.markSmsRead(context, smsCurrent);
            SmsInbox.getInstance().removeMessage(smsCurrent);
            Intent sms = new Intent("talletia.com.cn.drivermode.missedCallOrSMS");
            context.sendBroadcast(sms);
            sendRecognizationMsg("message_callback_screen", txtReadMsg);
        }
    }

    /**
     * retry, ask again
     */
    private void retryVoiceCommand() {
        // From a count of 0, the first two 4100 messages re-ask the question and the third
        // advances the SMS queue silently and resets the count.
        DMLog.logDebug("retryVoiceCommand ...screen ="
                + ScreenHistory.getInstance().peekScreen());

        if (isRetryLimitReached()) {
            resetRetryCount();
        } else {
            // Pending 8195 messages and the holder's pending tasks are dropped before the new
            // question is spoken.
            handler.removeMessages(8195);
            if (processorHolder instanceof SmsProcessor) {
                ((SmsProcessor) processorHolder).cancelPendingTasks();
            }
            String txtReadMsg = TtsPrompts.getInstance().tryAgainAsk(context);
            sendRecognizationMsg("message_callback_screen", txtReadMsg);
            retryCount += 1;
        }
    }

    private boolean isRetryLimitReached() {
        // Uses equality; the count only reaches 2 through the increment in retryVoiceCommand, and
        // resetRetryCount brings it back to 0.
        return retryCount == 2;
    }

    private void resetRetryCount() {
        DMLog.logDebug("tryAgainWhenRetryThreeTimes ....");
        if (processorHolder instanceof SmsProcessor) {
            ((SmsProcessor) processorHolder).advanceSmsQueue(null);
        }
        retryCount = 0;
    }
}
