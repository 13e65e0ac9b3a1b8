package zte.com.cn.driver.mode.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Storage (SD card) state receiver of the download service: when the card goes away the running
 * downloads are paused (auto pause, so they restart later); every state change is passed to the
 * service's callback.
 */
class MediaReceiver extends BroadcastReceiver {
	final DMDownloadOfflinePoiService service;

	MediaReceiver(final DMDownloadOfflinePoiService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		DMLog.logInfo("media state changed, action=" + action);
		// MEDIA_SHARED counts as gone: the card is then shared over USB and unreadable here.
		if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_REMOVED.equals(action)
				|| Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action) || Intent.ACTION_MEDIA_SHARED.equals(action)) {
			final List<DownloadTask> tasks = service.getTaskList();
			if (tasks != null) {
				for (DownloadTask task : tasks) {
					// Only running tasks are paused; tasks in any other status are left alone.
					if (task.getStatus() == DownloadStatus.STATUS_DOWNLOAD_ING) {
						task.pauseDownload();
					}
				}
			}
		}
		// Runs for every action, mounts included, after any pausing.
		service.getCallback().onSdcardStateChanged(action);
	}
}
