/*
 * Runs as a bound Android service that keeps a list of per-province offline POI download tasks and
 * drives them through DownloadHandler. Public methods called by a bound client post numbered
 * messages to the handler. Background threads load the catalog config or check the server for
 * updates, and they post their results the same way. The handler then calls back into this service
 * to find, add, start and remove tasks. mDownloadTaskList, activeTask, loadingStatus and
 * mPoiCatalogList are shared with DownloadHandler and NetworkChangeReceiver. onCreate must run
 * before any task lookup because it builds the list, and onBind must run before any message is
 * posted because it creates the handler.
 */
package zte.com.cn.driver.mode.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import zte.com.cn.driver.mode.component.CircleProgressBar;
import zte.com.cn.driver.mode.download.callback.DownloadCallback;
import zte.com.cn.driver.mode.download.callback.DownloadMessageSender;
import zte.com.cn.driver.mode.download.callback.NullDownloadCallback;
import zte.com.cn.driver.mode.download.poi.PoiDataInfo;
import zte.com.cn.driver.mode.download.poi.PoiDatabase;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;

public class DMDownloadOfflinePoiService extends Service {

	/**
	 * Client callback; getCallback substitutes a NullDownloadCallback while this is null.
	 */
	private DownloadCallback mDownloadPoiCallback;

	private Context mContext = null;

	/**
	 * Package-private so NetworkChangeReceiver can post restart and pause messages; it is null
	 * until onBind and set back to null in onDestroy.
	 */
	DownloadHandler mDownloadHandler = null;

	public DownloadMessageSender downloadMessageSender;

	/**
	 * Tasks in insertion order; DownloadHandler picks the next waiting task by its position in
	 * this list. Created in onCreate, cleared and set to null in onDestroy.
	 */
	public List<DownloadTask> mDownloadTaskList = null;

	/**
	 * Catalog filled by LoadConfigRunnable and handed to onInitOK by DownloadHandler.retryReload.
	 */
	public List<PoiItem> mPoiCatalogList;
	
	/**
	 * Task most recently started by DownloadHandler.activateTask; restartReadyTasks uses it to
	 * decide whether to resume it or move on to another task.
	 */
	public DownloadTask activeTask;

	private final IBinder poiServiceBinder = new LocalBinder();

	/**
	 * Set once a config load has been started; NetworkChangeReceiver restarts tasks on WIFI return
	 * only when this is true.
	 */
	boolean configStarted = false;
	
	public enum LoadStatus {
		STATUS_IDLE, STATUS_LOADING, STATUS_FINISH
	}

	/**
	 * Written by the config thread and read by loadPoiConfig and DownloadHandler.retryReload,
	 * which reports the catalog only in STATUS_FINISH.
	 */
	public LoadStatus loadingStatus = LoadStatus.STATUS_IDLE;

	private DMApplication app;

	/**
	 * Registered on the application context in registerMediaReceiver, so onDestroy unregisters it
	 * on that same context.
	 */
	private final BroadcastReceiver usbReceiver = new MediaReceiver(this);
	private final BroadcastReceiver networkChangedReceiver = new NetworkChangeReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {

		DMLog.logDebug("service onBind");
		// The handler is built here with no explicit Looper, so it handles messages on the main
		// thread where onBind runs; a repeated onBind call creates a new handler and sender.
		mDownloadHandler = new DownloadHandler(mContext, this);
		downloadMessageSender = new DownloadMessageSender(mDownloadHandler);
		if(NetworkUtil.isWifiConnected(getApplicationContext())){
			// restart auto paused tasks
			mDownloadHandler.removeMessages(15);
			// Together with the removeMessages call above, this leaves a single restart queued,
			// which DownloadHandler.restartReadyTasks handles 500 ms later.
			mDownloadHandler.sendEmptyMessageDelayed(15, 500);
			PoiConfigLoader.loadPoiConfigAsync(mContext);
		}
		return poiServiceBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		DMLog.logDebug("onCreate");

		mContext = this.getApplicationContext();

		app = (DMApplication) getApplication();
		// Makes this instance reachable through the application object; onDestroy clears it again.
		app.setOfflinePoiService(this);

		PoiDatabase poiDb = PoiDatabase.getInstance(mContext);
		// Prepares the POI tables that loadSavedPoiList later reads province names from.
		poiDb.createTables();
		// Every task lookup iterates this list without checking it, so it must exist before any
		// public method or broadcast reaches the service.
		mDownloadTaskList = new ArrayList<DownloadTask>();
		registerNetworkReceiver();
		registerMediaReceiver();

	}
	
