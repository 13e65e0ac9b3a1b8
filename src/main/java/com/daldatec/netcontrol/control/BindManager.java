/*
 * Holds request parameter keys and a set of private device and key operations. Each operation
 * wraps its action in a ControlWorkAsyncTask built with the stored Context and hands it to
 * TaskExecutor, so the call returns before any network work ends. The single shared instance comes
 * from getInstance and keeps the Context of its first call. The one exception is parseDevice,
 * which runs HttpHelper's bindDevice on the calling thread and returns its result; the other
 * operations return nothing.
 */
package com.daldatec.netcontrol.control;

import android.content.Context;

import com.daldatec.netcontrol.control.action.DeviceBindAction;
import com.daldatec.netcontrol.control.action.DeviceDeBindAction;
import com.daldatec.netcontrol.control.action.DeviceNetOpenAction;
import com.daldatec.netcontrol.control.action.DeviceRenameAction;
import com.daldatec.netcontrol.control.action.KeyBindAction;
import com.daldatec.netcontrol.control.action.KeyClearAction;
import com.daldatec.netcontrol.control.action.KeyMultiBindAction;
import com.daldatec.netcontrol.control.action.KeySortAction;
import com.daldatec.netcontrol.model.DaldatecDevice;
import com.daldatec.util.TaskExecutor;

import java.util.HashMap;

public class BindManager {

	/** 请求参数名 **/
	private static String PARAM_USER_TYPE = "utype";
	/**
	 * Two pairs of keys share a string: PARAM_UID and PARAM_USER_ID are both "uid", and
	 * PARAM_END_TIME and PARAM_ALARM_END_TIME are both "endtime". A map filled with both keys of a
	 * pair keeps only the value put last.
	 */
	private static String PARAM_USERNAME = "username";
	private static String PARAM_PASSWORD = "password";
	private static String PARAM_OLD_PASSWORD = "oldpassword";
	private static String PARAM_NICKNAME = "nickname";
	private static String PARAM_AVATAR = "avatar";
	private static String PARAM_BG_IMAGE = "bgimage";
	private static String PARAM_BIRTHDAY = "birthday";
	private static String PARAM_EMAIL = "email";
	private static String PARAM_PHONE = "phone";
	private static String PARAM_UID = "uid";
	private static String PARAM_QIHOO_Q = "qihoo_q";
	private static String PARAM_QIHOO_T = "qihoo_t";
	private static String PARAM_REMIND_ID = "remindId";
	private static String PARAM_REMIND_CAT = "remindCat";
	private static String PARAM_BEGIN_TIME = "begintime";
	private static String PARAM_END_TIME = "endtime";
	private static String PARAM_PLAY_NUM = "playnum";
	private static String PARAM_USER_ID = "uid";
	private static String PARAM_FUID = "fuid";
	private static String PARAM_TAG_ID = "tag_id";
	private static String PARAM_SOURCE = "source";
	private static String PARAM_SOURCE_ID = "sourceid";
	private static String PARAM_SIGN = "sign";
	private static String PARAM_VERIFY_CODE = "verifycode";
	private static String PARAM_CODE_ID = "codeid";
	private static String PARAM_ALBUM_ID = "albumid";
	private static String PARAM_TYPE = "type";
	private static String PARAM_SOUND_ID = "soundid";
	private static String PARAM_LIST_ID = "listid";
	private static String PARAM_LIST_NAME = "listname";
	private static String PARAM_LIST_IMAGE = "listimage";
	private static String PARAM_LIST_SRC = "listsrc";
	private static String PARAM_LIST_TYPE = "listtype";
	private static String PARAM_MUSIC_INFO = "musicinfo";
	private static String PARAM_MUSIC_ID = "musicid";
	private static String PARAM_MUSIC_SRC = "musicsrc";
	private static String PARAM_DESC = "desc";
	private static String PARAM_KEY_INDEX = "keyindex";
	private static String PARAM_MAC_ADDR = "macaddr";
	private static String PARAM_MAC_ADDRESS = "macaddress";
	private static String PARAM_DEVICE_NAME = "devicename";
	private static String PARAM_IMAGE_PATH = "imagepath";
	private static String PARAM_VOICE_PATH = "voicepath";
	private static String PARAM_PERIOD = "period";
	private static String PARAM_INDUCTION_DEVICE = "inductiondevice";
	private static String PARAM_INDUCTION_ACTION = "inductionaction";
	private static String PARAM_START_TIME = "starttime";
	private static String PARAM_ALARM_END_TIME = "endtime";
	private static String PARAM_REPEAT_COUNT = "repeatcount";
	private static String PARAM_SNOOZE = "snooze";
	private static String PARAM_SNOOZE_TIMES = "snoozetimes";
	private static String PARAM_RATE = "rate";
	private static String PARAM_MONTH = "month";
	private static String PARAM_DAY = "day";
	private static String PARAM_HOUR = "hour";
	private static String PARAM_MINUTE = "minute";
	private static String PARAM_DURATION = "duration";
	private static String PARAM_VOICE_DURATION = "voiceduration";
	private static String PARAM_ALARM_NAME = "alarmname";
	private static String PARAM_VTYPE = "vtype";
	private static String PARAM_VOLUME = "volume";
	private static String PARAM_ALARM_ID = "alarmid";
	private static String PARAM_ENABLE = "enable";
	private static String PARAM_CONTENT = "content";
	private static String PARAM_CONTACT_INFO = "contactinfo";
	private static String PARAM_DEVICE_TYPE = "device_type";
	private static String PARAM_OS_TYPE = "ostype";
	private static String PARAM_OS_VER = "osver";
	private static String PARAM_FW_VER = "fw_ver";
	private static String PARAM_CLIENT_VER = "client_ver";
	private static String PARAM_LAT = "lat";
	private static String PARAM_LNG = "lng";
	private static String PARAM_PROVINCE = "province";
	private static String PARAM_CITY = "city";
	private static String PARAM_DISTRICT = "district";
	private static String PARAM_UP_STR = "upstr";
	private static String PARAM_CNAME = "cname";
	private static String PARAM_CID = "cid";
	private static String PARAM_CIDS = "cids";
	private static String PARAM_CTYPE = "ctype";
	private static String PARAM_TRIGGER_ACTION = "trigger_action";
	private static String PARAM_LIST_IDS_STR = "listids_str";
	private static String PARAM_SONG_LIST_STR = "songlist_str";
	private static String PARAM_SONG_LIST_IDS = "songlistids";
	private static String PARAM_TAG_IDS = "tag_ids";
	private static String PARAM_ALARM_IDS = "alarmids";
	private static String PARAM_ACCESS_CODE = "accesscode";
	private static String PARAM_ROUTER_MAC_ADDR = "router_macaddr";
	private static String PARAM_SSID = "ssid";
	private static String PARAM_STATUS = "status";
	private static String PARAM_STYPE = "stype";
	private static String PARAM_OPEN = "open";
	private static String PARAM_CLOSE = "close";

