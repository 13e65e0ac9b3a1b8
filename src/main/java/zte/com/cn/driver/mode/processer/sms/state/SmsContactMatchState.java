/*
 * Waits for a recipient name and delegates all matching to SmsIncomeProcesser. tryMatchContact
 * installs a new SmsIncomeProcesser as the listener first and returns that processor's
 * handleAsrResult verdict, while getCallWaitState supplies a further SmsIncomeProcesser.
 * showScreen returns true without drawing anything, so this state shows no screen of its own.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.AbstractCallProcessor;
import zte.com.cn.driver.mode.processer.call.AbstractCallWaitProcessor;

/** 
 * Processor for sms recipient match
 */
public class SmsContactMatchState extends AbstractCallWaitProcessor {
	public SmsContactMatchState(Handler handler, Context context,
			ProcessorHolder processerListener) {
		super(handler, context, processerListener);
	}

    @Override
    protected boolean tryMatchContact(List<RecognitionResult> resultList) {
		SmsIncomeProcesser subState = new SmsIncomeProcesser(handler, context, processorHolder);
		processorHolder.setListener(subState);
		return subState.handleAsrResult(resultList);
    }

    @Override
    protected AbstractCallProcessor getCallWaitState() {
        return new SmsIncomeProcesser(handler, context, processorHolder);
    }

	@Override
	protected boolean showScreen(String screen, boolean needTimeout) {
		return true;
	}
}
