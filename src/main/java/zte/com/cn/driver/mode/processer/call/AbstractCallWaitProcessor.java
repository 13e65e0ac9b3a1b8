/*
 * Drives the step where the call flow waits for a spoken contact name or number. Recognition
 * results arrive in handleServiceMessage and go through processAsrResult, which cancels, dials a
 * dictated number, or lets the subclass try a contact match before falling back to contact
 * selection. ASR status messages go through handleAsrStatus, which re-prompts or gives up using
 * the shared AsrFailureCounter singleton. Each exit hands control on by installing the processor
 * returned by the subclass's getCallWaitState() as the holder's listener, so subclasses steer the
 * flow through the three abstract methods.
 */
package zte.com.cn.driver.mode.processer.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.beep.BeepManager;
import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.controller.AsrFailureCounter;
import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driverMode.R;

/*
 * 等待用户说出联系人姓名或号码的处理器
 */
@SuppressLint("StringFormatMatches")
public abstract class AbstractCallWaitProcessor extends BaseProcessor implements MessageDispatcher {
	public AbstractCallWaitProcessor(Handler handler, Context context, ProcessorHolder processorHolder) {
		super(handler, context, processorHolder);
	}

	@Override
	public boolean handleResultMessage(Message msg) {
		// Status codes arrive in arg1. The other message codes route back to the call-wait state
		// but still return false, so the message is reported as not handled.
		switch (msg.what) {
		case 4100:
			return handleAsrStatus(msg.arg1);

		case 24580:
		case 20151201:
		case 20151207:
			DMLog.logDebug("msg.what is:" + msg.what);
			onBackToHomeHook();
			return false;
			
		// Unlike the other back-to-home codes, this one also speaks the cancel prompt and cancels
		// any contact selection before switching state.
		case 20151208:
			DMLog.logDebug("PROCESSOR_EVENT_BACK_TO_HOME");
			sendWakeupMsg(context.getString(R.string.tts_cancel_play));
			CallCommandHandler.getInstance().cancelContactSelection(true);
			onBackToHomeHook();
			return false;
		}
		return false;
	}

	// 模板方法
	@Override
	protected void onBackToHomeHook() {
		// Installs whatever processor the subclass returns, so each call asks getCallWaitState()
		// for the next listener.
		DMLog.logErrorMessage("moveToIdle..");
		processorHolder.setListener(getCallWaitState());
	}

	@Override
	public boolean handleServiceMessage(EngineResultHolder engineResult) {
		// Always reports the result as handled. The list must hold at least one result with at
		// least one slot, because processAsrResult reads index 0 of both without checking.
		processAsrResult(engineResult.commands);
		return true;
	}

	@Override
	public boolean handleText(String text) {
		return false;
	}

	private void processAsrResult(List<RecognitionResult> resultList) {
		String resultString1 = resultList.get(0).results.get(0);
		int confidence = resultList.get(0).getConfidence();
		String resultId = resultList.get(0).getResultId();

		DMLog.logDebug("resultId = " + resultId + " ,slots1 = " + resultString1 + " ,confidence = " + confidence);
		// A cancel needs both a cancel phrase and a confidence above 5000. A cancel phrase at 5000
		// or below falls through to the number and contact checks.
		if (CommandMatcher.isCancelCommand(context, resultString1) && (confidence > 5000)) {
			sendWakeupMsg(context.getString(R.string.tts_cancel_play));
			CallCommandHandler.getInstance().cancelContactSelection(true);
			onBackToHomeHook();
		} else if ("1190".equals(resultId)) {
			dialFormattedNumber(resultList);
		} else if (!tryMatchContact(resultList)) {
			handleContactSelection(resultList);
		}
	}

	private void dialFormattedNumber(List<RecognitionResult> resultList) {
		DMLog.logDebug("call_wait_name_formated_phone_number......");
		StringBuilder stringBuilder = new StringBuilder();
		RecognitionResult result = resultList.get(0);
		// Joins every slot in order and then strips spaces, so slots "12 3" and "45" give "12345"
		// before CallFlow is initialised with it.
		for (int index = 0; index < result.results.size(); ++index) {
			stringBuilder.append(result.results.get(index));
		}
		String numberString = stringBuilder.toString().replaceAll(" ", "");
		CallFlow.getInstance().attachContext(context);
		CallFlow.getInstance().initByNumber(numberString);
		TypeNumber typeNumber = CallFlow.getInstance().getCurTypeItem();
		AbstractCallProcessor callWaitState = getCallWaitState();
		// When showScreen returns false nothing is dialled and the listener is left unchanged.
		if (showScreen(typeNumber.number, false)) {
			callWaitState.callOnePersonOneType(CallFlow.getInstance().getCurContactName(), typeNumber.number,
					context.getString(R.string.prompt_call_typepart16));
		}
	}

