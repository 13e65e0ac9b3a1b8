/*
 * Shared base for the voice call and SMS flows: it reads speech-recognition slots, resolves them
 * to a contact and number through the CallFlow and CallCommandHandler singletons, and picks the
 * next spoken prompt and screen. callAndSmsAction branches on slot count, with one slot asking who
 * to contact, two resolving a name and three resolving a name plus a number type, while
 * callFormattedNumber handles a spoken digit string. The mode field switches wording, events and
 * the final action between calling and messaging. Retry limits live in the AsrFailureCounter
 * singleton, which the branches read, increment and reset, and the abstract on hooks let each
 * subclass react to each step.
 */
package zte.com.cn.driver.mode.processer.call;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.controller.AsrFailureCounter;
import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.controller.CommandController;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.engine.asr.BaseAsrEngine;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.sms.state.SmsSendWaitState;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driverMode.R;

public abstract class AbstractCallProcessor extends BaseProcessor implements MessageDispatcher {
    /**
     * Read only by the three-slot path: when true, a unique contact with no number of the spoken
     * type goes straight to the number-type question instead of the "number not found" prompts.
     */
    protected boolean hasSaidSmsBody = false;
    /**
     * 0 selects call prompts and wording; 1 selects SMS events, sending an SMS and SMS wording.
     * Set by subclasses.
     */
    protected int mode;

