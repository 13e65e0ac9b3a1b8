/*
 * Runs a bound Android service that keeps one DownloadTask per province for offline POI data,
 * tries to run only one download at a time, and reports task events to a client through a
 * PoiDownloadCallback. Clients call the public methods through the binder. Task events come back
 * as ServiceHandler messages whose Bundle carries the province, and the private handle methods
 * read that Bundle and forward the values to getCallback(). Network and media broadcast receivers,
 * a config thread and a clear thread feed the same handler and task list. onCreate must run before
 * any other method because it builds taskList, handler and the storage. onDestroy nulls taskList
 * and handler again.
 */
package zte.com.cn.driverMode.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driverMode.component.CircleProgressBar;
import zte.com.cn.driverMode.download.db.OfflinePoiDao;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.utils.DataNetworkUtils;
import zte.com.cn.driverMode.utils.DownloadStorage;
import zte.com.cn.driverMode.utils.Logger;

public class DMDownloadOfflinePoiService extends Service {
    /**
     * Application context, set in onCreate. The media receiver is registered and unregistered
     * through it.
     */
    Context context = null;
    /**
     * Tasks in the order they were added. The next-task search walks this order round-robin. Null
     * after onDestroy.
     */
    private List<DownloadTask> taskList = null;
    private PoiDownloadCallback downloadPoiCallback;
    /**
     * Carries every internal message. onDestroy sets it to null, and only sendDownloadFailed and
     * startCheckIfUpdateExist check for that.
     */
    ServiceHandler handler = null;

    private TaskListener taskListener;

    /**
     * Handed to onDataLoaded by retryReloadData, but only when status is STATUS_FINISH.
     */
    List<OfflinePoiItem> offlineTasks;

    private final IBinder binder = new ServiceBinder(this);

    /**
     * The task most recently started by activateTask. It is never cleared here, so it can point at
     * a finished or removed task.
     */
    private DownloadTask activeTask;
    boolean isPrepared = false;

    /**
     * Read by prepare, to skip a second config run while loading, and by retryReloadData, to
     * decide whether data can be delivered.
     */
    ServiceStatus status = ServiceStatus.STATUS_IDLE;

    protected DownloadStorage utilsStorage;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("onCreate");
        // The order below matters: taskListener and handler must exist before any task is created,
        // and storage must be open before readOfflineListFromDb queries it.
        context = getApplicationContext();
        application = (DMApplication) getApplication();
        taskListener = new TaskListener(this);
        handler = new ServiceHandler(this);

        utilsStorage = DownloadStorage.getInstance(context);
        utilsStorage.open();
        taskList = new ArrayList<DownloadTask>();
        registerNetworkReceiver();

        registerMediaReceiver();

