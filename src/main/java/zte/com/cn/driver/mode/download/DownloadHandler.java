/*
 * Dispatches the numbered messages posted by DMDownloadOfflinePoiService, its download tasks and
 * NetworkChangeReceiver. Each message becomes a client callback or a change to the service's task
 * queue. Every path that starts a task first checks that no other task is downloading, and new
 * tasks wait in WAITING until then. Completion, pause, cancel and most failures post code 17,
 * which starts the next waiting task in list order and removes finished or canceled tasks.
 * Messages are handled on the looper of the thread that created the handler.
 */
package zte.com.cn.driver.mode.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.download.callback.NullDownloadCallback;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;

@SuppressLint("HandlerLeak")
public class DownloadHandler extends Handler {

	private final Context context;
	private final DMDownloadOfflinePoiService service;

	public DownloadHandler(final Context context,
			final DMDownloadOfflinePoiService service) {
		// The no-argument Handler constructor binds to the creating thread's Looper, which is the
		// main thread when the service builds this in onBind.
		super();
		this.context = context;
		this.service = service;
		DMLog.logDebug("create DownloadHandler downloadPoiService="
				+ this.service);

	}

	@Override
	public void handleMessage(Message msg) {
		DMLog.logDebug("DownloadHandler---msg.what=" + msg.what);
	
		// Codes 0 to 9 are handled here; everything else goes to handleTaskMessage, which ignores
		// codes it doesn't know.
		switch (msg.what) {
		case 0: // config load failed
			this.onConfigLoadFailed();
			break;
		case 1: // config load finished
			this.retryReload(msg);
			break;
		case 3: // download failed
			onDownloadFailed(msg);
			break;
		case 4: // download complete
			this.onDownloadComplete(msg);
			break;
		case 5: // progress changed
			onProgressChanged(msg);
			break;
		case 6: // update check finished
			this.onUpdateFound(msg);
			break;
		case 7: // download paused
			this.onDownloadPaused(msg);
			break;
		case 8: // download canceled
			this.onCancelFinished(msg);
			break;
		case 9: // data file decompress
			this.onDecompressStarted(msg);
			break;
		default:
			this.handleTaskMessage(msg);
			break;
		}

	}

	private void handleTaskMessage(Message msg) {
		switch (msg.what) {
		case 12: // data invalid
			this.onDataInvalid(msg);
			break;
		case 13: // download started
			this.onDownloadStarted(msg);
			break;
		case 14: // total size known
			this.onTotalSizeKnown(msg);
			break;
		case 15: // restart auto paused tasks
			this.restartReadyTasks();
			break;
		case 16: // pause all tasks
			this.service.pauseAllTasks();
			break;
		case 17: { // do next download task
			// The province names the task that just changed; if no task matches,
			// doNextDownloadTask starts from the first waiting task.
			String mCurProvince = msg.getData().getString("province");
			this.doNextDownloadTask(this.service
					.getDownloadTask(mCurProvince));
			break;
		}
		case 18: // add download task
			this.addNewTask(msg.getData().getString("province"));
			break;
		case 19: // task status changed
			this.service.getCallback().onDownloadTaskStatusChanged();
			break;
		default:
			break;
		}
	}

	private void onDownloadStarted(Message msg) {
		final String safeToDownload = msg.getData().getString("province");
		this.service.getCallback().onDownloadStart(safeToDownload);
	}

	private void onConfigLoadFailed() {
		this.service.getCallback().onInitError();
	}

	/**
	 * The first code 1 carries arg1 0. While only the null callback is registered, the message is
	 * re-posted every 2 s with arg1 raised by one, so after three retries (about 6 s) onInitOK
	 * goes out even with no client. onInitOK is sent only while loadingStatus is STATUS_FINISH.
	 */
	private void retryReload(final Message msg) {
		if (this.service.getCallback().getClass()
				.equals(NullDownloadCallback.class)
				&& msg.arg1 < 3) {
			// send message to Handler delay 2's
			DMLog.logInfo("callback is null.send message delay 2's.retry="
					+ msg.arg1);
			final Message m = this.obtainMessage(1);
			m.arg1 = msg.arg1 + 1;
			this.sendMessageDelayed(m, 2000);

		} else if (this.service.loadingStatus == DMDownloadOfflinePoiService.LoadStatus.STATUS_FINISH) {
			// callback registered or retries used up, call onInitOk
			DMLog.logDebug("reload data success");
			this.service.getCallback().onInitOK(
					this.service.mPoiCatalogList);

		}
	}

	

	private void onDownloadFailed(Message msg) {
		Bundle data = msg.getData();
		String province = data.getString("province");
		// A failure reported after the province already completed is only logged: no error
		// callback and no move to the next task.
		if (this.service.getDownloadStatus(province) == DownloadStatus.STATUS_DOWNLOAD_COMPLETE) {
			DMLog.logDebug("onPoiDataDownloadFailed---provinceDownloadFailed  has downloaded complete!!!");
		} else {
			DMLog.logInfo("isNetworkAvailable="
					+ NetworkUtil.isNetworkAvailable(this.context));				
			int reasonType = data.getInt("reasonType");
			boolean isDownloading = data.getBoolean("isDownloading");
			this.service.getCallback().onDownloadError(province,
					reasonType, isDownloading);
			// Code 17 lets the queue advance now that this task has stopped.
			this.sendStatusDelayed(province, 0);

		}
	}
	