    public AbstractCallProcessor(Handler handler, Context context, ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);
        // Each new processor starts with cleared retry counters, so earlier failures do not
        // shorten the retries of a new flow.
        AsrFailureCounter.getInstance().resetCounters();
    }

    /**
     * The base consumes no service, text or result messages, and all three return false; work
     * enters through callAndSmsAction, callFormattedNumber or doCallAction.
     */
    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResultHolder) {
        return false;
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        return false;
    }


    protected void callFormattedNumber(List<RecognitionResult> recognitionResults) {
        DMLog.logDebug("callFormatedPhoneNumber......");

        // Only the first recognition result is used; slot 0 is skipped and the remaining slots are
        // joined as the number.
        RecognitionResult firstResult = recognitionResults.get(0);
        StringBuilder phoneNumBuilder = new StringBuilder();
        int count = firstResult.getResults().size();
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                String value = firstResult.getResults().get(index);
                phoneNumBuilder.append(value);
            }
        }
        String phoneNumString = phoneNumBuilder.toString().replaceAll(" ", "");
        String replaceSymbolString = "<...>";
        // replaceAll treats "<...>" as a regular expression, so any "<", three characters and ">"
        // is removed, not only that literal. Example: slots "x", "138 0000", "<num>", "1111" give
        // "1380000<num>1111" after spaces go, then "13800001111".
        phoneNumString = phoneNumString.replaceAll(replaceSymbolString, "");

        if (!"".equals(phoneNumString)) {
            phoneNumString = trimCommandSuffix(phoneNumString);
        }
        // Every entry into CallFlow in this class follows the same reset, attachContext, init
        // order before seeding a new search.
        CallFlow.getInstance().reset();
        CallFlow.getInstance().attachContext(context);
        CallFlow.getInstance().initByNumber(phoneNumString);
    }

    /**
     * Cuts the number at the first keyword found, checking keywords in list order and using that
     * keyword's first occurrence. Example: keyword K in "13800001111K" gives "13800001111". Null
     * input or input with no keyword comes back unchanged.
     */
    private String trimCommandSuffix(String originNumber) {
        if (originNumber != null) {
            List<String> keywords = getLastCmdKeywords();
            boolean isContains = false;
            int i = 0;
            for (; i < keywords.size(); i++) {
                if (originNumber.contains(keywords.get(i))) {
                    isContains = true;
                    break;
                }
            }
            if (isContains) {
                originNumber = originNumber.substring(0, originNumber.indexOf(keywords.get(i)));
            }
        }
        return originNumber;
    }

    /**
     * Built fresh on each call from localized strings; the order matters because trimCommandSuffix
     * stops at the first keyword contained.
     */
    private List<String> getLastCmdKeywords() {
        List<String> keywords = new ArrayList<>();
        keywords.add(context.getString(R.string.cmd_string_lastcmd_for_send_1));
        keywords.add(context.getString(R.string.cmd_string_lastcmd_for_send_2));
        keywords.add(context.getString(R.string.cmd_string_lastcmd_for_send_3));
        keywords.add(context.getString(R.string.cmd_string_lastcmd_for_send_4));
        keywords.add(context.getString(R.string.cmd_string_lastcmd_for_send_5));
        keywords.add(context.getString(R.string.cmd_string_lastcmd_for_send_6));
        keywords.add(context.getString(R.string.cmd_string_lastcmd_for_send_7));
        keywords.add(context.getString(R.string.cmd_string_lastcmd1));
        keywords.add(context.getString(R.string.cmd_string_lastcmd2));
        return keywords;
    }


    /**
     * Speaks the confirmation prompts for one number, opens the number list with the help prompt,
     * lets the subclass react through onCallPrompt, then clears the retry counters.
     */
    public void callOnePersonOneType(String name, String number, String type) {
        DMLog.logDebug("onCallOnePersonOneType :" + name + "|" + number + "|" + type);
        List<String> reply = mode == 0 ? TtsPrompts.getInstance().callPrompts(context, name, type, number) : TtsPrompts.getInstance().smsPrompts(context, name, type, number);
        sendRecognizationMsgList("call_select_oneperson_onetype_screen", reply);
        jumpToCallNumList(context.getString(R.string.list_help_promt_0));
        onCallPrompt();
        AsrFailureCounter.getInstance().resetCounters();
    }

    private void jumpToCallNumList(String callPrompt) {
        DMLog.logDebug("jumpToCallNumLst : prompt=" + callPrompt);
        CallCommandHandler.getInstance().cancelContactSelection(false);
        CallFlow.getInstance().showContactNumberList(context, callPrompt);
    }

    protected boolean callAndSmsAction(List<RecognitionResult> recognitionResults) {
        RecognitionResult firstResult = recognitionResults.get(0);
        int size = firstResult.getResults().size();
        // Clears any number type left by an earlier command, so a three-slot search only uses a
        // type set during this one.
        CallCommandHandler.getInstance().setCallType("");
        DMLog.logDebug("callAndSmsAction .........slotSize:" + size);
        DMLog.logDebug("%%%%first._results = " + firstResult.getResults());
        boolean handleSuccess = true;
        // Slot count chooses the path: 1 means no name was heard, 2 a name, 3 a name and number
        // type. Other sizes do nothing and still return true, and size 3 logs no user event.
        if (size == 1) {
            doCallActionOneSlot();
            EventId eventId = mode == 1 ? EventId.P_SendSms_SendSms : EventId.P_Call_Call;
            UserEventManager.getInstance().onEvent(eventId);
        } else if (size == 2) {
            handleSuccess = callTwoSlots(recognitionResults);
            EventId eventId = mode == 1 ? EventId.P_SendSms_SendToName : EventId.P_Call_CallName;
            UserEventManager.getInstance().onEvent(eventId);
        } else if (size == 3) {
            handleSuccess = callThreeSlots(recognitionResults);
        }

        return handleSuccess;
    }

    public void doCallActionOneSlot() {
        // Removes pending message 8195, stops listening and resets the command before the retry
        // prompt is chosen.
        handler.removeMessages(8195);
        BaseAsrEngine asrEngine2 = EngineRegistry.getAsrEngine();
        if (asrEngine2 != null) {
            asrEngine2.stopRecognition();
        }

        CommandController.getInstance().resetCommand();

        // race is the overall call attempt count and callTimes the inner retry count;
        // handleCallRetry picks its prompt from both.
        int race = AsrFailureCounter.getInstance().getAllCallTimes();
        int callTimes = AsrFailureCounter.getInstance().getInnerRetryTimes();

        DMLog.logDebug("doCallActionOneSlot callTimes:" + callTimes + "; count:" + race);
        handleCallRetry(race, callTimes);
    }
    /**
     * The result comes from the subclass's onUniqueMatch after CallFlow is seeded with the heard
     * names and an empty type.
     */
    private boolean callTwoSlots(List<RecognitionResult> recognitionResults) {
        List<String> namesToMatch = CallCommandHandler.getInstance().getCallNames(recognitionResults);
        CallFlow.getInstance().reset();
        CallFlow.getInstance().attachContext(context);
        CallFlow.getInstance().initByAsrNames(namesToMatch, "");
        return onUniqueMatch(namesToMatch);
    }

    private boolean callThreeSlots(List<RecognitionResult> recognitionResults) {
        List<String> namesToMatch = CallCommandHandler.getInstance().getCallNames(recognitionResults);
        onNumberSelect(recognitionResults);

        CallFlow.getInstance().reset();
        CallFlow.getInstance().attachContext(context);
        // Unlike the two-slot path, the search is narrowed by the call type held in
        // CallCommandHandler.
        CallFlow.getInstance().initByAsrNames(namesToMatch, CallCommandHandler.getInstance().getCallType());
        return handleThreeSlots(namesToMatch, hasSaidSmsBody);
    }

    private boolean handleThreeSlots(List<String> namesToMatch, boolean hasSaidMessageBody) {
        DMLog.logDebug("three slots, hasSaidSmsBody=" + hasSaidMessageBody);
        // Only the no-match case returns false; unique and multiple contacts both count as
        // handled.
        boolean doHandle = true;
        if (hasNoMatchContact()) {
            DMLog.logDebug("three slots, 没有匹配联系人 ");
            handleNameNoMatch(namesToMatch);
            doHandle = false;
        } else if (hasUniqueContact()) {
            DMLog.logDebug("three slots, 唯一联系人 ");
            handleUniqueContactSlots(hasSaidMessageBody);
        } else {
            DMLog.logDebug("three slot, 多个联系人 ");
            askYesOrNo();
        }
        return doHandle;
    }
    /**
     * bIsMatch compares the current number's type with the spoken type. Example: spoken "mobile"
     * and current item "mobile" with type count 1 goes to onSingleNumber, and count 2 to the
     * multi-location question. If the types differ, hasSaidSmsBody true routes to
     * handleUniqueContactMultiNumber; otherwise the count chooses the no-number return to home, a
     * one-alternative confirmation or a which-one question.
     */
    public void handleUniqueContactSlots(boolean hasSaidSmsBody) {
        TypeNumber item = CallFlow.getInstance().getCurTypeItem();
        if (item == null) {
            DMLog.logDebug("contact no numbers..");
            backToHomeNoContact();
        } else {
            boolean bIsMatch = item.type.equals(CallCommandHandler.getInstance().getCallType());
            int typeNum = CallFlow.getInstance().getTypeCount();

            if (typeNum > 0 && bIsMatch) {
                if (typeNum == 1) {
                    DMLog.logDebug("three slots....唯一联系人，唯一号码  ");
                    onSingleNumber();
                } else {
                    doCallThreeSlotsUniqueContactsMultiLoc();
                }
            } else {
                if (hasSaidSmsBody) {
                    DMLog.logInfo(" 唯一联系人, 多个不同类型号码  ");
                    handleUniqueContactMultiNumber();
                    AsrFailureCounter.getInstance().resetCounters();
                } else {
                    DMLog.logDebug("three slots....唯一联系人，无同类型号码  ");
                    // Same value as typeNum, so this branch is taken when the count is 0.
                    if (CallFlow.getInstance().getTypeCount() < 1) {
                        DMLog.logDebug("contact no numers for 3Slots..");

                        backToHomeNoContact();
                    } else if (typeNum == 1) {
                        doOneDiffLocNum3Slots();

                    } else {
                        doMultiDiffLocNum3Slots();
                    }
                }
            }
        }
    }
    private void doCallThreeSlotsUniqueContactsMultiLoc() {
        DMLog.logDebug("doCallThreeSlotsUniqueContactsMultiLoc..");
        // Returns without prompting if the contact has no current number.
        TypeNumber item = CallFlow.getInstance().getCurTypeItem();
        if (item == null) {
            DMLog.logErrorMessage("item == null");
            return;
        }
        // The prompt joins the call or send word, the wrapped last name, the spoken type, the
        // number label and a question suffix; onRetry then runs before the number list is shown.
        sendRecognizationMsg("call_threeslot_multiloc_uniqcontact", getCallOrSendWord() + PhoneUtils.wrapLastName(CallFlow.getInstance().getCurContactName()) + "," + CallCommandHandler.getInstance()
                .getCallType() + "," + PhoneUtils
                        .wrapPhoneLabel(context, item.number) + context.getString(R.string.tts_query_ask));
        onRetry();
        CallFlow.getInstance().showContactNumberList(context, "");
    }

    private void doOneDiffLocNum3Slots() {
        DMLog.logDebug("doOneDiffLocNum3Slots ..");
        TypeNumber item = CallFlow.getInstance().getCurTypeItem();
        if (item == null) {
            DMLog.logErrorMessage("item == null,return");
            return;
        }
        // Says the spoken type does not exist and offers the contact's one existing type, then
        // onNumberTypeChoice waits for the answer.
        sendRecognizationMsg("call_num_type_screen",
                PhoneUtils.wrapLastName(CallFlow.getInstance().getCurContactName()) + context.getString(R.string.number_not_exist_1)
                        + CallCommandHandler.getInstance().getCallType() + ","//<callType>
                        + getCallOrSendWord() + item.type
                        + context.getString(R.string.ok_or_cancel));
        onNumberTypeChoice();
        CallFlow.getInstance().showContactNumberList(context, "");
    }

    private void doMultiDiffLocNum3Slots() {
        DMLog.logDebug("doMultiDiffLocNum3Slots ..");
        // Several other types exist, so the prompt asks which one and onSelectNumberType handles
        // the choice.
        sendRecognizationMsg("call_select_num_type_screen",
                PhoneUtils.wrapLastName(CallFlow.getInstance().getCurContactName()) + context.getString(R.string.number_not_exist_1)
                        + CallCommandHandler.getInstance().getCallType() + "," // <callType >
                        + TtsPrompts.getInstance().whichOneAsk(context));
        onSelectNumberType();
        CallFlow.getInstance().showContactNumberList(context, "");
    }
    /**
     * Same contact-count split as handleThreeSlots, but a unique contact goes straight to number
     * handling without comparing types, and retry counters are cleared.
     */
    protected void handleNameResult(List<String> namesToMatch) {
        if (hasNoMatchContact()) {
            DMLog.logVerbose(" 没有匹配联系人 ");
            handleNameNoMatch(namesToMatch);
        } else if (hasUniqueContact()) {
            DMLog.logInfo(" 唯一一个联系人 ");
            handleUniqueContactMultiNumber();
            AsrFailureCounter.getInstance().resetCounters();
        } else {
            DMLog.logVerbose(" 多个联系人 ");
            askYesOrNo();
        }
    }

    /**
     * Counts come from the CallFlow search seeded just before: below 1 is no match, exactly 1 is
     * unique and above 1 is ambiguous.
     */
    private boolean hasNoMatchContact() {
        return CallFlow.getInstance().getContactCount() < 1;
    }

    private boolean hasUniqueContact() {
        return CallFlow.getInstance().getContactCount() == 1;
    }

    /**
     * An empty name list is treated like a missing name and follows handleCallRetry. With names, a
     * miss asks for the name again and counts it, and once the inner retry count exceeds 1 the
     * flow gives up, clears counters and cancels contact selection.
     */
    private void handleNameNoMatch(List<String> namesToMatch) {
        int race = AsrFailureCounter.getInstance().getAllCallTimes();
        int callTimes = AsrFailureCounter.getInstance().getInnerRetryTimes();

        if (namesToMatch.isEmpty()) {
            DMLog.logDebug("callNameNoMatchFirst callTimes:" + callTimes + "; count:" + race);
            handleCallRetry(race, callTimes);
        } else {
            DMLog.logDebug("callNameNoMatchFirst callTimes:" + callTimes + "; count:" + race);

            if (callTimes > 1) {
                String reply = context.getString(R.string.call_name_no_match_5_2);
                AsrFailureCounter.getInstance().resetCounters();
                sendWakeupMsg(reply);
                CallCommandHandler.getInstance().cancelContactSelection(true);
            } else {
                sendRecognizationMsg("call_wait_name_screen", context.getString(R.string.tts_contact_noname_ask));
                onWaitName();
                AsrFailureCounter.getInstance().countHasNameList();
            }
        }
    }

    /**
     * With one number, mode 1 sends the SMS directly and other modes confirm the call; with
     * several, the current type is offered and the number list shown. A non-null item with type
     * count 0 matches no branch and does nothing.
     */
    private void handleUniqueContactMultiNumber() {
        TypeNumber item = CallFlow.getInstance().getCurTypeItem();
        if (item == null) {
            DMLog.logDebug("contact no numbers..");
            backToHomeNoContact();
        } else if (CallFlow.getInstance().getTypeCount() == 1) {
            if (mode == 1) {
                sendSms();
            } else {
                callOnePersonOneType(CallFlow.getInstance().getCurContactName(), item.number, item.type);
            }
        } else if (CallFlow.getInstance().getTypeCount() > 1) {
            sendRecognizationMsg("call_num_type_screen",
                    getCallOrSendWord() + PhoneUtils.wrapLastName(CallFlow.getInstance().getCurContactName())
                            + "," + item.type + "," + PhoneUtils.wrapPhoneLabel(context, item.number) + context.getString(R.string.tts_query_ask));
            onNumberTypeChoice();
            jumpToCallNumList(null);
        }
    }

    private void backToHomeNoContact() {
        DMLog.logDebug("noSelectedBackToHome, isNavigating:" + NaviModule.getInstance(context).isNavigating());
        // Both branches send message 20151127 to the main screen with the no-number prompt; only
        // the third buildMessage argument differs, 1 while navigating and 11 otherwise.
        Message msgToHome = NaviModule.getInstance(context).isNavigating()
                ? buildMessage(buildBundle("main_screen", context.getString(R.string.tts_prompt_contact_without_tel)), 20151127,
                1) : buildMessage(buildBundle("main_screen", context.getString(R.string.tts_prompt_contact_without_tel)), 20151127, 11);
        sendMessage(msgToHome);
    }

    private void sendSms() {
        DMLog.logDebug("smsSend start");
        // The wait state becomes the holder's listener before onSelectionDone runs, so later input
        // goes to it.
        SmsSendWaitState next = new SmsSendWaitState(handler, context,processorHolder);
        processorHolder.setListener(next);
        next.onSelectionDone();
    }
    private String getCallOrSendWord() {
        return mode == 0 ? context.getString(R.string.call) : context.getString(R.string.cmd_string_send_message1);
    }
    private void askYesOrNo() {
        // Several contacts match: the prompts name the current candidate, onConfirm handles the
        // yes or no, and the name list is shown.
        sendRecognizationMsgList("call_yes_or_no_screen", TtsPrompts.getInstance().lookingForPrompts(context, CallFlow.getInstance().getCurContactName()));
        onConfirm();
        CallCommandHandler.getInstance().cancelContactSelection(false);
        CallFlow.getInstance().showContactNameList(context);
        AsrFailureCounter.getInstance().resetCounters();
    }

    //****************************next to 1 slot branch******************************************************

    protected void doCallAction() {
        // Same preparation as doCallActionOneSlot, but ends in handleCallFailure, whose prompts
        // say no contact exists instead of asking who to call.
        handler.removeMessages(8195);

        BaseAsrEngine asrEngine2 = EngineRegistry.getAsrEngine();
        // As in doCallActionOneSlot, listening starts only when an engine is registered.
        if (asrEngine2 != null) {
            asrEngine2.stopRecognition();
        }

        CommandController.getInstance().resetCommand();

        int race = AsrFailureCounter.getInstance().getAllCallTimes();
        int callTimes = AsrFailureCounter.getInstance().getInnerRetryTimes();

        DMLog.logDebug("doCallActionOneSlot callTimes:" + callTimes + "; count:" + race);
        handleCallFailure(race, callTimes);
    }

    /**
     * times is the inner retry count and race the overall count. Example: times 0 prompts and
     * records a null name list; times 1 with race 1 prompts again; times 1 with race 2, or times
     * 2, ends with a wake-up prompt and cleared counters.
     */
    private void handleCallFailure(int race, int times) {
        if (times == 0) {
            sendRecognizationMsg("call_wait_name_screen", context.getString(R.string.tts_prompt_no_contact_exist_for_call));
            AsrFailureCounter.getInstance().resetCounters();
            onWaitName();
            AsrFailureCounter.getInstance().countNameListNull();
        } else if (times == 1 && race < 2) {
            sendRecognizationMsg("call_wait_name_screen", context.getString(R.string.call_number_no_match_1));

            onWaitName();
            AsrFailureCounter.getInstance().countNameListNull();
        } else {
            sendWakeupMsg(context.getString(R.string.tts_call_no_match));

            AsrFailureCounter.getInstance().resetCounters();
        }
    }

    /**
     * Same three-way split as handleCallFailure with mode-dependent wording; the last branch also
     * posts ResetFlagTask, so contact selection is cancelled two seconds after the wake-up prompt
     * is sent.
     */
    private void handleCallRetry(int race, int times) {
        if (times == 0) {
            String reply = context.getString(R.string.tts_call_who_ask);
            sendRecognizationMsg("call_wait_name_screen",
                    mode == 1 ? context.getString(R.string.send_name_no_match_4_1) : reply);
            // Counters are cleared before countNameListNull, so this miss is counted from zero.
            AsrFailureCounter.getInstance().resetCounters();
            onWaitName();
            AsrFailureCounter.getInstance().countNameListNull();
        } else if (times == 1 && race < 2) {
            sendRecognizationMsg("call_wait_name_screen",  context.getString(R.string.tts_repeat_name_or_number_play));
            onWaitName();
            AsrFailureCounter.getInstance().countNameListNull();
        } else {
            String reply = context.getString(R.string.tts_call_no_match);
            sendWakeupMsg(mode == 1 ? context.getString(R.string.tts_please_wakeup_me_again) : reply);
            AsrFailureCounter.getInstance().resetCounters();
            handler.postDelayed(new ResetFlagTask(), 2000);
        }
    }

    //****************end one slots*****************************************************************************

    protected abstract void onSingleNumber();

    /**
     * The branches call these hooks, together with onSingleNumber, after sending their prompts, so
     * the call and SMS subclasses can react to each step.
     */
    protected abstract void onCallPrompt();

    protected abstract void onWaitName();

    /**
     * Its return value becomes callTwoSlots' result, and so callAndSmsAction's result for two
     * slots.
     */
    protected abstract boolean onUniqueMatch(List<String> namesToMatch);

    protected abstract void onConfirm();

    protected abstract boolean onNumberSelect(List<RecognitionResult> recognitionResults);

    protected abstract void onRetry();

    protected abstract void onSelectNumberType();

    protected abstract void onNumberTypeChoice();

    /**
     * Static, so it keeps no processor reference; postDelayed runs it on the handler's thread.
     */
    static class ResetFlagTask implements Runnable {

        @Override
        public void run() {
            CallCommandHandler.getInstance().cancelContactSelection(true);
        }
    }
}
