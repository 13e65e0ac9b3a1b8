/*
 * Turns navigation, call, SMS, settings and help requests into activity launches, voice-engine
 * state changes and calls back into DMService. Requests are queued as Messages on a private
 * UIHandler through dispatchMessage or dispatchMessageWithData. Private jump methods route each
 * request by its integer UI type. Three broadcast receivers are added by registerReceivers and
 * removed by unregisterReceivers, and those two calls must be paired on the same instance. The
 * inNoWakeupActivity and inHomeActivity flags are shared with the rest of the service through
 * getters and setters, and the static active flag is shared by every instance.
 */
package zte.com.cn.driverMode.controller;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.call.CallManager;
import zte.com.cn.driverMode.call.MissedCallActivity;
import zte.com.cn.driverMode.controller.audio.AudioBookController2;
import zte.com.cn.driverMode.engine.asr.AsrStatus;
import zte.com.cn.driverMode.engine.asr.WakeupEngine;
import zte.com.cn.driverMode.engine.tts.TtsEngine;
import zte.com.cn.driverMode.help.HelpActivity;
import zte.com.cn.driverMode.stats.EventTracker;
import zte.com.cn.driverMode.stats.StatsEvent;
import zte.com.cn.driverMode.navi.NaviManager;
import zte.com.cn.driverMode.navi.poi.PoiInfo;
import zte.com.cn.driverMode.query.DMQueryActivityNoBlock;
import zte.com.cn.driverMode.service.AddressList;
import zte.com.cn.driverMode.service.AutoReplyStore;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.DMService;
import zte.com.cn.driverMode.service.JumpRequest;
import zte.com.cn.driverMode.setting.DMPopSelectListActivity;
import zte.com.cn.driverMode.setting.DMSettingsActivity;
import zte.com.cn.driverMode.sms.SmsModule;
import zte.com.cn.driverMode.sms.UnReadedSmsActivity;
import zte.com.cn.driverMode.sms.UnreadSmsStore;
import zte.com.cn.driverMode.ui.DMConfirmDialog;
import zte.com.cn.driverMode.ui.DMCrashDialog;
import zte.com.cn.driverMode.ui.HomeActivity;
import zte.com.cn.driverMode.ui.WebActivity;
import zte.com.cn.driverMode.utils.DownloadStorage;
import zte.com.cn.driverMode.utils.Logger;

public class UIController {

	final DMService service;
	/**
	 * This is the same object as service, set in the constructor, and is used here wherever a
	 * Context is needed for intents, strings and receiver registration.
	 */
	final Context context;
	/**
	 * This is the service-wide handler passed in by the caller; startMainFlow and the POI receiver
	 * post to it. It is separate from the private UIHandler below.
	 */
	final Handler mainHandler;
	private final AutoReplyStore preferences;
	final NaviManager naviManager;
	final AddressList addressList;
	private BroadcastReceiver voiceCommandReceiver;
	
	/**
	 * Because this is static, the value is shared by all instances and can be read without one;
	 * only setActive changes it.
	 */
	private static boolean active = false;
	/**
	 * This starts as true, so isInHomeActivity reports true until a caller sets it otherwise.
	 */
	private boolean inHomeActivity = true;
	
	private BroadcastReceiver selectPoiReceiver;
	private BroadcastReceiver poiListReceiver;

	/**
	 * jumpToSetting sets this flag to true, and choosing a POI in
	 * SelectPoiFinishedReceiver.selectAddress clears it.
	 */
	private boolean inNoWakeupActivity = false;

	/**
	 * The navigation and address-list singletons are fetched once here and reused by every jump
	 * method and by the receivers.
	 */
	public UIController(DMService service, Handler handler, AutoReplyStore preferences) {
		this.service = service;
		this.context = service;
		this.mainHandler = handler;
		this.preferences = preferences;

		naviManager = NaviManager.getInstance(context);
		addressList = AddressList.getInstance();
	}

