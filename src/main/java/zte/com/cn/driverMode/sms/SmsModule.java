/*
 * Singleton holding the voice-SMS state: the body being composed, cancel flag, send step,
 * body-screen visibility, module-active flag and the queue of missed incoming SMS. register
 * installs three receivers. Two of them, SmsBodyReceiver and the visibility receiver, call back
 * into this instance; DMSmsReceiver keeps the handler value current at that moment. setHandler
 * must therefore come before register. DMSmsReceiver fills missedSmsQueue and SmsBodyReceiver
 * grows smsBody. getSmsState and getSendSmsPrompts read them to choose the next prompt, and
 * jumpToSmsBodyPage opens the matching body screen.
 */
package zte.com.cn.driverMode.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.call.CallManager;
import zte.com.cn.driverMode.call.CallTypeItem;
import zte.com.cn.driverMode.controller.ControllerGate;
import zte.com.cn.driverMode.controller.DialController;
import zte.com.cn.driverMode.controller.TtsController;
import zte.com.cn.driverMode.engine.asr.AsrStatus;
import zte.com.cn.driverMode.navi.ui.amap.AmapSmsBodyActivity;
import zte.com.cn.driverMode.navi.ui.baidu.BaiduSmsBodyActivity;
import zte.com.cn.driverMode.navi.ui.publicamap.PublicAmapSmsBodyActivity;
import zte.com.cn.driverMode.navi.NaviController;
import zte.com.cn.driverMode.navi.map.NaviMapApp;
import zte.com.cn.driverMode.navi.map.NaviMapManager;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.DMService;
import zte.com.cn.driverMode.service.ServiceHelper;
import zte.com.cn.driverMode.utils.ContactUtils;
import zte.com.cn.driverMode.utils.Logger;

public class SmsModule {
	/* SmsModule Instance */
	private static SmsModule instance = new SmsModule();

	private SmsModule$SmsBodyReceiver smsBodyReceiver;
	private DMSmsReceiver smsReceiver;
	private SmsModule$SmsBodyActivityVisibilityReceiver visibilityReceiver;

	/**
	 * for sending sms
	 */
	private boolean isCancleSmsSend = false; // the state to check if receive
												// Cancel cmd when sending sms
	private int sendStep = 0; // step counter while sending sms

	/**
	 * for reply or new sms
	 */
	private boolean waitingSmsBody = false; // indicate if waiting for sms
											// content
	String smsBody = "";
	private boolean isSmsBodyShow = false;

	private boolean smsStarted = false;
	private boolean isSmsModuleActive = false;

	private int promptIndex = 0;

	/**
	 * Filled by DMSmsReceiver with addLast and returned by reference, so callers change this same
	 * list.
	 */
	private LinkedList<SmsRecord> missedSmsQueue = new LinkedList<SmsRecord>();

	/**
	 * Package-private so SmsBodyReceiver can post through it. It is null until setHandler runs.
	 */
	Handler handler;

	public LinkedList<SmsRecord> getMissedSmsQueue() {
		return missedSmsQueue;
	}

	/**
	 * Constructor
	 */
	private SmsModule() {
	}

	public static SmsModule getInstance() {
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * DMSmsReceiver copies the handler field at this point, so a later setHandler does not reach
	 * it. SmsSender.init runs only on API level 19 and above.
	 */
	public void register(Context context) {
		registerSmsBodyReceiver(context);
		registerSmsReceiver(context);
		registerVisibilityReceiver(context);
		if (Build.VERSION.SDK_INT >= 19) {
			SmsSender.init(context);
		}
	}

	/**
	 * Each receiver is skipped if register never created it.
	 */
	public void unregister(Context context) {
		if (smsBodyReceiver != null) {
			context.unregisterReceiver(smsBodyReceiver);
		}
		if (smsReceiver != null) {
			context.unregisterReceiver(smsReceiver);
		}
		if (visibilityReceiver != null) {
			context.unregisterReceiver(visibilityReceiver);
		}
	}

	/**
	 * Returns true, meaning ignore, when any of the four checks holds. smsModuleNotIdle is true
	 * when the module is not active, so incoming SMS are handled only while it is active. Example:
	 * navigation idle, dialer idle, no dial pad, module active gives false.
	 */
	public boolean isIgnoreSmsIncoming() {
		boolean naviNotIdle = !NaviController.getInstance(null)
				.isIdle();
		boolean callControllerNotIdle = !DialController.getInstance().isIdle();
		boolean smsModuleNotIdle = !getInstance().isSmsModuleActive();
		boolean isDialPad = (DialController.getInstance().isDialPad());
		boolean ret = (naviNotIdle || callControllerNotIdle || smsModuleNotIdle || isDialPad);

		Logger.info("isIgnoreSmsIncoming return: " + ret);
		if (ret) {
			Logger.info("naviNotIdle: " + naviNotIdle);
			Logger.info("callControllerNotIdle: " + callControllerNotIdle);
			Logger.info("smsModuleNotIdle: " + smsModuleNotIdle);
			Logger.info("isDialPad: " + isDialPad);
		}
		return ret;
	}

	private void registerSmsBodyReceiver(Context context) {
		smsBodyReceiver = new SmsModule$SmsBodyReceiver(this);
		IntentFilter smsBodyFilter = new IntentFilter();
		smsBodyFilter.addAction("talletia.com.cn.driverMode.SmsBody");
		registerAppReceiver(context, smsBodyReceiver, smsBodyFilter);
	}

	private void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33, dynamic receivers declare whether other apps may reach them.
		// RECEIVER_NOT_EXPORTED limits these internal actions to this app.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	private void registerSmsReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Priority 1000 ranks this receiver early among receivers of the ordered SMS broadcast.
		intentFilter.setPriority(1000);
		smsReceiver = new DMSmsReceiver(handler);
		context.registerReceiver(smsReceiver, intentFilter);
	}

