/*
 * Reacts to Bluetooth connection broadcasts for bonded devices and to bonding completing. When the
 * auto-launch preference is on and the driver-mode service already runs, it may show a
 * confirmation dialog offering to add the device to the saved list. When the service is not
 * running, a device already in the saved list gets its time refreshed and the launch activity of a
 * fixed package is started. Every broadcast restarts a 20 second timer that runs a
 * KillProcessTask, and the launch and offer paths cancel it. The saved list and the no-popup list
 * are kept in preferences through BluetoothListManager.
 */
package zte.com.cn.driver.mode.setting.autoLaunch;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.Timer;

import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.engine.asr.BaseAsrEngine;
import zte.com.cn.driver.mode.engine.tts.TtsManager;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.ui.DMConfirmDialog;
import zte.com.cn.driver.mode.utils.DMLog;

public class BlueToothBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Null when no timeout is pending; resetTimeout replaces it on every broadcast and
	 * handleAutoLaunch cancels it once it acts.
	 */
	private Timer timer = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		DMLog.logDebug("driver mode bluetooth action = " + action);
		// The timeout restarts before the action is checked, so any broadcast arms it, even one
		// with a null action.
		resetTimeout();
		if (action != null) {
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			DMLog.logDebug("bluetooth device name = " + device.getName());
			// A connection counts only when the device's name appears among the bonded devices,
			// while a bond completing counts without that check.
			if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)
					&& isBondedDevice(device)) {
				DMLog.logDebug(device.getName() + " ACTION_ACL_CONNECTED");
				
				handleAutoLaunch(context, device);
			}
			else if(action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)){
				// The fallback -1 used when the extra is absent matches no bond state, so nothing
				// happens.
				int state =intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,-1);
				DMLog.logDebug("ACTION_BOND_STATE_CHANGED---EXTRA_BOND_STATE = "+state);
				if(state == BluetoothDevice.BOND_BONDED){
					handleAutoLaunch(context,device);
				}
				
			}
		}
	}

	/**
	 * Checks run in order: preference off does nothing and leaves the timer running; a running
	 * service takes the offer path; otherwise only a device already in the saved list launches the
	 * app.
	 */
	private void handleAutoLaunch(Context context, BluetoothDevice device) {
		
		
		PrefsStore prefsStore = new PrefsStore(DMApplication.getAppContext());
		if(!prefsStore.getBoolean(BluetoothListManager.APP_AUTO_LAUNCH, false)){
			DMLog.logDebug("auto launch app is not open");
		}
		else if(isDmServiceRunning()){
			offerAutoLaunch(device,context);
			// Cancelled whatever offerAutoLaunch decided, so the timeout task does not run after
			// this path.
			timer.cancel();
			timer = null;
			
		}		
		else if (refreshListEntry(device.getName())) {
			PackageManager packageManager = context.getPackageManager();
			Intent resolveIntent = packageManager
					.getLaunchIntentForPackage("talletia.com.cn.driverMode");
			context.startActivity(resolveIntent);
			timer.cancel();
			timer = null;
		}
	}

	private boolean isBondedDevice(BluetoothDevice device) {
		// Matching is by name only, not by address.
		List<AutoLaunchInfo> mrecv = BluetoothListManager.loadPairedDevices();
		boolean ifbonded = false;
		for (AutoLaunchInfo bluetoothInfo : mrecv) {
			if (bluetoothInfo.name.equals(device.getName())) {				
				DMLog.logDebug("bluetoothInfo.name = " + bluetoothInfo.name+", device.getName() = "+device.getName());
				ifbonded = true;
				break;
			}
		}
		return ifbonded;
	}

	/**
	 * A device that is already saved only gets its time refreshed; otherwise the dialog shows
	 * unless the name is in the no-popup list or canOfferAutoLaunch returns false.
	 */
	public void offerAutoLaunch(BluetoothDevice device, Context context) {
		DMLog.logDebug("device name = " + device.getName()+device.getAddress());

		if (!refreshListEntry(device.getName())) {
			if (!BluetoothListManager.loadNoPopupList().contains(
					device.getName())) {
				if (canOfferAutoLaunch()) {
					// The pending entry has time 0 and is stored on the singleton manager,
					// replacing any earlier pending entry.
					BluetoothListManager
							.getInstance()
							.setPendingInfo(
									createInfo(
											device.getName(),
											device.getAddress(),
											device.getBluetoothClass()
													.getMajorDeviceClass(), 0));
					Intent intent = new Intent(context, DMConfirmDialog.class);
					intent.putExtra("CONFIRM_TYPE", 20);
					intent.putExtra("TITLE", "自启动");
					intent.putExtra(
							"TEXT",
							"是否要将已连接的设备"
									+ device.getName()
									+ "加入自启动列表？\n蓝牙设备加入到自启动设备列表后，下次手机连接到该设备时将自动打开驾驶模式");
					// NEW_TASK is needed because the context passed in here is not an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Returns true only when ASR is ready or available, TTS is present and silent, and the manager
	 * reports no call, so the dialog never interrupts speech.
	 */
	public boolean canOfferAutoLaunch() {
		BaseAsrEngine asrEngine = EngineRegistry.getAsrEngine();
		TtsManager ttsEngine = EngineRegistry.getTtsEngine();
		return asrEngine != null
				&& (asrEngine.isInMusicBargeIn() || asrEngine.isInWakeupMode())
				&& ttsEngine != null
				&& !ttsEngine.isSpeaking()
				&& !DriverModeManager.getInstance().isCalling();
	}

	// Restarts the 20 second timeout on every received broadcast.
	private void resetTimeout() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// Cancelling the previous timer first keeps at most one pending task on this receiver
		// instance.
		timer.schedule(new KillProcessTask(this), 20000);
	}

	/**
	 * Returns whether name is saved. When it is, the entry at the same index is replaced by an
	 * entry with the current time, and the whole list is written back.
	 */
	private boolean refreshListEntry(String name) {
		List<AutoLaunchInfo> autoLaunchList = BluetoothListManager.loadSavedList();
		boolean isSaved = false;
		for (AutoLaunchInfo info : autoLaunchList) {
			if (info.name.equals(name)) {
				isSaved = true;
				int pos = autoLaunchList.indexOf(info);
				DMLog.logDebug("auto launch pos = " + pos);
				autoLaunchList.remove(info);
				// Removing and then inserting at pos keeps the order; saved A, B, C with name B
				// gives pos 1, and B is refreshed in place.
				autoLaunchList.add(
						pos,
						BluetoothListManager.stampTime(createInfo(info.name, info.address, info.type, info.time)));
				BluetoothListManager.saveSavedList(autoLaunchList);
				break;
			}
		}
		return isSaved;
	}

	private AutoLaunchInfo createInfo(String name, String address, int classId,
			long time) {
		AutoLaunchInfo info = new AutoLaunchInfo(name, address, classId, time);
		return info;
	}

	/**
	 * Finds the driver-mode service by a substring of each running service's class name; a null
	 * service list counts as not running.
	 */
	public static boolean isDmServiceRunning() {
		DMApplication application = DMApplication.getInstance();
		ActivityManager am = (ActivityManager) application
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = am
				.getRunningServices(Integer.MAX_VALUE);
		boolean ret = false;
		if (serviceList != null) {
			for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
				if (serviceInfo.service.getClassName().contains(
						"zte.com.cn.driverMode.service.DMService")) {
					ret = true;
					break;
				}
			}
		}
		DMLog.logDebug("ret === " + ret);
		return ret;
	}

}
