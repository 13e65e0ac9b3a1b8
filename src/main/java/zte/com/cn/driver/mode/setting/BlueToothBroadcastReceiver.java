/*
 * Launches the driver-mode app when a chosen Bluetooth device connects. On an ACL-connected
 * broadcast it checks that the device name is in the saved list and that the APP_AUTO_LAUNCH
 * preference is on. It also checks that no running task's top activity belongs to the package,
 * then starts the package's launch intent. A disconnect broadcast is only logged.
 */
package zte.com.cn.driver.mode.setting;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;

public class BlueToothBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts without an action are ignored.
		if (action != null) {
			if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				DMLog.logDebug(device.getName() + " ACTION_ACL_CONNECTED");
				// Requires all three: the name is saved, auto-launch is enabled, and the package
				// is not already on top of a running task.
				if(isAutoLaunchEnabled(device.getName()) && !isAppRunning("talletia.com.cn.driverMode", context)){
					final Intent intents = context.getPackageManager()
							 .getLaunchIntentForPackage("talletia.com.cn.driverMode");
					context.startActivity(intents);
				}
			}
			else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				DMLog.logDebug(device.getName() + " ACTION_ACL_DISCONNECTED");
			}
		}
	}

	/**
	 * 判断app是否正在运行
	 */
	private boolean isAppRunning(String packageNmae, Context context) {
		boolean isAppRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = activityManager
				.getRunningTasks(100);
		if (list != null) {
			for (ActivityManager.RunningTaskInfo info : list) {
				if (packageNmae.equals(info.topActivity.getPackageName())) {
					isAppRunning = true;
				}
			}
		}
		return isAppRunning;
	}

	/**
	 * Both conditions must hold, and a missing APP_AUTO_LAUNCH preference counts as false.
	 */
	private boolean isAutoLaunchEnabled(String name){
		boolean autoBooted = false;
		if(getSavedBluetoothNames().contains(name)
				&& new PrefsStore(DMApplication.getAppContext()).getBoolean("APP_AUTO_LAUNCH", false)){
			autoBooted = true;
		}
		return autoBooted;
	}

	/**
	 * Reads the count from bluetooth_size, then entries Status_0 to Status_(count-1). For example,
	 * a count of 2 reads Status_0 and Status_1, a count of 0 gives an empty list, and a missing
	 * entry is stored as null.
	 */
	private List<String> getSavedBluetoothNames(){
		List<String> savedBluetoothNames = new ArrayList<>();

		PrefsStore prefsStore = new PrefsStore(DMApplication.getAppContext());
		int size = prefsStore.getInt("bluetooth_size", 0);
		DMLog.logDebug("save bluetooth list size = " + size);
		savedBluetoothNames.clear();
		for(int i = 0; i < size; i++){
			savedBluetoothNames.add(prefsStore.getString("Status_" + i, null));
			DMLog.logDebug("save bluetooth list = " + savedBluetoothNames.get(i));
		}
		return savedBluetoothNames;
	}
}