	public class LocalBinder extends Binder {
		public DMDownloadOfflinePoiService getService() {
			return DMDownloadOfflinePoiService.this;
		}
	}

	private void registerNetworkReceiver() {
		final IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Registered on the service itself, unlike the media receiver, and unregistered the same
		// way in onDestroy.
		registerReceiver(networkChangedReceiver, networkFilter);
	}

	
	private void registerMediaReceiver() {
		final IntentFilter mediaFilter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		//Set higher priority
		mediaFilter.setPriority(1000);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// Media broadcasts carry a file: URI as their data, so without this scheme the filter
		// would match none of the actions above.
		mediaFilter.addDataScheme("file");
		mContext.registerReceiver(usbReceiver, mediaFilter);
	}

	

	@Override
	public void onDestroy() {

		DMLog.logDebug("onDestroy");
		// Pausing first, while the task list still exists, lets running tasks stop and the client
		// be told before the list is dropped.
		pauseAllTasks();
		if(mDownloadHandler!=null){
			mDownloadHandler = null;
		}

		if (mDownloadTaskList != null) {
			mDownloadTaskList.clear();
			mDownloadTaskList = null;
		}

		if (app.getOfflinePoiService() != null) {
			app.setOfflinePoiService(null);
		}

		// Each receiver is unregistered on the context it was registered with.
		mContext.unregisterReceiver(usbReceiver);
		unregisterReceiver(networkChangedReceiver);

		super.onDestroy();
	}

	/**
	 * Skips a new load only while loadingStatus is STATUS_LOADING; otherwise parses the config on
	 * a thread named ConfigThread, whose result reaches the client through handler code 0 or 1.
	 */
	public void loadPoiConfig() {
		DMLog.logInfo("prepare.loadingStatus=" + loadingStatus);
		if (loadingStatus.equals(LoadStatus.STATUS_LOADING)) {
			DMLog.logInfo("loadingStatus=" + loadingStatus + ",return.");
			return;
		}
		new Thread(new LoadConfigRunnable(), "ConfigThread").start();
		configStarted = true;
	}


	/**
	 * Posts code 18 with the province; 500 ms later DownloadHandler.addNewTask queues the task and
	 * starts it when nothing else is waiting or downloading.
	 */
	public void downloadPoi(String province) {
		DMLog.logDebug("downloadPoiData---province=" + province);
		Message msg = mDownloadHandler
				.obtainMessage(18);
		Bundle bundle = new Bundle();
		bundle.putString("province", province);
		msg.setData(bundle);
		mDownloadHandler.sendMessageDelayed(msg, 500);
	}

	/**
	 * Does nothing when no task exists for the province.
	 */
	public void pausePoiDownload(String province) {
		DMLog.logDebug("downloadPausePoiDataRunnable---size="
				+ mDownloadTaskList.size());

		DownloadTask downloadTask = getDownloadTask(province);
		if (downloadTask != null) {
			DMLog.logDebug("downloadPausePoiDataRunnable---task="
					+ downloadTask.toString());
			downloadTask.pauseDownloadByManual();
		}

	}

	/**
	 * Cancels right away, then posts code 8 so the handler moves on to the next waiting task and
	 * removes this one from the list.
	 */
	public void cancelDownload(String province) {
		DMLog.logDebug("cancelDownload---province=" + province);
		cancelPoiTask(province);
		Message msg = mDownloadHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("province", province);
		msg.setData(bundle);
		msg.what = 8;
		mDownloadHandler.sendMessage(msg);
	}

	private void cancelPoiTask(String province) {

		// Without a tracked task a temporary DownloadTask is built so cancelDownload still runs
		// for the province; that task is not added to mDownloadTaskList.
		DownloadTask task = getDownloadTask(province);
		if (task == null) {
			task = new DownloadTask(getApplicationContext(), province,
					downloadMessageSender);
		}
		task.cancelDownload();
	}

