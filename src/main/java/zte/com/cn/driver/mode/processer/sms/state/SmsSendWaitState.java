/*
 * Final step of picking an SMS recipient: onSelectionDone reads the SmsModule SMS state and moves
 * to the matching screen. State 1 opens the body page with true. State 2 opens it with false,
 * speaks a confirmation naming the recipient and the body, and hands over to SmsInputProcesser.
 * State 3 opens the page only if it is not already open, asks for re-input and hands over to
 * SmsRetryProcesser. Any other state does nothing and keeps the current listener.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.OnePersonOneTypeProcessor;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driverMode.R;

/**
 * Processor waits for recipient of a sms
 */
public class SmsSendWaitState extends OnePersonOneTypeProcessor {

    public SmsSendWaitState(Handler handler, Context context, ProcessorHolder processerListener) {
        super(handler, context, processerListener);
		// Replaces the inherited waitPrompt with the SMS wait-name prompt; it is set after super()
		// returns.
		waitPrompt = context.getString(R.string.sms_send_wait_name);
    }

    @Override
    public void onSelectionDone() {

		switch (SmsModule.getInstance().getSmsState()) {
			case 1:
				// State 1 only opens the page; the listener stays as it is.
				SmsModule.getInstance().jumpToSmsBodyPage(context, true);
				break;
			case 2:
				List<String> prompts = buildConfirmPrompts(context);
				SmsModule.getInstance().jumpToSmsBodyPage(context, false);
				sendRecognizationMsgList("sms_body_confirm_screen", prompts);
				processorHolder.setListener(new SmsInputProcesser(handler, context, processorHolder));
				break;
			case 3:
				if (!SmsModule.getInstance().isSmsBodyOpened()) {
					SmsModule.getInstance().jumpToSmsBodyPage(context, false);
				}
				sendRecognizationMsg("sms_body_reinput_screen",
						context.getString(R.string.tts_prompt_sms_reinput));
				processorHolder.setListener(new SmsRetryProcesser(handler, context, processorHolder));
				break;
			default:
				break;
		}
    }

    /**
     * Returns two prompts: the recipient with the body, then the confirm question. When the
     * contact name equals the unknown_number string, the current type item's number is spoken
     * through wrapPhoneLabel instead. For example, an unknown name with body "ok" gives the
     * send-to prompt, the wrapped number and ", ok, ". This requires a non-null contact name, and
     * for unknown names a current type item.
     */
    private List<String> buildConfirmPrompts(Context context) {
        TypeNumber curTypeItem = CallFlow.getInstance().getCurTypeItem();
        String content = SmsModule.getInstance().getSmsBody();
        List<String> promptList = new ArrayList<String>();
        String name = CallFlow.getInstance().getCurContactName();
        if (name.equals(context.getString(R.string.unknown_number))) {
            promptList.add(context.getString(R.string.tts_sendsms_to_someone) +
                    PhoneUtils.wrapPhoneLabel(context, curTypeItem.number) + ", " + content + ", ");
            promptList.add(context.getString(R.string.tts_prompt_sms_body_confirm_2));
        } else {
            promptList.add(context.getString(R.string.tts_sendsms_to_someone) + name
                    + ", " + content + ", ");
            promptList.add(context.getString(R.string.tts_prompt_sms_body_confirm_2));
        }
        return promptList;
    }

	@Override
	protected void finish() {
		// Finishing goes back to SmsIncomeProcesser, while resetState goes to SmsContactMatchState
		// to match a name again.
		processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
	}

	@Override
	protected void resetState() {
		processorHolder.setListener(new SmsContactMatchState(handler, context, processorHolder));
	}
}
