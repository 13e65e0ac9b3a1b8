/*
 * Handles the user's answer after a new SMS is announced: read it, ignore it, or something else.
 * Engine results go to doSmsAction. It either reads the first pending message aloud, advances the
 * queue with the ignored prompt, or hands back to SmsIncomeProcesser to announce again. Plain text
 * goes to a new SmsBargainState instead. readSmsBody sets command state 3, speaks the body and
 * schedules 4132; when 38935 arrives, a SmsPromptTask runs promptMmsCallback 300 ms later, which
 * asks for a callback or reply and installs SmsBargainState.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.controller.AsrFailureCounter;
import zte.com.cn.driver.mode.controller.CommandController;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.ScreenHistory;
import zte.com.cn.driver.mode.controller.TipsManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.sms.SmsProcessor;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.sms.SmsHelper;
import zte.com.cn.driver.mode.sms.SmsInbox;
import zte.com.cn.driver.mode.sms.SmsMessage2;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/** 
 * Processor for sms receive state
 */
public class SmsReceiveState extends BaseProcessor implements MessageDispatcher {

    public SmsReceiveState(Handler handler, Context context, ProcessorHolder processerListener) {
        super(handler, context, processerListener);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResultHolder) {
		// Assumes at least one command holding at least one result; only that first result is
		// acted on.
		List<String> slot1 = engineResultHolder.commands.get(0).results;
		DMLog.logInfo("slot1=" + slot1.get(0));

		doSmsAction(slot1.get(0));
		
		AsrFailureCounter.getInstance().resetCounters();
		return true;
	}

	@Override
    public boolean handleText(String wakeupWord) {
		DMLog.logDebug("wakeupWord: " + wakeupWord);
        Integer state = CommandController.getInstance().getState();

        // Same cancel filter as SmsBargainState: outside state 3 a bare cancel word is dropped,
        // and every other word, including cancel in state 3, goes to a new SmsBargainState.
        if ((state == null || state != 3) &&
                context.getString(R.string.cmd_string_cancel).equals(
                        wakeupWord)) {
            DMLog.logDebug("actionQueue.peekFirst() != DMDefine.ACTION_START_BARGIN");
        } else {
            // The listener switches before doSmsCallbackAction, so any listener that call sets
            // replaces this one.
            SmsBargainState subState = new SmsBargainState(handler, context, processorHolder);
            processorHolder.setListener(subState);
            subState.doSmsCallbackAction(wakeupWord);
        }
		return true;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean handled = true;
        if (38935 == msg.what) {
            DMLog.logDebug("SmsMessageReceiveState handler msg DMEvent.EVENT_SMSBODY_READ");
            // Drops any pending 4132 before posting the prompt task, which calls promptMmsCallback
            // on this instance.
            handler.removeMessages(4132);

            handler.postDelayed(new SmsPromptTask(this), 300);
        } else if (4100 == msg.what) {
            retryVoiceCommand();
        } else if (20151208 == msg.what) {
            SmsModule.getInstance().setSmsIncoming(false);
            processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
            DMLog.logDebug("PROCESSOR_EVENT_BACK_TO_HOME, moveToState SmsIdleState");
        } else {
            handled = false;
        }
        return handled;
    }

