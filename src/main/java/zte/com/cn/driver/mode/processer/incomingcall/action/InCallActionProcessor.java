/*
 * Handles the user's spoken reply while a call is ringing or off hook. Recognised text is compared
 * with the answer, hang-up and hang-up-with-SMS command strings, mapped to ids 2001, 2002 or 2003,
 * and run. Anything else re-arms listening or returns to DelaySpeakProcessor. It moves the owning
 * holder between states through processorHolder.setListener and posts its follow-up work to the
 * shared engine handler.
 */
package zte.com.cn.driver.mode.processer.incomingcall.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import zte.com.cn.driver.mode.call.CallerInfo;
import zte.com.cn.driver.mode.controller.BluetoothController;
import zte.com.cn.driver.mode.controller.CommandController;
import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.ScreenHistory;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.sms.SmsHelper;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class InCallActionProcessor extends BaseProcessor implements MessageDispatcher {

	public InCallActionProcessor(Handler handler, Context context, ProcessorHolder holder) {
		super(handler, context, holder);
	}

	@Override
	public boolean handleServiceMessage(EngineResultHolder holder) {
		// Only the first result of the first command is used, so the holder must carry at least
		// one of each. The result is always reported as handled.
		final String text = holder.commands.get(0).results.get(0);
		handleText(text);
		return true;
	}

	@Override
	public boolean handleText(String text) {
		String commandId = text;

		// The checks run in this order, so text listed as both an accept and a hang-up string
		// answers the call. Unmatched text is passed on unchanged as the id, which then falls to
		// the default branch.
		if (isAcceptCommand(text)) {
			commandId = "2001";
		} else if (isHangUpCommand(text)) {
			commandId = "2002";
		} else if (isHangUpAndSmsCommand(text)) {
			commandId = "2003";
		}

		runInCallCommand(commandId);
		return true;
	}

	
	@Override
	public boolean handleResultMessage(Message msg) {

		boolean ret = true;
		// The caller's display name is looked up for every message, though only the 4100 and 4115
		// branches use it.
		final String name = CallerInfo.getInstance().getDisplayName(context);
		switch (msg.what) {
		case 4100:
		case 4115:
			DMLog.logDebug("msg.what:" + msg.what);

			// Recognition is stopped before the answer-or-reject prompt is sent again on
			// call_receive_screen.
			EngineRegistry.stopRecognition(handler);
			sendRecognizationMsgList("call_receive_screen", TtsPrompts.getInstance().answerOrRejectPrompts(context, name));
			break;
		case 20151208:
			DMLog.logDebug("msg.what:" + msg.what);
			// Returns the holder to the waiting state; any other message is left unhandled.
			processorHolder.setListener(new DelaySpeakProcessor(handler, context, processorHolder));
			break;

		default:
			ret = false;
			break;
		}

		return ret;
	}

	/**
	 * 通话ASR结果处理
	 */
	private void runInCallCommand(String commandId) {
		DMLog.logDebug("doIncallAction--commandId=" + commandId);
		switch (commandId) {
		case "2003":
			// The SMS is sent before hanging up, and hangUpCall(true) picks the spoken text that
			// mentions the reply.
			SmsHelper smsHelper = new SmsHelper(context);
			String phoneNumber = CallerInfo.getInstance().getNumber();
			smsHelper.sendSmsByPhoneNumber(phoneNumber, null, true);
			hangUpCall(true);
			break;
		case "2002":
			hangUpCall(false);
			UserEventManager.getInstance().onEvent(EventId.E_IncomingCall);
			UserEventManager.getInstance().onEvent(EventId.P_IncomingCall_Reject);
			break;
		case "2001":

			// After answering, pending SMS replies, queued 8195 messages, recognition, the command
			// controller and the screen history are all reset.
			DriverModeManager.getInstance().answerCall();
			resetCallState();
			UserEventManager.getInstance().onEvent(EventId.E_IncomingCall);
			UserEventManager.getInstance().onEvent(EventId.P_IncomingCall_Answer);
			break;
		default:
			// Off hook, unrecognised speech only restarts the in-call wakeup (24577) for the hang-up
			// words. While ringing it clears the screen history and posts 12288/38936 to the engine
			// handler, whose 24580 prompt DelaySpeakProcessor speaks.
			if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
				handler.sendEmptyMessage(24577);
				break;
			}
			ScreenHistory.getInstance().clearScreens();
			processorHolder.setListener(new DelaySpeakProcessor(handler, context, processorHolder));
			Message msg = handler.obtainMessage();
			msg.what = 12288;
			msg.arg1 = 38936;
			handler.sendMessage(msg);
			break;
		}
	}

	/**
	 * 挂断电话
	 *
	 * @param replySms 是否回复短信
	 */
	private void hangUpCall(final boolean replySms) {
		// With Bluetooth connected the call is simply hung up. Otherwise a spoken message is
		// sent and the flow goes back to DelaySpeakProcessor.
		if (BluetoothController.getInstance().isConnected()) {
			DriverModeManager.getInstance().hangUp();
		} else {
			
			String tts = replySms ?
					context.getString(R.string.hangoff_sendSms) :
					context.getString(R.string.ignored_incomingcall);
			// The speech goes in a bundle on a message built with 20151127 and 13, with arg2 set
			// to 4. Only in this branch does the holder go back to DelaySpeakProcessor.
			Message msg = buildMessage(buildBundle(null, tts), 20151127, 13);
			msg.arg2 = 4;
			sendMessage(msg);
			processorHolder.setListener(new DelaySpeakProcessor(handler, context, processorHolder));
		}
	}

	/**
	 * Each matcher loads its strings again on every call and needs an exact, case-sensitive match.
	 */
	private boolean isHangUpCommand(final String text) {
		return text.equals(context.getString(R.string.cmd_string_hangoff1))
				|| text.equals(context.getString(R.string.cmd_string_hangoff2))
				|| text.equals(context.getString(R.string.cmd_string_hangoff3))
				|| text.equals(context.getString(R.string.cmd_string_hangoff4))
				|| text.equals(context.getString(R.string.cmd_string_hangoff5))
				|| text.equals(context.getString(R.string.cmd_string_hangoff6));
	}

	private boolean isAcceptCommand(final String text) {
		return text.equals(context.getString(R.string.cmd_string_accept1))
				|| text.equals(context.getString(R.string.cmd_string_accept2))
				|| text.equals(context.getString(R.string.cmd_string_accept3))
				|| text.equals(context.getString(R.string.cmd_string_accept4))
				|| text.equals(context.getString(R.string.cmd_string_accept5));
	}

	private boolean isHangUpAndSmsCommand(final String text) {
		return text.equals(context.getString(R.string.cmd_hangoff_and_sendsms))
				|| text.equals(context.getString(R.string.cmd_hangoff_and_sendsms1))
				|| text.equals(context.getString(R.string.cmd_hangoff_and_sendsms2));
	}

	 
	 /**
	  * Runs only after a call is answered.
	  */
	 private void resetCallState() {
	        // 清理短信待回复列表
	        SmsModule.getInstance().getPendingSms().clear();
	        handler.removeMessages(8195);
	        EngineRegistry.stopRecognition(handler);
	        // 重置	commandcontroller
	        CommandController.getInstance().reset();
	        // 清理历史屏幕记录
	        ScreenHistory.getInstance().clearScreens();
	    }

}