	private void onDownloadComplete(final Message msg) {
		final String province = msg.getData().getString("province");
		// Update UI

		this.service.getCallback().onDownloadComplete(province);

		this.sendStatusDelayed(province, 0);
	}

	private void onProgressChanged(final Message msg) {
		final Bundle data = msg.getData();
		final long curFileSize = data.getLong("curFileSize");
		final long totalFileSize = data.getLong("totalFileSize");
		final String province = data.getString("province");
		// Assumes a nonzero total: 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
		final long percent = curFileSize * 100 / totalFileSize;
		DMLog.logDebug("MSG_DOWNLOAD_POI_DATA_PROGRESS_CHANGED---percent="
				+ percent);
		this.service.getCallback().onDownloadProgress(province, percent);
	}

	private void onDecompressStarted(Message msg) {

		final String province = msg.getData().getString("province");
		this.service.getCallback().onPoiDataFileDecompress(province);

	}

	private void onUpdateFound(final Message msg) {
		Bundle data = msg.getData();
		String province = data.getString("province");
		long fileSize = data.getLong("fileSize");
		this.service.getCallback().onDownloadFoundUpdate(province, fileSize);
	}
	
	private void onDownloadPaused(final Message msg) {
		final Bundle data = msg.getData();
		String province = data.getString("province");
		final long curFileSize = data.getLong("curFileSize");
		final long totalFileSize = data.getLong("totalFileSize");
		// Same percent formula as onProgressChanged, so the total must be nonzero here too.
		final long percent = curFileSize * 100 / totalFileSize;

		DMLog.logDebug("onPoiDownloadPaused---percent=" + percent);
		this.service.getCallback().onDownloadPaused(province, percent);

		this.sendStatusDelayed(province, 0);
	}

	private void onCancelFinished(final Message msg) {
		this.sendStatusDelayed(msg.getData().getString("province"), 0);
	}

	private void onDataInvalid(final Message msg) {
		final String oldProvince = msg.getData().getString("province");
		DMLog.logInfo("onPoiDataDownloadInvalid:" + oldProvince);
		// No dialog for a null province or for one that already finished.
		if (oldProvince != null && !this.service.getDownloadStatus(oldProvince)
				.equals(DownloadStatus.STATUS_DOWNLOAD_COMPLETE)) {
			this.service.getCallback().onDownloadInvalidDialogShow(
					oldProvince);
		}
	}


	/**
	 * Locks the shared task list, then reuses or creates the province's task and marks it waiting.
	 * The task starts only if no other task is waiting or downloading; otherwise
	 * doNextDownloadTask picks it up later.
	 */
	private void addNewTask(String province) {
		synchronized (this.service.mDownloadTaskList) {
			DMLog.logDebug("addNewTask...");			
			DownloadTask task = this.service.getDownloadTask(province);
			if (task == null) {				
				task = new DownloadTask(this.context, province,
						this.service.downloadMessageSender);				
				this.service.mDownloadTaskList.add(task);				
			} 		
			task.changeToWaitingStatus();
			if (!this.service.hasOtherActiveDownload(province)) {
				this.activateTask(task);	
			} 

		}
	}
	
	

	private void onTotalSizeKnown(Message msg) {
		Bundle data = msg.getData();
		final String province = data.getString("province");
		this.service.getCallback().onResetItemForReDownload(province,
				data.getLong("totalFileSize"));
	}

	
	/**
	 * Runs on code 15, after binding or after WIFI returns. Auto-paused and failed tasks go back
	 * to WAITING, and the client gets a status refresh 1 s later. With no active task, or an
	 * active task that is decompressing or complete, the next waiting task starts. If the active
	 * task itself is waiting and nothing is downloading, it is restarted.
	 */
	private void restartReadyTasks() {
		DMLog.logInfo("restartDownloadReadyTask:mDownloadTaskList = "
				+ this.service.mDownloadTaskList);
		if (this.service.mDownloadTaskList.isEmpty()) {
			DMLog.logInfo("task is empty .return.");
			return;
		}
		DownloadTask task;
		for (int i = 0; i < this.service.mDownloadTaskList.size(); i++) {
			task = this.service.mDownloadTaskList.get(i);
			DMLog.logDebug("task=" + task.toString());

			if (this.service.isAutoPausedOrError(task)) {
				DMLog.logDebug(" set autoContinue task for waiting status");
				task.setStatus(DownloadStatus.STATUS_DOWNLOAD_WAITING);
			}
		}
		this.sendEmptyMessageDelayed(19, 1000);
		DMLog.logInfo("activeTask=" + this.service.activeTask);
		if (this.service.activeTask == null
				|| this.service.activeTask.getStatus()
						.equals(DownloadStatus.STATUS_DOWNLOAD_DECOMPRESS)
				|| this.service.activeTask.getStatus().equals(
						DownloadStatus.STATUS_DOWNLOAD_COMPLETE)) {
			this.doNextDownloadTask(this.service.activeTask);
		} else if ( !this.service.hasActiveDownload()
				&& this.service.activeTask!=null &&this.service.activeTask.getStatus().equals(
						DownloadStatus.STATUS_DOWNLOAD_WAITING)) {
		   DMLog.logInfo("start download active task:"+this.service.activeTask);
		   this.activateTask(this.service.activeTask);
		}

	}