	private void handleContactSelection(List<RecognitionResult> resultList) {
		AbstractCallProcessor callWaitState = getCallWaitState();
		// With an empty address book the call-wait state takes over at once and the recognised
		// text is not used.
		if (PhoneUtils.isContactsEmpty(context)) {
			processorHolder.setListener(callWaitState);
			callWaitState.doCallAction();
		} else if (!resultList.isEmpty()) {
			RecognitionResult result = resultList.get(0);
			int slotSize = result.results.size();
			// Clears any call type left from an earlier command before the names are resolved.
			CallCommandHandler.getInstance().setCallType("");
			DMLog.logDebug("doActionCallWaitName .........slotSize:"+slotSize);
			DMLog.logDebug("%%%%first._results = "+ result.results);
			// A single slot is treated as a list of names: CallFlow is reset, given the context
			// and filled from those names before the call-wait state receives them. Several slots
			// go to doCallActionOneSlot instead.
			if (slotSize == 1) {
				List<String> names = CallCommandHandler.getInstance().getResultNames(resultList);
				CallFlow.getInstance().reset();
				CallFlow.getInstance().attachContext(context);
				CallFlow.getInstance().initByAsrNames(names, "");
				processorHolder.setListener(callWaitState);
				callWaitState.onUniqueMatch(names);
			} else {
				processorHolder.setListener(callWaitState);
				callWaitState.doCallActionOneSlot();
			}
		}
	}

	private boolean handleAsrStatus(int asrStatus) {
		boolean isHandled = true;
		int totalCount = AsrFailureCounter.getInstance().getAllCallTimes();
		// Status 2 re-prompts while the no-input counter is below 4, so counts 0 through 3 each
		// get one more prompt. At 4 the flow beeps, returns to the call-wait state and clears the
		// counters.
		if (asrStatus == 2) {
			DMLog.logDebug("tryAgainNew asrNoInput:" + AsrFailureCounter.getInstance().getNoInputTimes() + "; count:"
					+ totalCount);			
			if (AsrFailureCounter.getInstance().getNoInputTimes() < 4) {
				sendRecognizationMsg("call_wait_name_screen", context.getString(R.string.tts_contact_noname_ask));
				AsrFailureCounter.getInstance().countNoInput();
			} else {
				BeepManager.getInstance().playErrorBeep();
				sendWakeupMsg("");
				AbstractCallProcessor callWaitState = getCallWaitState();
				processorHolder.setListener(callWaitState);
				AsrFailureCounter.getInstance().resetCounters();
			}
		} else if (asrStatus == 17) {
			retryLowConfidence(totalCount);
		} else {
			// Any other status is left to the caller by returning false.
			isHandled = false;
		}
		return isHandled;
	}

	private void retryLowConfidence(int totalCount) {
		int lowConfidenceTimes = AsrFailureCounter.getInstance().getLowConfidenceTimes();
		DMLog.logDebug("tryAgainNew asrNoMatchLowConfidence:" + lowConfidenceTimes + "; count:" + totalCount);
		// Re-prompts on the first low-confidence result, and on the second only while the total
		// count is below 2. For example, lowConfidenceTimes 1 with totalCount 1 re-prompts, while
		// 1 with totalCount 2, or any value of 2 or more, gives up.
		if (lowConfidenceTimes != 0 && (lowConfidenceTimes != 1 || totalCount >= 2)) {
			BeepManager.getInstance().playErrorBeep();
			sendWakeupMsg("");
			AbstractCallProcessor callWaitState = getCallWaitState();
			processorHolder.setListener(callWaitState);
			AsrFailureCounter.getInstance().resetCounters();
			// Contact selection is cancelled 2000 ms after giving up, through the processor's
			// handler, rather than at once.
			handler.postDelayed(new StopCommandTask(), 2000);
		} else {
			sendRecognizationMsg("call_wait_name_screen", context.getString(R.string.tts_repeat_name_or_number_play));
			AsrFailureCounter.getInstance().countLowConfidence();
		}
	}

	// 延迟取消联系人选择
	static class StopCommandTask implements Runnable {
		@Override
		public void run() {
			// Static nested task, so the delayed post keeps no reference to the processor.
			CallCommandHandler.getInstance().cancelContactSelection(true);
		}
	}

	/**
	 * Called afresh at each transition; the returned processor becomes the holder's listener and
	 * receives the follow-up call.
	 */
	protected abstract AbstractCallProcessor getCallWaitState();

	/**
	 * Gates dialing in dialFormattedNumber: the number is called only when this returns true.
	 */
	protected abstract boolean showScreen(String name, boolean needTts);

	/**
	 * Returns true when the subclass has handled the result itself; false sends the result on to
	 * contact selection.
	 */
	protected abstract boolean tryMatchContact(List<RecognitionResult> resultList);
}