	/**
	 * True if any task is in STATUS_DOWNLOAD_ING; unlike hasOtherActiveDownload, WAITING does not
	 * count. Scans under the lock on CircleProgressBar.class, the same lock hasOtherActiveDownload
	 * takes.
	 */
	public boolean hasActiveDownload() {

		synchronized (CircleProgressBar.class) {

			if (mDownloadTaskList == null || mDownloadTaskList.isEmpty()) {
				return false;
			}
			int size = mDownloadTaskList.size();
			DMLog.logDebug("hasPoiDownloading---size=" + size);
			DownloadTask task;

			for (int i = 0; i < size; i++) {
				task = mDownloadTaskList.get(i);
				DownloadStatus status = task.getStatus();
				DMLog.logDebug("hasPoiDownloading---task=" + task.toString());
				if (status == DownloadStatus.STATUS_DOWNLOAD_ING) {
					return true;
				}
			}

		}
		return false;
	}


	/**
	 * Ignores the task for the given province and also counts WAITING tasks. This lets addNewTask
	 * mark its own task waiting first and still start it when it is the only one queued.
	 */
	public boolean hasOtherActiveDownload(String province) {

		synchronized (CircleProgressBar.class) {

			if (mDownloadTaskList == null || mDownloadTaskList.isEmpty()) {
				return false;
			}
			int size = mDownloadTaskList.size();
			DMLog.logDebug("hasPoiDownloading---size=" + size);
			DownloadTask task;

			for (int i = 0; i < size; i++) {
				task = mDownloadTaskList.get(i);
				if(task.isProvince(province)){
					continue;
				}
				DownloadStatus status = task.getStatus();
				DMLog.logDebug("hasPoiDownloading---task=" + task.toString());
				if (status == DownloadStatus.STATUS_DOWNLOAD_WAITING ||status == DownloadStatus.STATUS_DOWNLOAD_ING ) {
					return true;
				}
			}

		}
		return false;
	}

	
	/**
	 * Parses the catalog config off the main thread; holding the lock on the service class makes
	 * overlapping loads run one after another. The result reaches DownloadHandler as code 1 on
	 * success, or code 0 when the list is empty or parsing fails.
	 */
	private class LoadConfigRunnable implements Runnable {

		@Override
		public void run() {

			synchronized (DMDownloadOfflinePoiService.class) {
				try {
					loadingStatus = LoadStatus.STATUS_LOADING;
					DMLog.logDebug("LoadPoiConfigDataRunnable:poiCatalog=" + mPoiCatalogList);
					mPoiCatalogList = PoiConfigLoader.getPoiInfoList(mContext);
					// A missing or empty catalog is treated as a failure: the status returns to
					// idle and the client gets onInitError through code 0.
					if (mPoiCatalogList == null || mPoiCatalogList.isEmpty()) {
						notifyIdle();
						return;
					}
										
					updatePercents(mPoiCatalogList);
					// Set before posting code 1, because retryReload reports the catalog only in
					// STATUS_FINISH.
					loadingStatus = LoadStatus.STATUS_FINISH;
					Message msg = mDownloadHandler
							.obtainMessage(1);
					mDownloadHandler.sendMessage(msg);
				} catch (IOException e) {
					DMLog.logError(e);
					notifyIdle();
				} catch (SAXException e) {
					DMLog.logError(e);
					notifyIdle();
				} catch (ParserConfigurationException e) {
					DMLog.logError(e);
					notifyIdle();
				}
			}
		}

		private void notifyIdle() {
			loadingStatus = LoadStatus.STATUS_IDLE;
			Message msg = mDownloadHandler
					.obtainMessage(0);
			mDownloadHandler.sendMessage(msg);
		}

		/**
		 * Fills each catalog item's status and percent, preferring live numbers from an existing
		 * task over the package's stored percent.
		 */
		private void updatePercents(List<PoiItem> list) {

			for (PoiItem item : list) {
				PoiOfflinePackage packageInfo = getPoiData(item
						.getProvince());
				packageInfo.checkPoiData();				
				item.setDownloadStatus(packageInfo.getDownloadStatus());
				//sync task to get latest percent
				DownloadTask task = getDownloadTask(item.getProvince());
				// Falls back to the package's percent when there is no task or either size is
				// zero, which also keeps the division below from dividing by zero.
				if(task==null ||task.getDownloadedSize()==0 || task.getPoiPackage().getFileSize()==0) {
				   
				   DMLog.logInfo("getPoiPackageInfoList.percent="+packageInfo.getDownloadPercent());
				   item.setPercent(packageInfo.getDownloadPercent());
				   
				}else{
					// Multiplies in long before the cast: 3,000,000 of 12,000,000 bytes gives
					// 300,000,000 / 12,000,000 = 25.
					int percent = (int)(task.getDownloadedSize()*100/task.getPoiPackage().getFileSize());
					DMLog.logInfo("getPoiPackageInfoList.task="+task+",percent="+percent);
					item.setPercent(percent);
				}
			}

		}

	}

