package zte.com.cn.driver.mode.setting.autoLaunch;

/**
 * Runs the auto launch list for the life of the drive mode service: while started, the answer of
 * the "add to auto launch list" dialog (broadcast save_bluetooth_to_list) is stored by
 * BluetoothListManager.
 */
public final class AutoLaunchManager {
	private static final AutoLaunchManager instance = new AutoLaunchManager();

	private AutoLaunchManager() {
	}

	public static AutoLaunchManager getInstance() {
		return instance;
	}

	public void start() {
		BluetoothListManager.getInstance().registerSaveReceiver();
	}

	/**
	 * Pairs with start: the save receiver is registered only between the two, so later dialog
	 * answers are not stored.
	 */
	public void stop() {
		BluetoothListManager.getInstance().unregisterSaveReceiver();
	}
}