        // On Wi-Fi only, message 15 is queued 500 ms out. Any earlier copy is removed first so
        // only one stays pending.
        if (DataNetworkUtils.isWifiConnected(getApplicationContext())) {
            handler.removeMessages(15);
            handler.sendEmptyMessageDelayed(15, 500L);
            PoiDataLoader.load(context);
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug("onDestroy");
        // Pausing comes first because it needs taskList, and the list is cleared just below.
        pauseAllDownloadTasks();
        if (handler != null) {
            handler = null;
        }

        if (taskList != null) {
            taskList.clear();
            taskList = null;
        }
        // Clears the application's reference to this service so no caller reaches it after
        // destruction.
        if (application.getOfflinePoiService() != null) {
            application.setOfflinePoiService(null);
        }
        // The media receiver was registered on the application context, so it is unregistered
        // there. The network receiver was registered on the service itself.
        if (mediaReceiver != null) {
            context.unregisterReceiver(mediaReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    /**
     * Starts the config thread unless a load is already running (STATUS_LOADING). isPrepared is
     * set even though the thread has only been started, not finished.
     */
    public void prepare() {
        Logger.info("prepare.loadingStatus=" + status);
        if (status.equals(ServiceStatus.STATUS_LOADING)) {
            Logger.info("loadingStatus=" + status + ",reutrn.");
            return;
        }
        startConfigThread();
        isPrepared = true;
    }

    /**
     * Does not touch the task list itself. It queues message 18 with the province 500 ms later,
     * and the handler acts on it.
     */
    public void downloadProvince(String province) {
        Logger.debug("downloadPoiData---province=" + province);
        Message message = handler.obtainMessage(18);
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        message.setData(bundle);

        handler.sendMessageDelayed(message, 500);
    }

    public void pauseDownload(String province) {
        Logger.debug("pauseDownload---province=" + province);
        Logger.debug("downloadPausePoiDataRunable---size=" + taskList.size());
        // Sending only queues message 7, so task.pause() below runs before the handler sees it
        // when both are on the handler's thread.
        sendPauseMessage(province);

        DownloadTask task = getDownloadTask(province);
        if (task != null) {
            Logger.debug("downloadPausePoiDataRunable---task=" + task.toString());
            task.pause();
        }

    }

    private void sendPauseMessage(String province) {
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        message.setData(bundle);
        message.what = 7;
        handler.sendMessage(message);
    }

    public void cancelDownload(String province) {
        Logger.debug("cancelDownload---province=" + province);
        cancelProvinceTask(province);
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        message.setData(bundle);
        message.what = 8;
        handler.sendMessage(message);
    }

    /**
     * With no task listed for the province, a throwaway task is built just to run cancel. It is
     * not added to taskList, so cancelling works for provinces that have no live task.
     */
    private void cancelProvinceTask(String province) {
        DownloadTask task = getDownloadTask(province);
        if (task == null) {
            task = new DownloadTask(getApplicationContext(), province,
                    taskListener);
        }
        task.cancel();
    }

    /**
     * Starts the next waiting task only when no task is in STATUS_DOWNLOAD_ING, then drops the
     * current task if it completed or was cancelled. Removal comes after the search because
     * findTaskAfter needs the current task's index.
     */
    private void doNextDownloadTask(DownloadTask curProvince) {
        Logger.info("doNextDownloadTask.curProvince=" + curProvince);
        DownloadTask nextTask = findNextTask(curProvince);

        Logger.debug("checkAndStartNextWaitingTask---nextTask=" + nextTask);
        if (nextTask != null && !hasDownloadingTask()) {
            Logger.debug("checkAndStartNextWaitingTask---no province is downloading...");
            Logger.info("do next task---nextTask=" + nextTask);
            activateTask(nextTask);
        }

        if (curProvince != null) {
            DownloadStatus ds = curProvince.getStatus();
            if (ds.equals(DownloadStatus.STATUS_DOWNLOAD_COMPLETE)
                    || ds.equals(DownloadStatus.STATUS_DOWNLOAD_CANCELING)
                    || ds.equals(DownloadStatus.STATUS_DOWNLOAD_CANCELED)) {
                Logger.info("removeTask.task=" + curProvince);
                taskList.remove(curProvince);
            }
        }

    }

    private void activateTask(DownloadTask task) {
        activeTask = task;
        Logger.info("activedTask=" + activeTask);
        task.start();
    }

    /**
     * Reuses an existing task for the province, or appends a new one, and marks it waiting. It
     * starts the task at once only when no other province is waiting or downloading. Otherwise it
     * stays queued for doNextDownloadTask.
     */
    private void addNewTask(String province) {
        synchronized (taskList) {
            Logger.debug("addNewTask...");
            DownloadTask task = getDownloadTask(province);
            if (task == null) {
                task = new DownloadTask(context, province, taskListener);
                taskList.add(task);
            }
            task.markWaiting();
            if (!hasOtherTaskDownloading(province)) {
                activateTask(task);
            }
        }
    }

    /**
     * Only STATUS_DOWNLOAD_ING counts as downloading. A waiting or decompressing task returns
     * false. Returns false on a null or empty list.
     */
    public boolean hasDownloadingTask() {
        synchronized (CircleProgressBar.class) {
            if (taskList == null || taskList.isEmpty()) {
                return false;
            }
            final int size = taskList.size();

            Logger.debug("hasPoiDownloading---size=" + size);
            DownloadTask task;
            for (int i = 0; i < size; i++) {
                task = taskList.get(i);
                DownloadStatus ds = task.getStatus();
                Logger.debug("hasPoiDownloading---task=" + task.toString());
                if (ds == DownloadStatus.STATUS_DOWNLOAD_ING) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Unlike hasDownloadingTask, a waiting task also counts here, so a freshly queued province
     * does not jump ahead of one already queued. The skipped province's own task is ignored.
     */
    public boolean hasOtherTaskDownloading(String skipProvince) {
        synchronized (CircleProgressBar.class) {
            if (taskList == null || taskList.isEmpty()) {
                return false;
            }
            final int size = taskList.size();

            Logger.debug("hasPoiDownloading---size=" + size);
            DownloadTask task;
            for (int i = 0; i < size; i++) {
                task = taskList.get(i);
                if (task.isProvince(skipProvince)) {
                    continue;
                }
                DownloadStatus ds = task.getStatus();
                Logger.debug("hasPoiDownloading---task=" + task.toString());
                if (ds == DownloadStatus.STATUS_DOWNLOAD_WAITING
                        || ds == DownloadStatus.STATUS_DOWNLOAD_ING) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns the first task at or after iFrom that is waiting and is not the current province.
     * Returns null when none is.
     */
    private DownloadTask findNextWaitingTask(int iFrom,
            DownloadTask curDownloadTask) {
        DownloadTask nextTask = null;
        for (int i = iFrom; i < taskList.size(); i++) {
            DownloadTask task = taskList.get(i);
            if (task.isProvince(curDownloadTask.getProvince())) {
                continue;
            }
            if (task.getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_WAITING)) {
                nextTask = task;
                break;
            }
        }
        return nextTask;
    }

    /**
     * With no current task, the first waiting task in the list wins. Otherwise the search starts
     * just after the current task and wraps around.
     */
    private DownloadTask findNextTask(DownloadTask curDownloadTask) {
        DownloadTask nextTask = null;
        if (curDownloadTask == null) {
            nextTask = findFirstWaitingTask();
        } else {
            nextTask = findTaskAfter(curDownloadTask);
        }
        Logger.info("nextTask=" + nextTask);

        return nextTask;
    }

    private DownloadTask findFirstWaitingTask() {
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getStatus()
                    .equals(DownloadStatus.STATUS_DOWNLOAD_WAITING)) {
                return taskList.get(i);
            }
        }

        return null;
    }

    /**
     * Example: list [A, B, C] with current B at index 1. The search starts at index 2 and returns
     * C if C is waiting. Otherwise it restarts at 0, returns A if A is waiting, and skips B. If
     * the current task is missing, indexOf gives -1, so the first pass already scans from index 0.
     */
    private DownloadTask findTaskAfter(DownloadTask curDownloadTask) {
        DownloadTask nextTask = null;
        Logger.info("mDownloadTaskList.size=" + taskList.size());
        final int iCurrentTask = taskList.indexOf(curDownloadTask);

        // When the current task is last, there is nothing after it, and only the wrap-around
        // search below runs.
        if (iCurrentTask < taskList.size() - 1) {
            int iFrom = iCurrentTask + 1;
            Logger.info("startIndex=" + iFrom);
            nextTask = findNextWaitingTask(iFrom, curDownloadTask);

            Logger.info("nextTask=" + nextTask);
        }

        // wrap around to the start of the list
        if (nextTask == null) {
            nextTask = findNextWaitingTask(0, curDownloadTask);
        }

        return nextTask;
    }

    /**
     * Does nothing once onDestroy has nulled the handler, so late failures from worker code are
     * dropped. The Bundle keys here are the ones handleDownloadFailed reads.
     */
    final void sendDownloadFailed(int reason, String province,
            Boolean isDownloading) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("province", province);
            b.putInt("reasonType", reason);
            b.putBoolean("isDownloading", isDownloading);
            msg.setData(b);
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    /**
     * The handle methods below run on the handler. Each reads the province and its values from the
     * Bundle and forwards them to whatever getCallback returns, which is never null.
     */
    private void handleDownloadFinished(Message msg) {
        Bundle b = msg.getData();
        String province = b.getString("province");

        PoiDownloadCallback callback = getCallback();

        callback.onDownloadFinished(province);
    }

    public void handleTotalFileSize(Message msg) {
        Bundle b = msg.getData();
        String province = b.getString("province");
        long totalFileSize = b.getLong("totalFileSize");

        PoiDownloadCallback cb = getCallback();

        cb.onTotalFileSize(province, totalFileSize);
    }

    /**
     * Returns null when the database has no provinces. Otherwise it returns the readable items,
     * possibly an empty list, and makes sure each has a task in taskList.
     */
    public List<OfflinePoiItem> getOfflineDownloadList() {
        List<OfflinePoiItem> list = readOfflineListFromDb();
        if (list == null) {
            Logger.debug("download list is empty");
            list = null;
        } else {
            restoreTasks(list);
        }
        return list;
    }

    /**
     * Each item becomes a task carrying the status stored for it. A province that already has a
     * live task keeps that task and its current status.
     */
    private void restoreTasks(List<OfflinePoiItem> downloadList) {
        DownloadTask task;
        for (OfflinePoiItem offlineItem : downloadList) {
            task = new DownloadTask(getApplicationContext(),
                    offlineItem.getProvince(), taskListener);
            task.setStatus(offlineItem.getStatus());
            addTaskIfAbsent(task);
        }
    }

    private void addTaskIfAbsent(DownloadTask task) {
        if (getDownloadTask(task.getProvince()) == null) {
            taskList.add(task);
        }
    }

    /**
     * Info comes from the live task when one exists, otherwise freshly from storage via
     * PoiDownloadInfo. Provinces whose info is invalid are left out of the result.
     */
    private List<OfflinePoiItem> readOfflineListFromDb() {
        List<OfflinePoiItem> downloadList = null;

        List<String> provincesName = OfflinePoiDao
                .queryProvinces(utilsStorage);
        if (provincesName == null || provincesName.isEmpty()) {
            Logger.debug("getOfflinePoiDownloadListFromDb is null");
        } else {
            downloadList = new ArrayList<OfflinePoiItem>();
            for (String string : provincesName) {
                PoiDownloadInfo info = getDownloadInfo(string);
                if (!info.isInvalid()) {
                    OfflinePoiItem offlineItem = new OfflinePoiItem(string,
                            info.getTotalSize());
                    offlineItem.setStatus(info.getStatus());
                    offlineItem.setProgress(info.getProgress());
                    downloadList.add(offlineItem);
                }
            }
        }

        return downloadList;
    }

    final void reloadPoiData() {

        PoiDownloadCallback callback = getCallback();
        callback.onReloadData();
    }

    // Retries up to three times, two seconds apart, while no callback is registered.
    private void retryReloadData(Message msg) {
        // The class check is how "no callback registered" is detected, since getCallback never
        // returns null. arg1 counts attempts: 0, 1 and 2 each queue message 1 again with arg1 + 1.
        // At 3 the else branch is reached, and data is delivered only if loading finished.
        if (getCallback().getClass()
                .equals(DefaultPoiCallback.class)
                && msg.arg1 < 3) {
            Logger.info("callback is null.send message delay 2's.retry="
                    + msg.arg1);
            Message message = handler.obtainMessage(1);
            message.arg1 = msg.arg1 + 1;
            handler.sendMessageDelayed(message, 2000);
        } else if (status == ServiceStatus.STATUS_FINISH) {
            Logger.debug("reload data success");
            PoiDownloadCallback callback = getCallback();
            callback.onDataLoaded(offlineTasks);
        }
    }

    private void handleDownloadFailed(Message msg) {
        Bundle b = msg.getData();
        String province = b.getString("province");
        // A failure report for a province that already completed is ignored. Otherwise the client
        // is told, and message 17 is queued for that province.
        if (getTaskStatus(province) == DownloadStatus.STATUS_DOWNLOAD_COMPLETE) {
            Logger.debug("onPoiDataDownloadFailed---provinceDownloadFailed  has downloaded complete!!!");
        } else {
            Logger.info("isNetworkAvailable=" + DataNetworkUtils.isNetworkAvailable(context));

            int reason = b.getInt("reasonType");
            boolean isDownloading = b.getBoolean("isDownloading");

            PoiDownloadCallback callback = getCallback();

            callback.onDownloadFailed(province, reason, isDownloading);

            sendCheckDownloadMessage(province, 0);
        }
    }

    /**
     * Every caller in this class passes 0, so message 17 goes out with no delay.
     */
    private void sendCheckDownloadMessage(String province, long dealyTime) {
        Message message = handler
                .obtainMessage(17);
        Bundle data = new Bundle();
        data.putString("province", province);
        message.setData(data);
        if (0L > dealyTime) {
            handler.sendMessageDelayed(message, dealyTime);
        } else {
            handler.sendMessage(message);
        }
    }

    private void handleDownloadPaused(Message msg) {

        Bundle b = msg.getData();
        String province = b.getString("province");

        PoiDownloadCallback callback = getCallback();

        callback.onDownloadPaused(province);
        sendCheckDownloadMessage(province, 0);
    }

    private void handleDownloadProgress(Message msg) {
        Bundle b = msg.getData();
        long curFileSize = b.getLong("curFileSize");
        long totalFileSize = b.getLong("totalFileSize");
        String province = b.getString("province");
        // Integer percentage, truncated. For example, 1536 of 2048 bytes gives 153600 / 2048 = 75.
        // A total of 0 throws ArithmeticException on this line.
        long percent = curFileSize * 100 / totalFileSize;
        Logger.debug("MSG_DOWNLOAD_POI_DATA_PROGRESS_CHANGED---percent=" + percent);

        PoiDownloadCallback callback = getCallback();

        callback.onProgressChanged(province, percent);
    }

    private void handleDownloadComplete(Message msg) {
        Bundle b = msg.getData();
        String province = b.getString("province");

        PoiDownloadCallback callback = getCallback();
        callback.onDownloadComplete(province);
    }

    private void handleFileSize(Message msg) {

        Bundle b = msg.getData();
        String province = b.getString("province");
        long fileSize = b.getLong("fileSize");

        PoiDownloadCallback callback = getCallback();

        callback.onFileSize(province, fileSize);
    }

    /**
     * Media and network retries both come down to a check-download message (17) for the province,
     * the same one sent after a failure or pause.
     */
    private void handleMediaRetry(Message msg) {

        Bundle b = msg.getData();
        String province = b.getString("province");
        sendCheckDownloadMessage(province, 0);
    }

    private void handleNetworkRetry(Message msg) {
        Bundle b = msg.getData();
        String province = b.getString("province");
        sendCheckDownloadMessage(province, 0);
    }

    private void handleDownloadInvalid(Message msg) {
        Bundle b = msg.getData();
        String province = b.getString("province");
        Logger.info("onPoiDataDownloadInvalid:" + province);

        // A null province or an already completed download produces no onDownloadInvalid call.
        if (province != null) {
            if (getTaskStatus(province) != DownloadStatus.STATUS_DOWNLOAD_COMPLETE) {

                PoiDownloadCallback callback = getCallback();

                callback.onDownloadInvalid(province);
            }
        }
    }

    private PoiDownloadInfo getDownloadInfo(String provinceName) {
        PoiDownloadInfo info = null;
        DownloadTask task = getDownloadTask(provinceName);
        if (task != null) {
            info = task.getDownloadInfo();
        } else {
            info = new PoiDownloadInfo(context, provinceName);
        }
        return info;
    }

    /**
     * Auto-pauses every task in an active state. The client then always gets onAllPaused, and also
     * onActiveTaskPaused for the last started task, whatever that task's status. Does nothing,
     * callbacks included, once taskList is null.
     */
    public void pauseAllDownloadTasks() {
        Logger.info("pauseAllDownloadTasks");
        Logger.info("activedTask=" + activeTask);
        if (taskList != null) {
            DownloadTask task;
            for (int i = 0; i < taskList.size(); i++) {
                task = taskList.get(i);
                Logger.debug("pauseAllTask---task=" + task.toString());
                if (isDownloadingState(task)) {
                    task.autoPause();
                }
            }

            PoiDownloadCallback callback = getCallback();
            callback.onAllPaused();
            if (activeTask != null) {
                Logger.info("activedTask=" + activeTask);
                callback.onActiveTaskPaused(activeTask.getProvince());
            }
        }
    }

    /**
     * Same selection as pauseAllDownloadTasks, but it uses pauseForAppExit and sends no callbacks.
     */
    public void pauseAllTasksForAppExit() {
        DownloadTask task;
        for (int i = 0; i < taskList.size(); i++) {
            task = taskList.get(i);
            Logger.debug("puaseAllDownloadTaskForAppExit---task=" + task.toString());

            if (isDownloadingState(task)) {
                task.pauseForAppExit();
            }
        }
    }

    /**
     * Treats every status not listed here as active, for example waiting, downloading or error.
     */
    private boolean isDownloadingState(DownloadTask task) {
        return task.getStatus() != DownloadStatus.STATUS_DOWNLOAD_NONE
                && task.getStatus() != DownloadStatus.STATUS_DOWNLOAD_COMPLETE
                && task.getStatus() != DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSED
                && task.getStatus() != DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSING
                && task.getStatus() != DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSED
                && task.getStatus() != DownloadStatus.STATUS_DOWNLOAD_NULL;
    }

    /**
     * Clearing runs on a new thread for each call, so the caller's thread is not blocked.
     */
    public void clearProvinceData(final String provinceName) {
        new Thread(new ClearProvinceTask(this, provinceName)).start();
    }

    /**
     * Recreates the handler if onDestroy nulled it. Unlike prepare, it neither checks for
     * STATUS_LOADING nor sets isPrepared.
     */
    public void startCheckIfUpdateExist() {
        Logger.debug("startCheckIfUpdateExist---");
        if (handler == null) {
            handler = new ServiceHandler(this);
        }
        startConfigThread();

    }

    private void startConfigThread() {
        new Thread(new ConfigTask(this), "ConfigThread").start();
    }

    /**
     * Each waiting task becomes an error and is reported with the NETWORK_EXCEPTION_UNKNOWN_HOST
     * ordinal as its reason. The callback is called directly, not through the handler.
     * restartDownloadReadyTask later turns these error tasks back into waiting ones.
     */
    final void markWaitingTasksError() {
        for (DownloadTask task : taskList) {
            if (task.getStatus().equals(
                    DownloadStatus.STATUS_DOWNLOAD_WAITING)) {
                task.setStatus(DownloadStatus.STATUS_DOWNLOAD_ERROR);
                getCallback().onDownloadFailed(task.getProvince(),
                        NetworkError.NETWORK_EXCEPTION_UNKNOWN_HOST.ordinal(),
                        false);
            }
        }
    }

    /**
     * Auto-paused and errored tasks return to waiting, while manually paused tasks stay paused.
     * Message 19 is queued 1 s out. If the active task is missing, decompressing or complete, the
     * next waiting task is picked. If the active task is itself waiting and nothing is
     * downloading, it is restarted.
     */
    final void restartDownloadReadyTask() {
        Logger.info("restartDownloadReadyTask");
        Logger.info("activedTask=" + activeTask);
        if (taskList.isEmpty()) {
            Logger.info("task is empty .return.");
            return;
        }
        for (int i = 0; i < taskList.size(); i++) {
            DownloadTask task = taskList.get(i);
            Logger.debug("task=" + task.toString());

            if (isAutoPausedOrError(task)) {
                Logger.debug(" set autoContinue task for waiting status");
                task.setStatus(DownloadStatus.STATUS_DOWNLOAD_WAITING);
            }
        }

        handler.sendEmptyMessageDelayed(19, 1000L);
        Logger.info("activedTask=" + activeTask);
        if (activeTask == null
                || activeTask.getStatus().equals(
                        DownloadStatus.STATUS_DOWNLOAD_DECOMPRESS)
                || activeTask.getStatus().equals(
                        DownloadStatus.STATUS_DOWNLOAD_COMPLETE)) {
            doNextDownloadTask(activeTask);
        } else {
            if (!hasDownloadingTask()
                    && activeTask.getStatus().equals(
                            DownloadStatus.STATUS_DOWNLOAD_WAITING)) {
                Logger.info("start download actived task:" + activeTask);
                activateTask(activeTask);
            }
        }
    }

    private boolean isAutoPausedOrError(DownloadTask task) {
        return task.getStatus() == DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSED
                || task.getStatus() == DownloadStatus.STATUS_DOWNLOAD_ERROR;
    }

    /**
     * Registered on the service itself for connectivity and Wi-Fi state changes. onDestroy
     * unregisters it the same way.
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter1.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, intentFilter1);
    }

    private void registerMediaReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.setPriority(1000);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Media broadcasts carry a file: URI, and a filter with no data scheme would not match
        // intents that have data.
        intentFilter.addDataScheme("file");
        context.registerReceiver(mediaReceiver, intentFilter);
    }

    private DMApplication application;

    /**
     * A province with no task reports STATUS_DOWNLOAD_NONE, not null.
     */
    public DownloadStatus getTaskStatus(String province) {
        DownloadStatus status = DownloadStatus.STATUS_DOWNLOAD_NONE;
        DownloadTask task = getDownloadTask(province);
        if (task != null) {
            status = task.getStatus();
        }
        return status;
    }

    // Returns the last task in the list that matches the province.
    private DownloadTask getDownloadTask(String province) {
        // A linear scan with no lock. It returns null when no task matches.
        Logger.info("getDownloadTask.province=" + province);
        DownloadTask task = null;
        DownloadTask tmp;
        for (int i = 0; i < taskList.size(); i++) {
            tmp = taskList.get(i);
            if (tmp.isProvince(province)) {
                task = tmp;
                Logger.info("getDownloadTask.task=" + task.toString());
            }
        }
        return task;
    }

    /**
     * Returns the live list, not a copy, and null after onDestroy.
     */
    public List<DownloadTask> getTaskList() {
        return taskList;
    }

    /**
     * When no callback is registered, a new DefaultPoiCallback is made on each call, so callers
     * never need a null check.
     */
    final PoiDownloadCallback getCallback() {
        PoiDownloadCallback callback = downloadPoiCallback == null ? new DefaultPoiCallback()
                : downloadPoiCallback;
        return callback;
    }

    public void registerDownloadPoiCallback(
            PoiDownloadCallback downloadPoiCallback) {

        Logger.info("registerDownloadPoiCallback.callback=" + downloadPoiCallback);
        this.downloadPoiCallback = downloadPoiCallback;
    }

    /**
     * Clears the callback only if it is the one passed in, so a client that registered later is
     * not unregistered by an older one.
     */
    public void unregisterDownloadPoiCallback(
            PoiDownloadCallback downloadPoiCallback) {
        Logger.info("registerDownloadPoiCallback.mDownloadPoiCallback="
                + this.downloadPoiCallback + ",callback=" + downloadPoiCallback);
        if (downloadPoiCallback.equals(this.downloadPoiCallback)) {
            Logger.info("set mDownloadPoiCallback = null");
            this.downloadPoiCallback = null;
        } else {
            Logger.info("do not set mDownloadPoiCallback = null.");
        }

    }

    /**
     * Both receivers are built when the service object is constructed, so registration in onCreate
     * and unregistration in onDestroy use the same instances.
     */
    private final BroadcastReceiver mediaReceiver = new MediaReceiver(this);
    private final BroadcastReceiver networkReceiver = new NetworkReceiver(this);

}