	/**
	 * Rebuilds items for provinces saved in the database and makes sure each has a task; returns
	 * null when no province is saved.
	 */
	public List<PoiItem> getPoiDownloadList() {
		List<PoiItem> list = loadSavedPoiList();		
		if (list != null && !list.isEmpty()) {
			DMLog.logDebug("download list:" + list.toString());
			for (PoiItem item : list) {
				addDownloadTask(item);
			}
		}

		return list;
	}

	private List<PoiItem> loadSavedPoiList() {

		List<String> poiList = PoiDatabase.getInstance(mContext)
				.getProvinceList();
		if (poiList == null || poiList.isEmpty()) {
			return null;
		}
		List<PoiItem> packageList = new ArrayList<PoiItem>();
		for (String province : poiList) {
			PoiOfflinePackage packageInfo = getPoiData(province);
			// Only provinces whose checkPoiData returns false are listed.
			if (!packageInfo.checkPoiData()) {
				packageList.add(createPackageInfo(province, packageInfo));
			}
		}

		return packageList;
	}

	/**
	 * Builds the task before checking, but adds it only when no task for that province exists, so
	 * repeated calls don't create duplicates and an existing task keeps its own status.
	 */
	private void addDownloadTask(PoiItem item) {
		DownloadTask task = new DownloadTask(getApplicationContext(),
				item.getProvince(), downloadMessageSender);
		task.setStatus(item.getDownloadStatus());
		task.setDownloadedSize(item.getDownloadSize());
		if (getDownloadTask(task.getPoiPackage().getProvince()) == null) {
			mDownloadTaskList.add(task);
			DMLog.logDebug("append to task:" + task.toString());
		}
	}

	private PoiItem createPackageInfo(String province,
			PoiOfflinePackage packageInfo) {

		PoiItem item = new PoiItem(province, packageInfo.getTotalSize());
		item.setPercent(packageInfo.getDownloadPercent());
		item.setDownloadStatus(packageInfo.getDownloadStatus());
		item.setDownloadSize(packageInfo.getDownloadSize());
		return item;
	}

	/**
	 * Prefers the tracked task's package so live state is shared; otherwise a fresh package is
	 * built for the province.
	 */
	private PoiOfflinePackage getPoiData(String province) {
		DownloadTask task = getDownloadTask(province);
		if (task == null) {
			return new PoiOfflinePackage(mContext, province);
		}

		return task.getPoiPackage();
	}

	/**
	 * Pauses every task in a downloading state and tells the client the statuses changed. If a
	 * task was last activated, it also asks the client to confirm the network for that task's
	 * province. Called on handler code 16 and from onDestroy.
	 */
	public void pauseAllTasks() {
		DMLog.logInfo("pauseAllDownloadTasks");
		DMLog.logInfo("activeTask="+activeTask);
		if (mDownloadTaskList != null) {
			DownloadTask task;
			for (int i = 0; i < mDownloadTaskList.size(); i++) {
				task = mDownloadTaskList.get(i);
				DMLog.logDebug("pauseAllTask---task=" + task.toString());

				if (isDownloadingState(task) ) {					
					task.pauseDownload();

				}
			
			}
			
			getCallback().onDownloadTaskStatusChanged();
			if(activeTask!=null){
				DMLog.logInfo("activeTask="+activeTask);
				getCallback().onNetworkConfirmRequired(activeTask.getPoiPackage().getProvince());
			}
			
		}
	}

	/**
	 * Uses the same filter as pauseAllTasks but pauses through the app-exit path and sends no
	 * callbacks.
	 */
	public void pauseAllForAppExit() {

		DownloadTask task;
		for (int i = 0; i < mDownloadTaskList.size(); i++) {
			task = mDownloadTaskList.get(i);
			DMLog.logDebug("pauseAllDownloadTaskForAppExit---task="
					+ task.toString());
			if (isDownloadingState(task)) {
				task.pauseDownloadByAppExit();
			}

		}

	}