	/**
	 * The next task is found before the current one is removed, so findTaskAfter can still read
	 * its position. Complete, canceling and canceled tasks are dropped after that.
	 */
	private void doNextDownloadTask(final DownloadTask currentTask) {

		DMLog.logInfo("doNextDownloadTask.curProvince=" + currentTask);
		final DownloadTask nextTask = this.findNextTask(currentTask);
		DMLog.logDebug("checkAndStartNextWaitingTask---nextTask=" + nextTask);
		if (nextTask != null && !this.service.hasActiveDownload()) {
			DMLog.logDebug("checkAndStartNextWaitingTask---no province is downloading...");
			DMLog.logInfo("do next task---nextTask=" + nextTask);
			this.activateTask(nextTask);
		}

		if (currentTask != null) {
			final DownloadStatus status = currentTask.getStatus();
			if (status.equals(DownloadStatus.STATUS_DOWNLOAD_COMPLETE)
					|| status
							.equals(DownloadStatus.STATUS_DOWNLOAD_CANCELING)
					|| status
							.equals(DownloadStatus.STATUS_DOWNLOAD_CANCELED)) {
				DMLog.logInfo("removeTask.task=" + currentTask);
				this.service.mDownloadTaskList.remove(currentTask);
			}
		}

	}

	private void activateTask(DownloadTask task) {
		// Recorded before startDownload so the service already reports this task as active while
		// it starts.
		this.service.activeTask = task;
		DMLog.logInfo("activeTask=" + this.service.activeTask);
		task.startDownload();
	}

	private DownloadTask findNextTask(final DownloadTask curTask) {

		DownloadTask nextTask;
		if (curTask == null) {
			nextTask = this.findFirstWaitingTask();
		} else {
			nextTask = this.findTaskAfter(curTask);
		}
		DMLog.logInfo("nextTask=" + nextTask);
		return nextTask;
	}

	private DownloadTask findFirstWaitingTask() {
		for (int i = 0; i < this.service.mDownloadTaskList
				.size(); i++) {
			if (this.service.mDownloadTaskList.get(i)
					.getStatus()
					.equals(DownloadStatus.STATUS_DOWNLOAD_WAITING)) {
				return this.service.mDownloadTaskList.get(i);
			}
		}
		return null;
	}

	/**
	 * Round-robin search: with [A, B, C] and current B at index 1, index 2 is tried first, then
	 * the list from 0, skipping B's province in both passes. If the current task is no longer
	 * listed, indexOf gives -1 and the first pass starts at 0.
	 */
	private DownloadTask findTaskAfter(DownloadTask curTask) {

		DownloadTask nextTask = null;
		DMLog.logInfo("mDownloadTaskList.size="
				+ this.service.mDownloadTaskList.size());
		int index = this.service.mDownloadTaskList.indexOf(curTask);

		// When the current task is last, the first pass is skipped and only the wrap-around search
		// runs.
		if (index < this.service.mDownloadTaskList.size() - 1) {
			int startIndex = index + 1;
			DMLog.logInfo("startIndex=" + startIndex);
			nextTask = this.findWaitingFrom(startIndex, curTask);
			DMLog.logInfo("nextTask=" + nextTask);
		}

		if (nextTask == null) {
			nextTask = findWaitingFrom(0, curTask);
		}
		return nextTask;
	}

	private DownloadTask findWaitingFrom(int startIndex, DownloadTask curTask) {
		DownloadTask nextTask;
		for (int i = startIndex; i < this.service.mDownloadTaskList
				.size(); i++) {
			nextTask = this.service.mDownloadTaskList.get(i);
			// Matches by province name, so another task for the same province as the current one
			// is skipped too.
			if (!nextTask.isProvince(curTask.getPoiPackage().getProvince())
					&& nextTask.getStatus().equals(
							DownloadStatus.STATUS_DOWNLOAD_WAITING)) {
				return nextTask;
			}
		}
		return null;
	}

	/**
	 * Posts code 17 for the province. With minInterval 0, as every call in this class passes, the
	 * message is sent at once rather than delayed.
	 */
	private void sendStatusDelayed(String province, long minInterval) {
		long delay = minInterval;
		Message msg = this.obtainMessage(17);
		Bundle bundle = new Bundle();
		bundle.putString("province", province);
		msg.setData(bundle);
		if (0 > minInterval) {
			sendMessageDelayed(msg, delay);
		} else {
			sendMessage(msg);
		}

	}

}
