/*
 * Lets the user pick which of the recipient's numbers to use and routes the outcome into the SMS
 * flow. A chosen number type installs SmsSendWaitState and runs its onSelectionDone at once.
 * finish returns to SmsComposeWaitState to wait for a recipient again, and resetState goes back to
 * SmsIncomeProcesser.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.os.Handler;

import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.CallNumTypeProcessor;

/** 
 * Processor for sms recipient confirm state 
 */
public class SmsRecipientConfirmState extends CallNumTypeProcessor {
	public SmsRecipientConfirmState(Handler handler, Context context,
			ProcessorHolder processerListener) {
		super(handler, context, processerListener);
	}

	@Override
	protected void onNumTypeChosen() {
		SmsSendWaitState subState = new SmsSendWaitState(handler, context, processorHolder);
		processorHolder.setListener(subState);
		subState.onSelectionDone();
	}

	@Override
	protected void finish() {
		processorHolder.setListener(new SmsComposeWaitState(handler, context, processorHolder));
	}

	@Override
	protected void resetState() {
		processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
	}
}
