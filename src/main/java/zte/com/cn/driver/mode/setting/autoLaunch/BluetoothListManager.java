/*
 * Keeps the auto-launch device lists: a saved list stored as a JSON array string in preferences,
 * the currently bonded devices, and a display list for the adapter that interleaves headers, hints
 * and both lists. Static load and save methods convert between the JSON text and AutoLaunchInfo
 * objects. refreshDisplayList reloads both sources when the auto-launch preference is on. A single
 * instance is created eagerly and shared. It also holds a no-popup list of names, a pending entry,
 * and an optional receiver for a save broadcast registered on the application context.
 */
package zte.com.cn.driver.mode.setting.autoLaunch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;

public final class BluetoothListManager {
	public static final String APP_AUTO_LAUNCH = "APP_AUTO_LAUNCH";
	/**
	 * AddDeviceClickListener checks this limit before it evicts the oldest saved entry.
	 */
	public static final int NUMBER_OF_LAUNCH = 10;
	public static final String AUTO_LAUNCH_LIST = "AUTO_LAUNCH_LIST";
	private static final String AUTO_LAUNCH_NAME = "auto_launch_name";
	private static final String AUTO_LAUNCH_ADDR = "auto_launch_addr";
	private static final String AUTO_LAUNCH_TYPE = "auto_launch_type";
	private static final String AUTO_LAUNCH_TIME = "auto_launch_time";
	private static final String NO_POPUP_LIST = "no_popup_list";
	private static PrefsStore prefs = new PrefsStore(
			DMApplication.getAppContext());
	private static BluetoothListManager instance = new BluetoothListManager();
	/**
	 * Stays an empty entry until offerAutoLaunch stores the device it asks about.
	 */
	AutoLaunchInfo pendingInfo = new AutoLaunchInfo("", "", 0, 0);
	private final Context context = DMApplication.getAppContext();
	private BroadcastReceiver saveReceiver = null;
	/**
	 * Public and replaced wholesale by refreshDisplayList, so a reference taken earlier no longer
	 * follows the manager's list.
	 */
	public List<AutoLaunchInfo> savedList = new ArrayList<AutoLaunchInfo>();

	private List<AutoLaunchInfo> pairedDevices = new ArrayList<AutoLaunchInfo>();

	/**
	 * The rows for BluetoothListAdapter, in the layout that refreshDisplayList builds.
	 */
	public List<AutoLaunchInfo> displayList = new ArrayList<AutoLaunchInfo>();

	private BluetoothListManager() {
	}

	public static BluetoothListManager getInstance() {
		return instance;
	}