	protected void registerVisibilityReceiver(Context context) {
		visibilityReceiver = new SmsModule$SmsBodyActivityVisibilityReceiver(this);
		IntentFilter smsBodyFilter = new IntentFilter();
		smsBodyFilter.addAction("talletia.com.cn.driverMode.SmsBodyActivityOnPause");
		registerAppReceiver(context, visibilityReceiver, smsBodyFilter);
	}

	public boolean isCancelSmsSend() {
		return isCancleSmsSend;
	}

	public void setCancelSmsSend(boolean isCancleSmsSend) {
		this.isCancleSmsSend = isCancleSmsSend;
	}

	/**
	 * Pre-increments the step, so the first call after setSendStep(0) returns 1.
	 */
	public int nextSendStep() {
		sendStep++;
		return sendStep;
	}

	public void setSendStep(int sendStep) {
		this.sendStep = sendStep;
	}

	public void setWaitingSmsBody(boolean waitingSmsBody) {
		this.waitingSmsBody = waitingSmsBody;
	}

	public String getSmsBody() {
		return smsBody;
	}

	public void clearSmsBody() {
		smsBody = "";
	}

	public boolean isSmsBodyVisible() {
		return isSmsBodyShow;
	}

	public void setSmsBodyVisible(boolean isSmsBodyShow) {
		this.isSmsBodyShow = isSmsBodyShow;
	}

	/**
	 * Returns exactly two items: the current body, then the confirmation prompt.
	 */
	public ArrayList<String> getSmsBodyConfirmList(Context context) {
		ArrayList<String> confirmSmsList = new ArrayList<String>();
		confirmSmsList.add(smsBody);
		confirmSmsList.add(context.getString(R.string.tts_prompt_sms_body_confirm_2));
		return confirmSmsList;
	}