	/**
	 * Context handed to every task and to HttpHelper. Only the private constructor sets it, so it
	 * stays null on an instance built with the public no-argument constructor.
	 */
	private Context context;
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static BindManager instance;

	/**
	 * Leaves context null; getInstance never uses this constructor.
	 */
	public BindManager() {

	}

	private BindManager(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance. The Context of the
	 * first call is kept and later arguments are ignored.
	 */
	protected static synchronized BindManager getInstance(Context context) {
		if (instance == null) {
			instance = new BindManager(context);
		}
		return instance;
	}

	/** 绑定钥匙 **/
	private void bindKey(KeyBindAction action) {
		// Submits the single-key bind action. The task runs asynchronously and this method returns
		// at once with no handle to it.
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(context, action);
		TaskExecutor.execute(task);
	}

	/**
	 * 批量绑定钥匙
	 */
	private void bindKeys(KeyMultiBindAction action) {
		// Same submission pattern, for binding several keys in one action.
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(context, action);
		TaskExecutor.execute(task);
	}

	/**
	 * 排序钥匙
	 */
	private void sortKeys(KeySortAction action) {
		// Same submission pattern, for the key ordering action.
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(context, action);
		TaskExecutor.execute(task);
	}

	/**
	 * 清空钥匙
	 */
	private void clearKeys(KeyClearAction action) {
		// Same submission pattern, for clearing keys.
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(context, action);
		TaskExecutor.execute(task);
	}

	/************************* 设备 ******************************/
	/**
	 * 设备绑定
	 */
	private void bindDevice(DeviceBindAction action) {
		// Device binding goes through the task executor in the same way as the key operations.
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(context, action);
		TaskExecutor.execute(task);
	}

	/**
	 * Unlike the other operations this runs synchronously. It builds a fresh HttpHelper with the
	 * stored Context and returns whatever its bindDevice produces from the given parameter map, so
	 * the caller's thread waits for the result.
	 */
	private DaldatecDevice parseDevice(HashMap<String, String> params) {
		return new HttpHelper(context).bindDevice(params);
	}

	/**
	 * 设备解绑
	 */
	private void unbindDevice(DeviceDeBindAction action) {
		// Device unbinding, submitted asynchronously.
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(context, action);
		TaskExecutor.execute(task);
	}

	/**
	 * 重命名设备
	 */
	private void renameDevice(DeviceRenameAction action) {
		// Device renaming, submitted asynchronously.
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(context, action);
		TaskExecutor.execute(task);
	}

	/**
	 * 开启设备网络
	 */
	private void openDeviceNet(DeviceNetOpenAction action) {
		// Opening the device network, submitted asynchronously.
		ControlWorkAsyncTask<?> task = new ControlWorkAsyncTask<>(context, action);
		TaskExecutor.execute(task);
	}

}