	public static List<AutoLaunchInfo> loadSavedList() {
		List<AutoLaunchInfo> autoLaunchList = new ArrayList<AutoLaunchInfo>();
		AutoLaunchInfo info = new AutoLaunchInfo("", "", 0, 0);
		// Text that is not a JSON array throws JSONException, which is caught below, so the result
		// then holds only the elements read before the failure.
		String result = prefs.getString(AUTO_LAUNCH_LIST, "");
		DMLog.logDebug("result hahaha = " + result);
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				JSONArray keyArray = obj.names();
				if (keyArray != null) {
					for (int j = 0; j < keyArray.length(); j++) {
						String key = keyArray.getString(j);
						// Every value is read as a string and the numeric fields are parsed back;
						// a type or time that does not parse throws NumberFormatException out of
						// this method.
						String value = obj.getString(key);
						DMLog.logDebug("get info hahaha name= " + key
								+ "; value = " + value);
						switch (key) {
						case AUTO_LAUNCH_NAME:
							info.name = value;
							break;
						case AUTO_LAUNCH_ADDR:
							info.address = value;
							break;
						case AUTO_LAUNCH_TYPE:
							info.type = Integer.parseInt(value);
							break;
						case AUTO_LAUNCH_TIME:
							info.time = Long.parseLong(value);
							break;
						default:
							break;
						}
					}

				}
				BluetoothListManager.addCopy(autoLaunchList, info);
			}
		} catch (JSONException e) {
			DMLog.logError(e);
		}
		return autoLaunchList;

	}

	static void addCopy(List<AutoLaunchInfo> list, AutoLaunchInfo info) {
		list.add(new AutoLaunchInfo(info));
	}

	/**
	 * Overwrites the whole stored list with infoList in the same order; an empty list stores an
	 * empty array.
	 */
	public static void saveSavedList(List<AutoLaunchInfo> infoList) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < infoList.size(); i++) {
			AutoLaunchInfo info = infoList.get(i);
			JSONObject obj = newJsonObject();
			try {
				obj.put(AUTO_LAUNCH_NAME, info.name);
				obj.put(AUTO_LAUNCH_ADDR, info.address);
				obj.put(AUTO_LAUNCH_TYPE, info.type);
				obj.put(AUTO_LAUNCH_TIME, info.time);
			} catch (JSONException e) {
				DMLog.logError(e);
			}
			array.put(obj);
		}
		DMLog.logDebug("get info hahaha = " + array.toString());
		prefs.setString(AUTO_LAUNCH_LIST, array.toString());
	}

	private static JSONObject newJsonObject() {
		return new JSONObject();
	}

	public static AutoLaunchInfo stampTime(AutoLaunchInfo info) {
		
		// Seconds since the epoch, not milliseconds; the argument is changed and returned.
		info.time = (System.currentTimeMillis() / 1000);
		return info;
	}

	public void setPendingInfo(AutoLaunchInfo info) {
		this.pendingInfo = info;
	}

	/**
	 * With auto launch on, the rows are: header, then the saved entries or a hint if there are
	 * none, then the paired-devices header, then the paired devices or a status entry. With 2
	 * saved and 3 paired devices that makes 7 rows. With auto launch off, the list is left empty
	 * and savedList is not reloaded.
	 */
	public void refreshDisplayList() {
		this.displayList.clear();
		if (prefs.getBoolean(APP_AUTO_LAUNCH, false)) {
			this.savedList = loadSavedList();
			DMLog.logDebug("autoLaunchList.size() = " + this.savedList.size());
			this.displayList
					.add(new AutoLaunchInfo("自启动设备列表", "", 0, 0));

			if (this.savedList.isEmpty()) {
				this.displayList.add(new AutoLaunchInfo("从已配对的设备列表里选择加入自启动设备列表",
						"", 0, 0));
			} else {
				for (AutoLaunchInfo info : this.savedList) {
					this.displayList.add(info);
					DMLog.logDebug("bluetooth hahaha save list to whole = "
							+ info.toString());
				}
			}
			this.displayList.add(new AutoLaunchInfo("已配对的设备", "", 0, 0));

			this.pairedDevices = loadPairedDevices();

			for (AutoLaunchInfo info : this.pairedDevices) {				
				this.displayList.add(info);
				DMLog.logDebug("bluetooth hahaha add list to whole = "
						+ info.toString());
			}
		}
	}

	public static List<AutoLaunchInfo> loadPairedDevices() {

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		List<AutoLaunchInfo> info = new ArrayList<AutoLaunchInfo>();
		info.clear();
		if (bluetoothAdapter != null
				&& bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
			Set<BluetoothDevice> bondDevices = bluetoothAdapter
					.getBondedDevices();

			if (!bondDevices.isEmpty()) {
				AutoLaunchInfo tmp = new AutoLaunchInfo("", "", 0, 0);
				for (BluetoothDevice device : bondDevices) {
					DMLog.logDebug("bluetooth hahaha" + device.getName());
					// Stops after 10 devices; which devices are kept depends on the order of the
					// bonded set.
					if (info.size() >= 10) {
						break;
					}
					tmp.name = device.getName();
					tmp.address = device.getAddress();
					tmp.type = device.getBluetoothClass()
							.getMajorDeviceClass();
					BluetoothListManager.addCopy(info, tmp);
				}

			} else {
				info.add(new AutoLaunchInfo("没有已配对的设备,请去蓝牙设置中配对设备",
						"", 0, 0));
			}
		} else {
			info.add(new AutoLaunchInfo("打开蓝牙中,请稍后", "", 0, 0));
		}
		return info;
	}

	/**
	 * A second call while a receiver is registered does nothing; unregisterSaveReceiver undoes it
	 * on the same singleton.
	 */
	public void registerSaveReceiver() {
		if (this.saveReceiver == null) {
			this.saveReceiver = new SaveToListReceiver(this);
			this.context.registerReceiver(
					this.saveReceiver,
					new IntentFilter("talletia.com.cn.driverMode.save_bluetooth_to_list"));
		}
	}

	public void unregisterSaveReceiver() {
		if (this.saveReceiver != null) {
			this.context.unregisterReceiver(this.saveReceiver);
			this.saveReceiver = null;
		}
	}

	/**
	 * Each name is stored as an object under the same name key that saved entries use.
	 */
	void saveNoPopupList(List<String> infoList) {
		JSONArray array = new JSONArray();
		if (!infoList.isEmpty()) {
			for (int i = 0; i < infoList.size(); i++) {
				String info = infoList.get(i);
				JSONObject obj = newJsonObject();
				try {
					obj.put(AUTO_LAUNCH_NAME, info);
				} catch (JSONException e) {
					DMLog.logError(e);
				}
				array.put(obj);
			}
		}
		DMLog.logDebug("save to list no save list = "
				+ array.toString());
		prefs.setString(NO_POPUP_LIST, array.toString());
	}

	public static List<String> loadNoPopupList() {
		List<String> nosaveList = new ArrayList<String>();
		String infoStr = "";
		String result = prefs.getString(NO_POPUP_LIST, "");
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				JSONArray keyArray = obj.names();
				if (keyArray != null) {
					// Reads only the first key of each object, which is the only key
					// saveNoPopupList writes.
					for (int j = 0; j < 1; j++) {
						String key = keyArray.getString(j);
						String value = obj.getString(key);
						infoStr = value;
						DMLog.logDebug("get info hahaha name= " + key
								+ "; value = " + value);
					}
				}
				nosaveList.add(infoStr);
			}
		} catch (JSONException e) {
			DMLog.logError(e);
		}
		return nosaveList;
	}
}
