/*
 * Idle SMS state of the voice assistant. It reacts to an incoming SMS by silencing navigation,
 * recognition and media and then announcing the sender after a delay. It also turns recognized
 * commands into sending an SMS to a contact or to a spoken number, or into reading the first
 * unread message. Incoming messages move through SmsModule's pending queue: processSmsIncome peeks
 * at its head and posts DelayReadRunnable, which calls readFirstPendingSms a second later and
 * hands over to SmsReceiveState. Contact and number matching come from AbstractCallProcessor,
 * whose hooks are overridden here to install the next SMS state on the shared ProcessorHolder.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.content.Intent;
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
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.MusicFloatManager;
import zte.com.cn.driver.mode.controller.ScreenHistory;
import zte.com.cn.driver.mode.controller.TipsManager;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.engine.asr.BaseAsrEngine;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.AbstractCallProcessor;
import zte.com.cn.driver.mode.processer.sms.SmsProcessor;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.sms.SmsHelper;
import zte.com.cn.driver.mode.sms.SmsInbox;
import zte.com.cn.driver.mode.sms.SmsMessage2;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driverMode.R;

public class SmsIncomeProcesser extends AbstractCallProcessor {

    public SmsIncomeProcesser(Handler handler, Context ctx, ProcessorHolder holder) {
        super(handler, ctx, holder);
        mode = 1;
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder results) {
        // The return value is true only when the first result's id is 124, 125, 126 or 128.
        return handleAsrResult(results.commands);
    }


    @Override
    public boolean handleResultMessage(Message msg) {
        boolean result = true;

        switch (msg.what) {
            // The music float view is removed right after the incoming-SMS handling starts; that
            // handling only posts a delayed read, so the view is gone before the read runs.
            case 12289:
                handleSmsIncomeEvent();
                MusicFloatManager.getInstance().removeFloatView();
                break;

            case 38933:
                // Only arg1 20 starts sending; other arg1 values for 38933 return false and do not
                // reach the superclass.
                if (msg.arg1 == 20) {
                    startSendSms();
                } else {
                    result = false;
                }
                break;

            default:
                // All other codes go to AbstractCallProcessor's handling.
                result = super.handleResultMessage(msg);
                break;
        }

        return result;
    }

    private void startSendSms() {

        // Stops without any prompt unless the holder is an SmsProcessor whose send checks pass
        // (called with false).
        if (!(processorHolder instanceof SmsProcessor)
                || !((SmsProcessor) processorHolder).checkSendConditions(false)) {
            return;
        }

        UserEventManager.getInstance().onEvent(EventId.E_SendSms);
        // An empty contact list takes doCallAction, otherwise doCallActionOneSlot; both are
        // inherited from the call processor base.
        if (PhoneUtils.isContactsEmpty(context)) {
            doCallAction();
        } else {
            doCallActionOneSlot();
        }
    }

    protected boolean handleAsrResult(List<RecognitionResult> results) {
        boolean isOk = false;
        String resultId;

        // The body is marked inactive before any branch, so even an unrecognized result clears
        // that flag.
        SmsModule.getInstance().setSmsBodyActive(false);

        // Precondition: results holds at least one entry; only the first one is inspected.
        resultId = results.get(0).getResultId();
        DMLog.logDebug("resultId = " + resultId);

        // Ids 124 and 125 go through the send list, 126 sends to a spoken number and 128 reads the
        // first unread SMS; any other id returns false. Both send paths drop the previous SMS body
        // first.
        if ("124".equals(resultId) || "125".equals(resultId)) {
            SmsModule.getInstance().clearSmsBody();
            reportSendToNumberEvents();

            normalizeSendSlots(results);
            handleSendSmsList(results);
            // isOk is true whatever handleSendSmsList returned.
            isOk = true;
        } else if ("126".equals(resultId)) {
            SmsModule.getInstance().clearSmsBody();
            reportSendToNumberEvents();
            sendToSpokenNumber(results);
            isOk = true;
        } else if ("128".equals(resultId)) {
            readFirstUnreadSms();
            isOk = true;
        }
        return isOk;
    }


    private void normalizeSendSlots(List<RecognitionResult> results) {
        // The slot list of the first recognition result; the rewrite below edits it in place.
        List<String> lists = results.get(0).results;
        // Needs at least three slots; the rewrite below reads a fourth only when one is present.
        if (lists.size() > 2) {
            rewriteAsSendMessage(results);
        }
    }

    // Rewrites the slots to "send message <number> [<body>]" when the third slot is a send command.
    private void rewriteAsSendMessage(List<RecognitionResult> results) {

        String lastCmdWord;
        String msgBody;

        // Worked example: slots [w, 123, s, hi] with s recognized as a send word become
        // [send-message command, 123, hi]; with no fourth slot or an empty one they become
        // [send-message command, 123].
        String mobile = results.get(0).results.get(1);
        lastCmdWord = results.get(0).results.get(2);
        // When the third slot is not a send word the list is left untouched.
        if (CommandMatcher.isLastCommandForSend(context, lastCmdWord)) {
            //构造标签识别完语法，第三个分槽为发送
            msgBody = results.get(0).results.size() > 3 ? results.get(0).results.get(3) : null;

            // mobile and msgBody are read before clear(), since clearing the list in place would
            // lose them.
            results.get(0).results.clear();
            results.get(0).results.add(context.getString(R.string.cmd_string_send_message1));
            results.get(0).results.add(mobile);

            if (!TextUtils.isEmpty(msgBody)) {
                results.get(0).results.add(msgBody);
                DMLog.logDebug("send msg body = " + msgBody);
            }
        }
    }

    /**
     * Records the send event, then a second event chosen by DMApplication's enabled flag, the same
     * flag SmsBodyFailProcesser clears.
     */
    private void reportSendToNumberEvents() {
        UserEventManager.getInstance().onEvent(EventId.E_SendSms);
        if (DMApplication.isEnabledFlag()) {
            UserEventManager.getInstance().onEvent(EventId.P_SendSms_SendToNumWithC);
        } else {
            UserEventManager.getInstance().onEvent(EventId.P_SendSms_SendToNumber);
        }
    }

    private void sendToSpokenNumber(List<RecognitionResult> results) {
        // The send checks only gate this flow when the holder is an SmsProcessor; with any other
        // holder the number is used without checks.
        if (processorHolder instanceof SmsProcessor) {
            SmsProcessor cp = (SmsProcessor) processorHolder;
            if (!cp.checkSendConditions(false)) {
                return;
            }
        }
        // After callFormattedNumber, the current type item and contact name are read back from
        // CallFlow and passed to callOnePersonOneType with the type-number command.
        super.callFormattedNumber(results);
        TypeNumber item = CallFlow.getInstance().getCurTypeItem();
        callOnePersonOneType(CallFlow.getInstance().getCurContactName(), item.number,
                context.getString(R.string.cmd_string_call_type_number));
    }

    private boolean handleSendSmsList(List<RecognitionResult> results) {

        boolean isStartSms = false;
        // Returns false when the holder is not an SmsProcessor or its checks fail; an empty
        // contact list always counts as started, otherwise callAndSmsAction decides.
        if (!(processorHolder instanceof SmsProcessor)
                || !((SmsProcessor) processorHolder).checkSendConditions(false)) {
            return false;
        }

        UserEventManager.getInstance().onEvent(EventId.E_SendSms);
        if (PhoneUtils.isContactsEmpty(context)) {
            doCallAction();
            isStartSms = true;
        } else {
            isStartSms = callAndSmsAction(results);
        }

        return isStartSms;
    }

    private void readFirstUnreadSms() {
        List<SmsMessage2> smsUnreadedlist;

        // Index 0 of the inbox list is the message that gets read.
        smsUnreadedlist = SmsInbox.getInstance().getMessages();
        int unreadSize = smsUnreadedlist.size();
        // With no message only the no-unread prompt is spoken and the state stays as it is.
        if (unreadSize == 0) {
            sendWakeupMsg(context.getString(R.string.no_unreaded_sms));
        } else {
            SmsMessage2 first_sms = smsUnreadedlist.get(0);
            // The prompt uses the count taken before removal, e.g. 3 messages give a text built
            // from the first message and 3.
            String prompt = SmsInbox.getInstance().buildNotificationText(
                    context, first_sms, unreadSize);
            // The pending queue is replaced by just this message, which is marked read and removed
            // from the inbox before the broadcast goes out.
            SmsModule.getInstance().getPendingSms().clear();
            SmsModule.getInstance().getPendingSms().addLast(first_sms);
            SmsHelper.markSmsRead(context, first_sms);
            SmsInbox.getInstance().removeMessage(first_sms);
            Intent intent2 = new Intent("talletia.com.cn.drivermode.missedCallOrSMS");
            context.sendBroadcast(intent2);
            sendRecognizationMsg("message_callback_screen", prompt);

            // Switches to SmsBargainState before flagging the SMS as incoming.
            processorHolder.setListener(new SmsBargainState(handler, context, processorHolder));
            SmsModule.getInstance().setSmsIncoming(true);
            // Removing first keeps a single 4132 queued, sent 300 ms later.
            handler.removeMessages(4132);
            handler.sendEmptyMessageDelayed(4132, 300);
        }
    }

    @Override
    protected boolean onUniqueMatch(List<String> names) {
        // A unique name match goes straight to handleNameResult and always reports handled.
        handleNameResult(names);
        return true;
    }

    @Override
    protected boolean onNumberSelect(List<RecognitionResult> results) {
        // Slot index 2 must exist. The literal <...> is compared ignoring case: a placeholder
        // records the send-to-name event, and anything else is passed to normalizeCallType.
        boolean isPlaceholderName = results.get(0).results.get(2).equalsIgnoreCase("<...>");
        if (isPlaceholderName) {
            UserEventManager.getInstance().onEvent(EventId.P_SendSms_SendToNameWithC);
        } else {
            // normalize call result
            String callType = results.get(0).results.get(2);
            CallCommandHandler.getInstance().normalizeCallType(callType);
        }
        // Always false, whichever branch ran.
        return false;
    }

    @Override
    protected void onSingleNumber() {
        // The wait state becomes the holder's listener before onSelectionDone runs, so it is
        // already active during that call.
        SmsSendWaitState waitState = new SmsSendWaitState(handler, context, processorHolder);
        processorHolder.setListener(waitState);
        waitState.onSelectionDone();
    }


    private void handleSmsIncomeEvent() {
        DMLog.logDebug("EVENT_SMS_INCOME");

        // While incoming SMS are ignored the pending queue is emptied, so nothing queued now is
        // read later, and nothing else happens.
        if (SmsModule.getInstance().isIgnoreSmsIncoming()) {
            SmsModule.getInstance().getPendingSms().clear();
            DMLog.logDebug("return,skip new sms ..: " + ScreenHistory.getInstance().peekScreen());
            return;
        }

        // Navigation actions
        NaviModule intStream = NaviModule.getInstance(context);
        // Whether navigation was running is kept, both to close its TTS now and to pass to
        // stopNaviGuide after the beep.
        boolean nTTSflag = intStream.isNavigating();

        if (nTTSflag) {
            intStream.closeNaviTts();
        }

        // Recognition is cancelled only if an engine is registered and currently recognizing.
        BaseAsrEngine asrEngine2 = EngineRegistry.getAsrEngine();
        //停止识别引擎 asrEngine
        if (EngineRegistry.hasAsrEngine() && asrEngine2.isRecognizing()) {
            EngineRegistry.getAsrEngine().cancelRecognition();
        }

        // 播放提示音
        BeepManager.getInstance().playBeep();
        ServiceUtils.stopNaviGuide(intStream, nTTSflag);
        // Failure counters are reset so the new SMS flow starts from zero.
        AsrFailureCounter.getInstance().resetCounters();
        processSmsIncome();
    }

    public void processSmsIncome() {

        DMLog.logDebug("smsIncome");

        // Media is paused with RESUME_PAUSE_STATE. The incoming flag is set before the queue is
        // checked, and an empty queue sets it back to false.
        MediaStateManager.getInstance().pauseAll(MediaStateManager.MediaState.RESUME_PAUSE_STATE);
        SmsModule.getInstance().setSmsIncoming(true);

        // Any queued 8195 message and, for an SmsProcessor holder, its pending tasks are dropped
        // before the new read is scheduled.
        handler.removeMessages(8195);

        SmsProcessor smsProcessor;
        if (processorHolder instanceof SmsProcessor) {
            smsProcessor = (SmsProcessor) processorHolder;
            smsProcessor.cancelPendingTasks();
        }

        // Only peeks: the message stays queued, and readFirstPendingSms peeks again after one
        // second and reads whatever is at the head then.
        SmsMessage2 item = (SmsMessage2) SmsModule.getInstance().getPendingSms().peekFirst();
        if (item == null) {
            DMLog.logErrorMessage("ERROR! mmsQueue is null: smsIncome");
            // Empty queue: an error prompt is spoken and no read is posted.
            sendWakeupMsg(context.getString(R.string.tips_string_smsincome_error));
            SmsModule.getInstance().setSmsIncoming(false);
        } else {
            DMLog.logDebug("smsIncome:item.smsName=" + item.getAddress()
                    + ",item.smsNumerString=" + item.getNumber());
            handler.postDelayed(new DelayReadRunnable(this), 1000);
        }
    }

    final void readFirstPendingSms() {
        // A null head here only logs, with no prompt and no state change, unlike processSmsIncome.
        SmsMessage2 item = (SmsMessage2) SmsModule.getInstance().getPendingSms().peekFirst();
        if (item == null) {
            DMLog.logErrorMessage("ERROR! mmsQueue is null: doDelayReadSMS");
        } else {
            // Tips are reset to tips_normal and the change is broadcast before the sender prompt
            // plays.
            TipsManager.getInstance().setTipsState("tips_normal");
            Intent intent = new Intent("talletia.com.cn.driverMode.MainChangeTips");
            context.sendBroadcast(intent);

            // The address serves as the sender text for the from prompts on
            // message_receive_screen.
            String checkSmsTip = item.getAddress();
            sendRecognizationMsgList("message_receive_screen",
                    TtsPrompts.getInstance().smsComeFromPrompts(
                            context, checkSmsTip));

            // The message stays in the pending queue for SmsReceiveState.
            processorHolder.setListener(new SmsReceiveState(handler, context, processorHolder));
        }
    }

    /**
     * Each override below only swaps in a fresh SMS state on the holder: call prompt to
     * SmsSendWaitState, waiting for a name to SmsContactMatchState, confirm to
     * IncomingCallWaitState, retry to SmsComposeWaitState, number-type selection to
     * SmsRecipientConfirmState and type choice to SmsSendRecipientState.
     */
    @Override
    protected void onCallPrompt() {
        processorHolder.setListener(new SmsSendWaitState(handler, context, processorHolder));
    }

    @Override
    protected void onWaitName() {
        processorHolder.setListener(new SmsContactMatchState(handler, context, processorHolder));
    }

    @Override
    protected void onConfirm() {
        processorHolder.setListener(new IncomingCallWaitState(handler, context, processorHolder));
    }

    @Override
    protected void onRetry() {
        processorHolder.setListener(new SmsComposeWaitState(handler, context, processorHolder));
    }

    @Override
    protected void onSelectNumberType() {
        processorHolder.setListener(new SmsRecipientConfirmState(handler, context, processorHolder));
    }

    @Override
    protected void onNumberTypeChoice() {
        processorHolder.setListener(new SmsSendRecipientState(handler, context, processorHolder));
    }
}