	/**
	 * Any status outside these six counts as downloading, so tasks that are for example WAITING,
	 * ING, DECOMPRESS or ERROR all qualify.
	 */
	private boolean isDownloadingState(DownloadTask task) {

		return task.getStatus() != DownloadStatus.STATUS_DOWNLOAD_NONE
				&& task.getStatus() != DownloadStatus.STATUS_DOWNLOAD_COMPLETE
				&& task.getStatus() != DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSED
				&& task.getStatus() != DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSING
				&& task.getStatus() != DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSED
				&& task.getStatus() != DownloadStatus.STATUS_DOWNLOAD_NULL ;
	}

	/**
	 * Asks the server for package info on its own thread; a null result posts nothing, otherwise
	 * code 6 carries the province and server file size to DownloadHandler.onUpdateFound.
	 */
	private class CheckUpdateRunnable implements Runnable {

		private final String province;

		public CheckUpdateRunnable(String province) {
			super();
			this.province = province;
		}

		@Override
		public void run() {

			DMLog.logDebug("CheckPoiDataUpdateRunnable...");
			PoiDataInfo result = getPoiData(this.province).fetchServerInfo();
			if (result == null) {
				return;
			}
			Message msg = mDownloadHandler.obtainMessage();
			Bundle data = new Bundle();
			data.putString("province", this.province);
			data.putLong("fileSize", result.getFileSize());
			msg.setData(data);
			msg.what = 6;
			mDownloadHandler.sendMessage(msg);
		}

	}

	public void checkPoiDataUpdate(String province) {
		new Thread(new CheckUpdateRunnable(province)).start();
	}


	/**
	 * restartReadyTasks moves tasks in either state back to WAITING once WIFI returns.
	 */
	public boolean isAutoPausedOrError(DownloadTask task) {
		return task.getStatus() == DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSED
				|| task.getStatus() == DownloadStatus.STATUS_DOWNLOAD_ERROR;
	}

	

	/**
	 * Returns STATUS_DOWNLOAD_NONE when no task tracks the province.
	 */
	public DownloadStatus getDownloadStatus(String province) {
		DownloadStatus status = DownloadStatus.STATUS_DOWNLOAD_NONE;
		DownloadTask task = getDownloadTask(province);
		if (task != null) {
			status = task.getStatus();
		}
		return status;
	}

	
	/**
	 * Linear scan returning the first task whose isProvince matches, or null.
	 */
	public DownloadTask getDownloadTask(String province) {

		DMLog.logInfo("getDownloadTask.province=" + province);
		DownloadTask task;
		for (int i = 0; i < mDownloadTaskList.size(); i++) {
			task = mDownloadTaskList.get(i);
			if (task.isProvince(province)) {
				DMLog.logInfo("getDownloadTask.task=" + task.toString());
				return task;
			}
		}
		return null;
	}


	public List<DownloadTask> getTaskList() {
		return mDownloadTaskList;
	}
	
	/**
	 * Never returns null: with no registered callback it returns a new NullDownloadCallback, which
	 * retryReload detects by its class.
	 */
	public DownloadCallback getCallback() {
		DownloadCallback cb = new NullDownloadCallback();
		if (mDownloadPoiCallback != null) {
			cb = mDownloadPoiCallback;
		}
		return cb;
	}

	public void registerCallback(DownloadCallback callback) {
		DMLog.logInfo("registerDownloadPoiCallback.callback=" + callback);
		mDownloadPoiCallback = callback;
	}
	
	/**
	 * Clears the callback only when the given one equals the current one, so a late unregister
	 * from an older client cannot drop a newer registration. The argument must be non-null.
	 */
	public void unregisterCallback(DownloadCallback callback) {
		DMLog.logInfo("registerDownloadPoiCallback.mDownloadPoiCallback="
				+ mDownloadPoiCallback + ",callback=" + callback);
		if (callback.equals(mDownloadPoiCallback)) {
			DMLog.logInfo("set mDownloadPoiCallback = null");
			mDownloadPoiCallback = null;
		} else {
			DMLog.logInfo("do not set mDownloadPoiCallback = null.");
		}
	}
	
}
