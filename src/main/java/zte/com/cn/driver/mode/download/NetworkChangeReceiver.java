/*
 * Watches WIFI and connectivity broadcasts for the download service and turns them into queue
 * actions. It remembers whether WIFI was connected at the previous connectivity broadcast. WIFI
 * coming back queues a restart of paused tasks, and mobile data appearing within 2 s of a WIFI
 * drop pauses all tasks. WIFI being switched off marks waiting tasks as failed.
 */
package zte.com.cn.driver.mode.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;

/**
 * Monitor network state 
 **/
class NetworkChangeReceiver extends BroadcastReceiver {
	final DMDownloadOfflinePoiService service;
	/**
	 * Whether the WIFI state is changed
	 */
	private boolean mWifiChanged = false;
	/**
	 * Whether the WIFI state is connect before
	 */
	private boolean mLastWifiConnected = false;

	/**
	 * Time when WIFI was last disconnected
	 */
	private long mMobileDisconnectTime = 0;

	NetworkChangeReceiver(final DMDownloadOfflinePoiService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();

		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

			this.handleWifiState(intent);

		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			this.handleConnectivityChange(context, intent);
		}

	}

	private void handleConnectivityChange(Context context, Intent intent) {
		DMLog.logDebug("receive CONNECTIVITY_CHANGE.intent" + intent.toString());
		DMLog.logInfo("isWifiConnected=" + NetworkUtil.isWifiConnected(context)
				+ ",mobile=" + NetworkUtil.isMobileDataConnected(context));
		// Must run before the checks below, which read the flags it sets for this broadcast.
		this.updateWifiState(context);
		DMLog.logInfo("wifiChanged=" + this.mWifiChanged + ",lastWifi="
				+ this.mLastWifiConnected);

		//Restart
		if (this.mWifiChanged && NetworkUtil.isWifiConnected(context)
				&& service.configStarted) {
			DMLog.logInfo("MSG_RESTART_AUTO_PAUSED_TASK");
			// Dropping any pending code 15 before re-posting merges a burst of broadcasts into one
			// restart, 2 s after the last of them.
			service.mDownloadHandler
					.removeMessages(15);
			service.mDownloadHandler.sendEmptyMessageDelayed(
					15, 2000);
		}

		if (NetworkUtil.isMobileDataConnected(context)
				&& (System.currentTimeMillis() - this.mMobileDisconnectTime < 2000)) {
			// WIFI was lost just now and mobile data is up: pause all tasks
			DMLog.logInfo("send MSG_PAUSE_ALL_TASK" );
			this.service.mDownloadHandler.sendEmptyMessage(16);

		}
	}

	private void handleWifiState(Intent intent) {

		// A missing extra defaults to DISABLING, which is handled as WIFI going off.
		final int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
				WifiManager.WIFI_STATE_DISABLING);
		DMLog.logInfo("receiveWifiChanged wifiState = " + wifiState);
		if (wifiState == WifiManager.WIFI_STATE_DISABLED
				|| wifiState == WifiManager.WIFI_STATE_DISABLING) {
			this.retryWaitingTasks();
		}
	}

	/**
	 * Example: connected now but not before sets mWifiChanged true; connected both times sets it
	 * false; disconnected after being connected sets it true and stamps the drop time;
	 * disconnected both times sets it false.
	 */
	private void updateWifiState(Context context) {
		if (NetworkUtil.isWifiConnected(context)) {
			DMLog.logInfo("isWifiConnected=true");
			this.mWifiChanged = !this.mLastWifiConnected;
			this.mLastWifiConnected = true;
		} else {
			if (this.mLastWifiConnected) {
				this.mWifiChanged = true;
				this.mMobileDisconnectTime = System.currentTimeMillis();
			} else {
				this.mWifiChanged = false;
			}
			this.mLastWifiConnected = false;
		}		
	}



	/**
	 * Waiting tasks become ERROR with an unknown-host error reported to the client;
	 * restartReadyTasks turns ERROR back into WAITING when WIFI returns.
	 */
	private void retryWaitingTasks() {
		for (final DownloadTask task : this.service
				.mDownloadTaskList) {
			if (task.getStatus()
					.equals(DownloadStatus.STATUS_DOWNLOAD_WAITING)) {
				task.setStatus(DownloadStatus.STATUS_DOWNLOAD_ERROR);
				this.service
						.getCallback()
						.onDownloadError(
								task.getPoiPackage().getProvince(),
								NetworkErrorType.NETWORK_EXCEPTION_UNKNOWN_HOST
										.ordinal(), false);
			}
		}
	}

}