    private void doSmsAction(String wakeupWord) {
        DMLog.logDebug("doSmsAction");
        DMLog.logDebug("!!command = " + wakeupWord);

		// Words are tested as read, then ignore, then anything else, with exact matching against
		// localized strings.
		if (wakeupWord.equals(context.getString(R.string.cmd_string_readsms1)) ||
				wakeupWord.equals(context.getString(R.string.cmd_string_readsms2))) {
			DMLog.logDebug("doRead.......");
			// The item may be null if the queue is empty; readSmsBody and markSmsRead
			// receive it unchecked.
			SmsMessage2 item = (SmsMessage2) SmsModule.getInstance().getPendingSms().peekFirst();
			readSmsBody(item);

			// The message is marked read and removed from the inbox after readSmsBody returns,
			// then the missedCallOrSMS broadcast is sent.
			SmsHelper.markSmsRead(context, item);
		        SmsInbox.getInstance().removeMessage(item);
			Intent sms = new Intent("talletia.com.cn.drivermode.missedCallOrSMS");
			context.sendBroadcast(sms);

            UserEventManager.getInstance().onEvent(EventId.E_ReceiveSms);
            UserEventManager.getInstance().onEvent(EventId.P_ReceiveSms_Read);
		} else if ( wakeupWord.equals(context.getString(R.string.cmd_string_ignoresms1)) ||
					wakeupWord.equals(context.getString(R.string.cmd_string_ignoresms2)) ||
					wakeupWord.equals(context.getString(R.string.cmd_string_no1))) {
			DMLog.logDebug("doIgnore ......");
			// The queue only advances when the holder is a SmsProcessor; the two events are logged
			// either way.
			if (processorHolder instanceof SmsProcessor) {
				((SmsProcessor)processorHolder).advanceSmsQueue(context.getString(R.string.tts_ignored_sms));
			}

            UserEventManager.getInstance().onEvent(EventId.E_ReceiveSms);
            UserEventManager.getInstance().onEvent(EventId.P_ReceiveSms_Ignore);
		} else {
            // Unmatched words clear the screen history and hand over to SmsIncomeProcesser to
            // announce the queued message again.
            ScreenHistory.getInstance().clearScreens();

            SmsIncomeProcesser subState = new SmsIncomeProcesser(handler, context, processorHolder);
            processorHolder.setListener(subState);
            subState.processSmsIncome();
        }
    }

    /**
     * Protected so SmsBargainState can re-read a message. It resets the tips and screen history,
     * clears the command state and sets it to 3 (which lets handleText accept a cancel word),
     * speaks the body, and schedules message 4132.
     */
    protected void readSmsBody(SmsMessage2 item) {
        // clear tips
        TipsManager.getInstance().setTipsState("tips_normal");
        Intent intentTips = new Intent("talletia.com.cn.driverMode.MainChangeTips");
        context.sendBroadcast(intentTips);
        CommandController.getInstance().clearState();
        ScreenHistory.getInstance().clearScreens();
        CommandController.getInstance().setState(Integer.valueOf(3));

        EngineRegistry.getTtsEngine().speak(item.getBody());

		// Removing before sending keeps at most one 4132 pending, due 300 ms after the latest
		// read.
		handler.removeMessages(4132);
		handler.sendEmptyMessageDelayed(4132, 300);
    }

    /**
     * prompt sms callback
     */
    final void promptMmsCallback() {
        // Called from SmsPromptTask. Recognition is stopped before the new prompt is spoken.
        // Prohibited devices get the callback-or-cancel prompt, in line with SmsBargainState
        // skipping the reply branch on them.
        EngineRegistry.stopRecognition(handler);
        if (DMApplication.isProhibitedDevice()) {
            sendRecognizationMsg("message_callback_screen",
                    context.getString(R.string.tts_prompt_mms_callback_or_cancel));
        } else {
            sendRecognizationMsg("message_callback_screen",
                    context.getString(R.string.tts_prompt_mms_callback));
        }
        // From here the next answer is handled by SmsBargainState.
        processorHolder.setListener(new SmsBargainState(handler, context, processorHolder));
    }

    /**
     * retry, ask again
     */
    private void retryVoiceCommand() {
        // Same scheme as SmsBargainState but re-asks on message_receive_screen: counts 0 and 1
        // re-ask, and count 2 advances the queue silently and resets the count.
        DMLog.logDebug("retryVoiceCommand ...screen ="
                + ScreenHistory.getInstance().peekScreen());

        if (isRetryLimitReached()) {
            resetRetryCount();
        } else {
            handler.removeMessages(8195);
            if (processorHolder instanceof SmsProcessor) {
                ((SmsProcessor)processorHolder).cancelPendingTasks();
            }
            String txtReadMsg = TtsPrompts.getInstance().tryAgainAsk(context);
            sendRecognizationMsg("message_receive_screen", txtReadMsg);
            retryCount += 1;
        }
    }

    private boolean isRetryLimitReached() {
        return retryCount == 2;
    }

    private void resetRetryCount() {
        DMLog.logDebug("tryAgainWhenRetryThreeTimes ....");
        if (processorHolder instanceof SmsProcessor) {
            ((SmsProcessor)processorHolder).advanceSmsQueue(null);
        }
        retryCount = 0;
    }
}
