/*
 * Adapts the call-name matching processor to the SMS flow: each hook it overrides replaces the
 * holder's listener with an SMS state instead of a call state. A confirmed contact goes straight
 * to SmsSendWaitState, a chosen number type goes to SmsSendRecipientState, finish returns to
 * SmsIncomeProcesser and reset to SmsContactMatchState.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.os.Handler;

import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.AbstractCallProcessor;
import zte.com.cn.driver.mode.processer.call.CallNameProcessor;

/** 
 * Processor for cws "incoming call wait state"
 */
public class IncomingCallWaitState extends CallNameProcessor {
	public IncomingCallWaitState(Handler handler, Context context,
			ProcessorHolder processerListener) {
		super(handler, context, processerListener);
		// Assigned after super() returns, so 1 replaces whatever value the parent constructor
		// left.
		serviceType = 1;
	}

	@Override
	protected void onContactConfirmed(TypeNumber typeItem) {
		SmsSendWaitState subState = new SmsSendWaitState(handler, context, processorHolder);
		// The listener is switched before onSelectionDone runs, so any listener set inside that
		// call replaces this one.
		processorHolder.setListener(subState);
		subState.onSelectionDone();
	}

	@Override
	protected void onNumTypeChosen() {
		processorHolder.setListener(new SmsSendRecipientState(handler, context, processorHolder));
	}

	@Override
	protected void finish() {
		processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
	}

	@Override
	protected void resetState() {
		processorHolder.setListener(new SmsContactMatchState(handler, context, processorHolder));
	}

	@Override
	protected AbstractCallProcessor createNextProcessor() {
		return new SmsIncomeProcesser(handler, context, processorHolder);
	}
}
