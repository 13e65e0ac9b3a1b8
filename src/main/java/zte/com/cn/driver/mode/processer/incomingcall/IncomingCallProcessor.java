/*
 * Routes incoming-call events for the voice engine by holding one current child processor and
 * swapping it as the call moves on. It starts with DelaySpeakProcessor, which waits for the
 * delayed prompt, and the children call setListener on this holder to move between that waiting
 * state and InCallActionProcessor. Service results and text go straight to the current child.
 * Message 12288 is handled here according to its arg1, and every other message is forwarded to the
 * child.
 */
package zte.com.cn.driver.mode.processer.incomingcall;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.call.CallerInfo;
import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.incomingcall.action.DelaySpeakProcessor;
import zte.com.cn.driver.mode.processer.incomingcall.action.InCallActionProcessor;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.sms.SmsHelper;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driverMode.R;

public class IncomingCallProcessor extends ProcessorHolder implements MessageDispatcher {

	/**
	 * Both are handed unchanged to every child processor created here, so all states post to the
	 * same engine handler.
	 */
	private final Context context;
	private final Handler handler;

	public IncomingCallProcessor(Handler engineHandler, Context ctx) {
		context = ctx;
		handler = engineHandler;
		setListener(new DelaySpeakProcessor(handler, context, this));
		// The manager is initialised here, so later calls to hangUp from rejectIncomingCall
		// have a context to work with.
		DriverModeManager.getInstance().init(context);
	}

	@Override
	public boolean handleServiceMessage(EngineResultHolder holder) {
		boolean ret = listener.handleServiceMessage(holder);
		if (ret) {
			DMLog.logDebug(listener.getClass().getName()+ " handleMessage return true");
		}
		return ret;
	}

	@Override
	public boolean handleText(String text) {
		boolean ret = listener.handleText(text);
		if (ret) {
			DMLog.logDebug(listener.getClass().getName()+ " handleBargeInResult return true");
		}
		return ret;
	}


	@Override
	public boolean handleResultMessage(Message msg) {
		DMLog.logDebug("msg.what=" + msg.what + "|state="+listener.getClass().getName());
		// Any 12288 message counts as handled, even with an arg1 not listed below, and so it never
		// reaches the current child.
		boolean ret = true;
		switch (msg.what) {
		case 12288:
			switch (msg.arg1) {
			case 12298:
				// From now on, recognition results and text are matched as answer or hang-up
				// commands.
				setListener(new InCallActionProcessor(handler, context, this));
				break;
			case 12293:
			case 12294:
				setListener(new DelaySpeakProcessor(handler, context, this));
				// drop the pending delayed incoming call prompt
				handler.removeMessages(24580);
				break;
			case 12292:
				rejectIncomingCall(CallerInfo.getInstance().getNumber());
				break;
			default:
				break;
			}
			break;
		default:
			ret = listener.handleResultMessage(msg);
			break;
		}
		DMLog.logDebug("ret =" + ret);
		return ret;
	}

	/**
	 * The SMS reply is attempted before hanging up, using the number kept by CallerInfo.
	 */
	private void rejectIncomingCall(String number) {
		DMLog.logDebug(" 免打扰开启EVENT_REJECT_CALL_INCOME");
		replyWithSms(context, number);
		// The call is hung up even when no SMS reply was sent.
		DriverModeManager.getInstance().hangUp();
	}

	/**
	 * 发送短信回复
	 */
	private void replyWithSms(Context context, String phoneNumber) {
		// A caller counts as a contact only if the lookup returns a real name. If it returns the
		// unknown-number string or just echoes the number back, no SMS is sent.
		boolean isContacted = true;
		final String recipientName = PhoneUtils.getContactNameByNumber(context, phoneNumber);
		if (recipientName.equals(context.getString(R.string.unknown_number)) || recipientName.equals(phoneNumber)) {
			isContacted = false;
		}

		// Both conditions must hold, so a valid mobile number that is not a saved contact still
		// gets no reply.
		if (PhoneUtils.isValidMobileNumber(phoneNumber) && isContacted) {
			new SmsHelper(context).sendSmsByPhoneNumber(phoneNumber, null, true);
		} else {
			DMLog.logDebug("phoneNum is " + phoneNumber + ",  not phone num, cann't reply sms");
		}
	}

}