	public static void setActive(boolean active) {
		UIController.active = active;
	}

	public static boolean isActive() {
		return active;
	}

	/**
	 * Each receiver is created only while its field is null, so repeated calls do not register a
	 * second copy; unregisterReceivers nulls the fields so that a later call registers them again.
	 */
	public void registerReceivers() {
		if (poiListReceiver == null) {
			registerPoiListReceiver();
		}

		if (selectPoiReceiver == null) {
			registerSelectPoiReceiver();
		}

		if (voiceCommandReceiver == null) {
			voiceCommandReceiver = new VoiceCommandReceiver(this);
			registerInternalReceiver(voiceCommandReceiver, new IntentFilter(
					"talletia.com.cn.VOICE_COMMAND"));
		}
	}

	/**
	 * On API 33 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
	 * Older platforms have no such flag and use the plain overload. The returned sticky intent is
	 * ignored by every caller shown.
	 */
	private Intent registerInternalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return context.registerReceiver(receiver, filter);
	}

	/**
	 * Each field is nulled after unregistering, so a second call skips it instead of unregistering
	 * an already removed receiver, which the platform rejects.
	 */
	public void unregisterReceivers() {
		if (poiListReceiver != null) {
			context.unregisterReceiver(poiListReceiver);
			poiListReceiver = null;
		}

		if (selectPoiReceiver != null) {
			context.unregisterReceiver(selectPoiReceiver);
			selectPoiReceiver = null;
		}

		if (voiceCommandReceiver != null) {
			context.unregisterReceiver(voiceCommandReceiver);
			voiceCommandReceiver = null;
		}
	}

	/**
	 * A field initializer runs before the constructor body, so this handler holds a reference to
	 * an instance whose final fields are not yet assigned; it must not use them during
	 * construction.
	 */
	private final UIHandler handler = new UIHandler(this);

	/**
	 * The request travels in msg.obj and is processed later on the handler's looper, so callers
	 * return before any jump happens.
	 */
	public void dispatchMessage(int what, JumpRequest bean) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = bean;
		handler.sendMessage(msg);
	}

	/**
	 * This is the same as dispatchMessage, except the payload is the message's Bundle and msg.obj
	 * stays null.
	 */
	public void dispatchMessageWithData(int what, Bundle data) {
		Message msg = handler.obtainMessage(what);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * This needs no instance. It always passes false for the start-wakeup extra and sets the
	 * application-wide flag only after startActivity returns.
	 */
	public static void startHomeForAudioRecord(Context context) {
		Logger.trace("startHomeActivityForAudioRecordInAmap");
		Intent intent = new Intent(context, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("DONTNOT_START_WAKEUP", false);
		context.startActivity(intent);
		DMApplication.setSpecialDoPublicAmap(true);
	}

	/**
	 * The caller's flag is forwarded unchanged as the extra, and a broadcast is sent after the
	 * home activity is started.
	 */
	public void jumpToHome(boolean dontStartWakeup) {
		Logger.trace("jumpToHome");
		Intent intent = new Intent(context, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("DONTNOT_START_WAKEUP", dontStartWakeup);
		context.startActivity(intent);

		context.sendBroadcast(new Intent("talletia.com.cn.driverMode.UnfrozenActivity"));
	}

	public boolean isInNoWakeupActivity() {
		Logger.debug("isInNoWakeupActivity == " + inNoWakeupActivity);
		return inNoWakeupActivity;
	}

	/**
	 * 设置非唤醒Activity活动状态 TRUE:没有唤醒 FALSE:唤醒
	 */
	public void setInNoWakeupActivity(boolean flag) {
		Logger.debug("setInNoWakeupActivity:" + flag);
		this.inNoWakeupActivity = flag;
	}

	/**
	 * When the audio-book controller reports music, the service gets a command code; otherwise a
	 * no-music prompt is shown and nothing else happens.
	 */
	public void handleMusicRequest() {
		boolean hasMusic = AudioBookController2.getInstance().hasMusic(context);
		if (hasMusic) {
			service.sendCommand(20151206);
		} else {
			Logger.debug("NO MUSIC");
			service.showPrompt(context.getString(R.string.prompt_no_music));
		}
	}

	/**
	 * The ASR engine is dereferenced twice without a check, so it must already exist when this
	 * runs. Its POI file path and the address list's province name are passed to the crash dialog
	 * as extras.
	 */
	public void showCrashDialog() {
		Intent intent = new Intent(context, DMCrashDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String proName = addressList.getProvinceName();
		Logger.info("doShowCrashDialog province name is:" + proName);
		Logger.info("doShowCrashDialog poi file path is:" + DMService.getAsrEngine().getPoiFilePath());
		intent.putExtra("poi_file_full_path", DMService.getAsrEngine().getPoiFilePath());
		intent.putExtra("province_name", proName);
		context.startActivity(intent);
	}

	/**
	 * showMapDownloadNotice:(下载地图提示)
	 * 
	 * @param newVersionDownload
	 */
	public void showMapDownloadNotice(boolean newVersionDownload) {
		// 显示弹窗
		Logger.debug("doDownLoadMapNotice, isUpdate:" + newVersionDownload);
		// The map name is used only in the non-update branch, where it fills the uninstalled-map
		// format string.
		String mapName = naviManager.getMapName();
		Logger.debug("mapName = " + naviManager.getMapName());
		String feedback;
		int feedbackResId = R.string.notice_map_uninstalled;
		// The update branch formats the download string twice: once with a version string written
		// for speech, which is spoken, and once below with the dotted version for the dialog. So
		// the spoken text and the displayed text differ.
		if (newVersionDownload) {
			feedbackResId = R.string.tts_navigation_download_baidu930;
			String version = "9点3点0";
			feedback = String.format(context.getString(R.string.tts_navigation_download_baidu930), version);
		} else {
			feedback = String.format(context.getString(R.string.notice_map_uninstalled), mapName);
		}
		// The spoken feedback starts before the dialog activity is launched.
		service.speak(feedback);

		Intent intent = new Intent(context, DMConfirmDialog.class);
		// This sends confirm type 12, while showUpdateDialog sends 13; DMConfirmDialog uses the
		// value to tell the two apart.
		intent.putExtra("CONFIRM_TYPE", 12);
		intent.putExtra("TITLE", context.getString(R.string.dowanload_mapapp_title));
		if (newVersionDownload) {
			String version = "9.3.0";
			intent.putExtra("TEXT", String.format(context.getString(feedbackResId), version));
		} else {
			intent.putExtra("TEXT", feedback);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * showUpdateDialog:(显示更新提示窗口)
	 */
	public void showUpdateDialog() {
		Intent intent = new Intent(context, DMConfirmDialog.class);
		// A new store over the application instance is read here instead of the preferences field.
		// The text and URL default to empty strings, so the dialog still opens when nothing was
		// saved.
		AutoReplyStore store = new AutoReplyStore(DMApplication.getInstance());
		intent.putExtra("CONFIRM_TYPE", 13);
		intent.putExtra("TITLE", context.getString(R.string.settings_list_item_update));
		intent.putExtra("TEXT", store.getString("drivermodenewversiontext", ""));
		String url = store.getString("drivermodenewversionurl", "");
		intent.putExtra("URL", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 语音唤醒提示设置地图
	 */
	public void notifySelectMap() {
		Logger.debug("notifySelectMap.");
		// The TTS engine is used without a null check, so it must already exist.
		DMService.getTtsEngine().speak(context.getString(R.string.notice_select_map_tts));
		// The flag is written before the launch attempt, so it stays false even if the activity
		// cannot be found.
		preferences.putBoolean("show_mapsetting", false);
		Intent intent = new Intent(context, DMPopSelectListActivity.class);
		intent.putExtra("type", "NOTICE_SELECT_MAP");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A missing activity is only logged; the spoken prompt and the preference change are not
		// undone.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.logException(e);
		}
	}

	/**
	 * If navigation is active, the map is brought forward first. The dial-requested flag is set
	 * before the number check, so it is set even when no call is placed.
	 */
	private void jumpToCall(JumpRequest bean) {
		int subId = bean.getSubId();
		String phoneNum = bean.getPhoneNumber();
		Logger.debug("jumpToCall---num:" + phoneNum + ", subId=" + subId);

		if (naviManager.isNavigating()) {
			Logger.debug("jumpToCall--- isNavigating, moveMapToFront");
			naviManager.moveMapToFront();
		}
		DialController.getInstance().setDialRequested(true);
		// A null or empty number skips dialing but still reaches the setCalling(false) call below.
		// When a number is present, the dialog is reset and a new command prepared before the
		// service readies the call and DialController dials on the given SIM subscription id.
		if (phoneNum != null && !phoneNum.isEmpty()) {
			DialController.getInstance().setDialRequested(true);
			resetDialog();
			prepareNewCommand();
			service.prepareForCall();
			DialController.getInstance().dial(phoneNum,subId);
		}
		CallState.getInstance().setCalling(false);
	}

	private void prepareNewCommand() {
		service.prepareNewCommand();
	}

	private void resetDialog() {
		service.resetDialog();
	}

	/**
	 * Dispatch happens in two levels: listed types are handled here, types 12 and 13 are ignored,
	 * and any other type falls through to dispatchUiType. For example, a uiType of 9 matches
	 * nothing here, goes to dispatchUiType and reaches handleMusicRequest.
	 */
	private void dispatchJump(JumpRequest bean) {
		int uiType = bean.getUiType();
		Logger.info("jumpController uitype:" + uiType);
		switch (uiType) {
		case 0:
			jumpToCallNumList(bean.getPrompt());
			break;
		case 1:
			jumpToCall(bean);
			break;
		case 2:
			startMainFlow();
			break;
		case 7:
			jumpToCallNumList("");
			break;
		case 10:
			jumpToNavigation();
			break;
		case 11:
			jumpToSetting();
			break;
		case 12:
		case 13:
			break;
		case 15:
			jumpToHelp();
			break;
		case 36:
			jumpToTrafficViolation();
			break;
		default:
			dispatchUiType(uiType);
		}
	}

	/**
	 * The voice-search flag is cleared before searching, and the false argument is passed through
	 * to search. The null check means nothing happens if there is no navigation manager.
	 */
	private void manualSearch(String type) {
		Logger.info(" 手动搜索 : type= " + type);
		if (naviManager != null) {
			naviManager.setSearchByVoice(false);
			naviManager.search(type, false);
		}
	}

	/**
	 * This returns early, doing nothing, if either engine is missing. Otherwise it clears pending
	 * copies of several main-handler messages, including 24582 itself, before posting 24582 after
	 * 200 ms, so back-to-back calls leave only one pending start.
	 */
	private void startMainFlow() {
		Logger.debug("startMainFlow");
		if (DMService.getTtsEngine() == null || DMService.getAsrEngine() == null) {
			Logger.error("ttsEngine or asrEnagine is null");
			return;
		}
		prepareNewCommand();
		resetDialog();
		mainHandler.removeMessages(24578);
		mainHandler.removeMessages(4128);
		mainHandler.removeMessages(38931);
		mainHandler.removeMessages(24582);
		mainHandler.sendEmptyMessageDelayed(24582, 200);
	}

	/**
	 * Any type not listed here goes to showDefaultMessage, so every uiType reaching dispatchJump
	 * gets some handling except 12 and 13.
	 */
	private void dispatchUiType(int uiType) {
		switch (uiType) {
		case 3:
			jumpToDialpad();
			break;
		case 17:
			jumpToQuery();
			break;
		case 20:
			jumpToUnreadSms();
			break;
		case 19:
			jumpToSmsBody(false);
			break;
		case 9:
			handleMusicRequest();
			break;
		case 21:
			replyWithString(R.string.tts_open_play);
			break;
		case 22:
			replyWithString(R.string.tts_close_play);
			break;
		case 23:
			replyWithString(R.string.no_open_data_network);
			break;
		default:
			showDefaultMessage(uiType);
			break;
		}
	}

	/**
	 * The dialog is reset and a new command prepared before the service is given feedback code 1
	 * with the resolved string.
	 */
	private void replyWithString(int stringRes) {
		resetDialog();
		prepareNewCommand();
		service.feedback(1, context.getString(stringRes));
	}

	/**
	 * Speech and recognition are stopped before the service command is sent. The missed-call list
	 * opens only when the application reports speech as ready; otherwise only the command is sent.
	 */
	private void jumpToDialpad() {
		Logger.debug("jumpToDialpad");
		stopTtsAndStartWakeup();
		Logger.debug("doAsSayCall ..");
		service.sendCommand(20151199);

		if (DMApplication.isSpeechReady()) {
			Intent intent2 = new Intent(context, MissedCallActivity.class);
			intent2.putExtra("tips", context.getString(R.string.floatingHint_missed_calllist_prompt_display1));
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
		}
	}

	/**
	 * With an empty unread list, the only effect is stopping TTS and recognition; no activity
	 * opens.
	 */
	private void jumpToUnreadSms() {
		Logger.debug("jumpToUnReadSmsActivity");
		stopTtsAndStartWakeup();
		if (UnreadSmsStore.getInstance().getUnreadList().size() > 0) {
			Intent intent = new Intent(context, UnReadedSmsActivity.class);
			intent.putExtra("tips", context.getString(R.string.floatingHint_unreaded_smslist_prompt_display1));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * TTS is stopped only while it is speaking. Wakeup is restarted only if recognition was
	 * running, so calling this while idle does not start wakeup.
	 */
	private void stopTtsAndStartWakeup() {
		Logger.debug("stopTtsAndStartWakeup...");
		TtsEngine tts = DMService.getTtsEngine();
		if (tts != null && tts.isSpeaking()) {
			tts.stop();
		}

		WakeupEngine wakeup = DMService.getAsrEngine();
		if (wakeup != null && wakeup.isRecognizing()) {
			wakeup.stopRecognition();
			service.startWakeup();
		}
	}

	/**
	 * A restricted status is handed to the service instead of opening the query page. Otherwise,
	 * speech is stopped, the page opens, the ASR task is set to 20 and the UI state is paused.
	 */
	private void jumpToQuery() {
		Logger.debug("jumpToQuery:");
		int queryStatus = naviManager.getQueryStatus();
		if (isQueryRestricted(queryStatus)) {
			service.handleQueryStatus(queryStatus);
		} else {
			stopTtsAndStartWakeup();
			Intent intent = new Intent(context, DMQueryActivityNoBlock.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			AsrStatus.setTask(20);
			UIStateManager.getInstance().setState(UIState.uiPauseState);
		}
	}

	/**
	 * Message.obtain takes a pooled message. The uiType goes into arg1 and is handled by the
	 * service processor under what 38933, after the dialog is reset and a new command prepared.
	 */
	private void showDefaultMessage(int uiType) {
		resetDialog();
		prepareNewCommand();
		Message message = Message.obtain();
		message.what = 38933;
		message.arg1 = uiType;
		service.handleMessageByProcessor(message);
	}

	/**
	 * Only 4865 and 4872 count as unrestricted; every other value, including 0, returns true. For
	 * example, 4872 gives false, so jumpToQuery opens the query activity.
	 */
	private boolean isQueryRestricted(int queryStatus) {
		if (queryStatus == 4865 || queryStatus == 4872) {
			return false;
		}
		return true;
	}

	/**
	 * The number-selecting flag is cleared before CallManager shows the list with the given
	 * prompt; type 7 passes an empty prompt.
	 */
	private void jumpToCallNumList(String content) {
		Logger.debug("jumpToCallNumLst : prompt=" + content);
		CallState.getInstance().setSelectingNumber(false);
		CallManager.getInstance().showNumberList(context, content);
	}

	/**
	 * jumpToNavigation:(跳转到导航)
	 */
	private void jumpToNavigation() {
		// Voice interaction is stopped before the ASR task is set to 20 and the navigation command
		// is sent to the service.
		Logger.debug("jumpToNavigation ..");
		service.stopVoiceInteraction();
		AsrStatus.setTask(20);
		service.sendCommand(20151200);
	}

	/**
	 * jumpToSetting:(跳转到设置)
	 */
	private void jumpToSetting() {
		Logger.debug("jumpToSetting ..");
		// The Intent is built on service, which is the same object as context.
		Intent intent = new Intent(service, DMSettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// After the activity starts, wakeup is flagged off, the ASR task is set to 20, the UI
		// state is paused and the navigation manager is marked as in settings.
		setInNoWakeupActivity(true);
		AsrStatus.setTask(20);
		UIStateManager.getInstance().setState(UIState.uiPauseState);
		naviManager.setInSettings(true);
		EventTracker.getInstance().track(StatsEvent.E_Settings);
	}

	/**
	 * jumpToTrafficViolation:(跳转到违章查询)
	 */
	private void jumpToTrafficViolation() {
		Logger.debug("jumpToTrafficViolation");
		// Unlike the help and settings jumps, this one leaves the ASR task and UI state unchanged.
		Intent intent = new Intent(service, WebActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		EventTracker.getInstance().track(StatsEvent.E_Traffic_Violation);
	}

	/**
	 * jumpToHelp:(跳转到语音帮助)
	 */
	private void jumpToHelp() {
		Logger.debug("jumpToHelp:");
		// The ASR task and paused UI state match jumpToSetting, but the no-wakeup flag and the
		// navigation manager's settings flag are left alone.
		Intent intent = new Intent(service, HelpActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		AsrStatus.setTask(20);
		UIStateManager.getInstance().setState(UIState.uiPauseState);
		EventTracker.getInstance().track(StatsEvent.P_Settings_Help);
	}

	/**
	 * The only shown caller, type 19, passes false.
	 */
	private void jumpToSmsBody(boolean isSend) {
		Logger.debug("jumpToSmsBodyPage");
		SmsModule.getInstance().jumpToSmsBodyPage(context, isSend);
	}

	/**
	 * This handles one action. A missing withVoice extra defaults to true, so such intents take
	 * the voice path. Besides being an inner class, it also keeps an explicit controller
	 * reference, which every method uses.
	 */
	public class SelectPoiFinishedReceiver extends BroadcastReceiver {

		protected SelectPoiFinishedReceiver(UIController controller) {
			super();
			this.controller = controller;
		}

		final UIController controller;

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("selectPoiFinishedReceiver---onReceive!!");
			String action = intent.getAction();
			// Intents with any other action are ignored.
			if (action.equals("talletia.com.cn.driverMode.SelectPoiToNav")) {
				// 语音处理列表项
				boolean isLaunchedByVoice = intent.getBooleanExtra("withVoice", true);
				Logger.debug("isLaunchedByVoice = " + isLaunchedByVoice);
				if (isLaunchedByVoice) {
					handleVoiceSelection(intent);
				} else {
					handleAddressByIndex(intent);
				}
			}
		}

		/**
		 * A missing index extra reads as 0. List type 5 is sent to the service processor as
		 * message 20151211 with the index. Any other type looks up the POI at that index and
		 * selects it by name and province; an index with no POI does nothing.
		 */
		private void handleAddressByIndex(Intent intent) {
			int index = intent.getIntExtra("index", 0);
			Logger.debug("index = " + index + ", addressListType = " + controller.addressList.getListType());

			if (controller.addressList.getListType() == 5) {
				Message msg = Message.obtain();
				msg.what = 20151211;
				msg.arg1 = intent.getIntExtra("index", 0);
				controller.service.handleMessageByProcessor(msg);
			} else {
				PoiInfo bestPoi = controller.addressList.getPoi(index);
				if (bestPoi != null) {
					Logger.debug("keyword = " + bestPoi.keyword);
					selectAddress(bestPoi.name, bestPoi.province, bestPoi.city);
				}
			}
		}

		/**
		 * The POI is looked up again by keyword and area, and the city is only logged. If it is
		 * found, it is saved, marked selected, wakeup is re-enabled and the no-wakeup flag
		 * cleared, 4128 is posted to the main handler and navigation starts. If it is not found,
		 * nothing changes.
		 */
		private void selectAddress(String keyword, String area, String city) {
			Logger.debug("addressName= " + keyword + "  provinceName= " + area + " cityName = " + city);
			PoiInfo bestPoi = controller.addressList.findPoi(keyword, area);
			if (bestPoi != null) {
				DownloadStorage.getInstance(controller.context).save(bestPoi);
				controller.addressList.setSelectedPoi(bestPoi);
				controller.naviManager.setSelectingPoi(false);
				WakeupEngine wakeup = DMService.getAsrEngine();
				if (wakeup != null) {
					wakeup.setWakeupEnabled(true);
				}
				controller.setInNoWakeupActivity(false);
				controller.mainHandler.sendEmptyMessage(4128);
				controller.naviManager.navigateTo(bestPoi);
			}
		}

		/**
		 * Voice interaction is stopped only when both engines exist. The index, defaulting to 0,
		 * is always sent to the processor as message 20151210, and the processor's boolean result
		 * is only logged.
		 */
		private void handleVoiceSelection(Intent intent) {
			TtsEngine tts = DMService.getTtsEngine();
			WakeupEngine wakeup = DMService.getAsrEngine();
			if (tts != null && wakeup != null) {
				controller.service.stopVoiceInteraction();
			}
			int index = intent.getIntExtra("index", 0);
			Logger.debug("index = " + index + ", addressListType = " + controller.addressList.getListType());

			Message msg = Message.obtain();
			msg.what = 20151210;
			msg.arg1 = index;

			boolean handleMsg = controller.service.handleMessageByProcessor(msg);
			Logger.debug("doPoiselectedByVoice, handleMessageByProcessor:" + handleMsg);
		}
	}

	/**
	 * This is called only from registerReceivers when the field is null, and it registers through
	 * the same non-exported path as the others.
	 */
	private void registerSelectPoiReceiver() {
		selectPoiReceiver = new SelectPoiFinishedReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("talletia.com.cn.driverMode.SelectPoiToNav");
		registerInternalReceiver(selectPoiReceiver, intentFilter);
	}

	/**
	 * A single receiver handles both the page-up and page-down actions.
	 */
	private void registerPoiListReceiver() {
		poiListReceiver = new PoiListPageReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("talletia.com.cn.driverMode.PoiListPageUp");
		intentFilter.addAction("talletia.com.cn.driverMode.PoiListPageDown");
		registerInternalReceiver(poiListReceiver, intentFilter);
	}

	public void setInHomeActivity(boolean isInHomeActiviy) {
		this.inHomeActivity = isInHomeActiviy;
	}

	/**
	 * This logs on every read and returns whatever was last passed to setInHomeActivity.
	 */
	public boolean isInHomeActivity() {
		Logger.debug("isInHomeActivity  = " + inHomeActivity);
		return inHomeActivity;
	}

}