	/**
	 * Builds a '|'-separated list of nine input commands followed by seven cancel commands.
	 * cancel2 comes last, so there is no trailing separator.
	 */
	public String getSmsBargeinCommands(Context context) {
		StringBuilder sb = new StringBuilder();

		// input commands
		sb.append(context.getString(R.string.cmd_string_smsbargin_callback1)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_callback2)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_callback3)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_reply1)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_reply2)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_reply3)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_reply4)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_reply5)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_reply6)).append('|');

		// cancel commands
		sb.append(context.getString(R.string.cmd_string_smsbargin_cancel1)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_cancel3)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_cancel4)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_cancel5)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_cancel6)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_cancel7)).append('|')
				.append(context.getString(R.string.cmd_string_smsbargin_cancel2));

		return sb.toString();
	}

	public void sendSmsReply(Context context, String phoneNum) {
		String name = ContactUtils.getDisplayName(context, phoneNum);
		// The number counts as a contact only when the lookup returned neither the unknown label
		// nor the number itself. A reply is sent only to a valid phone number that is a contact,
		// with null content and the flag set to true.
		boolean isContact = !(name.equals(context.getString(R.string.unknown_number)) || name
				.equals(phoneNum));
		if (!ContactUtils.isPhoneNumber(phoneNum) || !isContact) {
			Logger.debug("phoneNum is " + phoneNum + ",  not phone num, cann't reply sms");
		} else {
			SmsSender smsSender = new SmsSender(context);
			smsSender.send(phoneNum, null, true);
		}
	}

	public void sendSms(Context context, String number, String content) {
		SmsSender smsSender = new SmsSender(context);
		smsSender.send(number, content, false);
	}

	public void setPromptIndex(int promptIndex) {
		this.promptIndex = promptIndex;
	}

	public int getPromptIndex() {
		return promptIndex;
	}

	/**
	 * Returns 0 when there is no current call target or a speech engine is missing, and 2 when a
	 * body is already captured. With no body, it returns 3 if audio focus has not been requested
	 * yet and 1 if it has. Example: body "ok" gives 2 whatever the focus. waitingSmsBody is set
	 * whenever a target exists.
	 */
	public int getSmsState() {
		CallTypeItem typeItem = CallManager.getInstance().getCurrentTypeItem();
		if (typeItem == null) {
			Logger.error("typeItem == null,return");
			return 0;
		}
		Logger.debug("typeItem.numString = " + typeItem.numString);

		// init sms body manager, start body capture
		SmsModule.getInstance().setWaitingSmsBody(true);
		boolean hasSaidSmsBody = DMApplication.isAudioFocusRequested();
		String smsStr = SmsModule.getInstance().getSmsBody();
		Logger.debug("hasSaidSmsBody=" + hasSaidSmsBody + ", smsBody=" + smsStr);

		// has sms body
		if (!smsStr.isEmpty()) {
			return 2;
		} else if (!hasSaidSmsBody) {
			// speech engines not ready
			if (TtsController.getInstance().getEngine() == null || DMService.getAsrEngine() == null
					|| DMService.getSpeechService() == null) {
				return 0;
			}
			return 3;
		} else {
			return 1;
		}
	}

	public List<String> getSendSmsPrompts(Context context) {
		CallTypeItem typeItem = CallManager.getInstance().getCurrentTypeItem();
		String smsStr = SmsModule.getInstance().getSmsBody();

		List<String> confirmList = new ArrayList<String>();
		String strName = CallManager.getInstance().getContactName();
		// Reads typeItem.numString in this branch, so a current CallTypeItem is required here.
		if (strName.equals(context.getString(R.string.unknown_number))) {
			confirmList.add(context.getString(R.string.tts_sendsms_to_someone)
					+ ServiceHelper.getNameByNumber(context, typeItem.numString) + ", " + smsStr
					+ ", ");
			confirmList.add(context.getString(R.string.tts_prompt_sms_body_confirm_2));
		} else {
			confirmList.add(context.getString(R.string.tts_sendsms_to_someone) + strName + ", "
					+ smsStr + ", ");
			confirmList.add(context.getString(R.string.tts_prompt_sms_body_confirm_2));
		}

		return confirmList;
	}

	/**
	 * Needs a current call target, otherwise it returns without changes. It disables
	 * ControllerGate, resets the send step and starts the body screen. The intent carries contact,
	 * number, body (or the reinput prompt when the body is empty) and the status flag. Finally it
	 * marks the body visible and sets ASR status 20.
	 */
	public void jumpToSmsBodyPage(Context context, boolean smsStatus) {
		Logger.debug("jumpToSmsBodyPage");

		CallTypeItem item = CallManager.getInstance().getCurrentTypeItem();
		if (item == null) {
			Logger.error("item == null,return");
			return;
		}

		ControllerGate.getInstance().setEnabled(false);
		setSendStep(0);
		setWaitingSmsBody(true);

		// jump to sms body page
		Intent smsIntent = createSmsBodyIntent(context);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putString("SMS_CONTACT", CallManager.getInstance().getContactName());
		bundle.putString("SMS_NUMBER", item.numString);
		String smsBody = getSmsBody();
		bundle.putString("SMS_BODY",
				smsBody.isEmpty() ? context.getString(R.string.tts_prompt_sms_reinput) : smsBody);
		bundle.putBoolean("SMS_STATUS", smsStatus);
		smsIntent.putExtras(bundle);
		context.startActivity(smsIntent);

		// Cleared again by SmsBodyActivityVisibilityReceiver when the body screen pauses.
		setSmsBodyVisible(true);

		AsrStatus.setStatus(20);
	}

	/**
	 * While map navigation is active, the screen is picked by the current map app's package name,
	 * with a default screen for other packages. Otherwise DMSmsBodyActivity is used.
	 */
	private Intent createSmsBodyIntent(Context context) {
		Intent smsIntent;
		if (NaviController.getInstance(
				context).isMapNavi()) {
			NaviMapApp app = NaviMapManager.getInstance().getCurrentApp();
			if ("com.baidu.BaiduMap".equals(app.getPackageName())) {
				smsIntent = new Intent(context, BaiduSmsBodyActivity.class);
			} else if (app.getPackageName().equals("com.autonavi.minimap")) {
				smsIntent = new Intent(context, PublicAmapSmsBodyActivity.class);
			} else {
				smsIntent = new Intent(context, AmapSmsBodyActivity.class);
			}
		} else {
			smsIntent = new Intent(context, DMSmsBodyActivity.class);
		}
		return smsIntent;
	}

	/**
	 * Picked up, for example, by the help receiver that UnReadedSmsActivity registers while it is
	 * resumed.
	 */
	public void showHelpTips(Context context, String text) {
		Intent intent = new Intent("talletia.com.cn.driverMode.changeHelpView");
		intent.putExtra("Tips", text);
		context.sendBroadcast(intent);
	}

	public boolean isSmsStarted() {
		return smsStarted;
	}

	public void setSmsStarted(boolean smsStarted) {
		this.smsStarted = smsStarted;
	}

	public boolean isSmsModuleActive() {
		return isSmsModuleActive;
	}

	public void setSmsModuleActive(boolean isSmsModuleActive) {
		this.isSmsModuleActive = isSmsModuleActive;
	}

}
