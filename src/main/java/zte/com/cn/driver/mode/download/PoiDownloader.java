/*
 * Downloads one file as four byte ranges in parallel into a shared temporary file, then renames
 * and unzips it. Each start or resume reads per-thread progress from PoiDatabase, splits the file
 * into blocks and launches the DownloadThreads whose blocks are not yet full. Threads report back
 * through the inner DownloaderCallback, which sums progress, stores offsets on pause or error and
 * finishes the file once the last block completes. A thread whose block is already complete is
 * replaced by null in the array, and every later loop treats a null slot as finished. The object's
 * monitor keeps launching and pausing from interleaving.
 */
package zte.com.cn.driver.mode.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zte.com.cn.driver.mode.download.callback.DownloadStatusCallback;
import zte.com.cn.driver.mode.download.callback.DownloadTaskListener;
import zte.com.cn.driver.mode.download.poi.PoiDataInfo;
import zte.com.cn.driver.mode.download.poi.PoiDatabase;
import zte.com.cn.driver.mode.download.poi.PoiFileUtils;
import zte.com.cn.driver.mode.download.thread.DownloadThread;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ZipReader;

public class PoiDownloader {

    private final DownloadTaskListener progressCallback;
    private final PoiDatabase poiDatabase;
    private final String downloadUrl;
    private final File tempFile;
    private final File destFile;

    /**
     * This is the running total across all blocks. Each start sets it from stored progress, and
     * onProgress then adds every reported amount.
     */
    private long downloadedSize = 0; // The total size of downloaded
    private int fileSize = 0; // The size of the file to download
    private long startTime;
    private long lastModifiedTime = 0;
    /**
     * Set by any thread error so that the pauses the error triggers are not reported as a normal
     * pause. Only resumeDownload clears it.
     */
    private boolean hasFailed = false;
    /**
     * Slot i holds the thread with id i + 1, and assignThreadBlocks and saveProgress rely on that
     * mapping.
     */
    private DownloadThread[] threads;

    public PoiDownloader(Context context, final String downloadUrl, File serverListFile,
            String fileName, DownloadTaskListener callback) {
        startTime = 0;
        this.downloadUrl = downloadUrl;
        threads = new DownloadThread[4];
        progressCallback = callback;
        poiDatabase = PoiDatabase.getInstance(context);
        destFile = new File(serverListFile, fileName);
        tempFile = new File(serverListFile, fileName + ".tmp");

        if (!serverListFile.exists()) {
            if (!serverListFile.mkdirs()) {
                DMLog.logDebug("fileSaveDir.mkdirs failed");
            }
        }
        // All four threads get the same URL, the same tempFile and one shared callback instance.
        for (int i = 0; i < 4; i++) {
            threads[i] = new DownloadThread(i + 1, downloadUrl, tempFile, new DownloaderCallback());
        }
    }

    /**
     * The block size is the ceiling of fileSize / 4, and the last thread always ends at fileSize -
     * 1, so its block may be shorter. For fileSize 10 the block is 3, giving ranges 0-2, 3-5, 6-8
     * and 9-9.
     */
    private void assignThreadBlocks() {
        int block = fileSize / threads.length;
        if (fileSize % threads.length != 0) {
            block += 1;
        }
        DMLog.logDebug("calculate block=" + block);
        for (int threadIndex = 0; threadIndex < threads.length; threadIndex++) {
            DownloadThread downloadThread = threads[threadIndex];
            final int i = threadIndex;
            if (downloadThread != null) {
                downloadThread.setBlockStartPosition(block * i);

                if (i + 1 == threads.length) {
                    downloadThread.setBlockEndPosition(fileSize - 1);
                } else {
                    // The end is derived from the thread id rather than the index; the result is
                    // the same because the id equals the index plus 1.
                    downloadThread.setBlockEndPosition((downloadThread.getThreadId() * block) - 1);
                }
                DMLog.logDebug("thread i=" + i
                        + ",startPosion=" + downloadThread.getBlockStartPosition()
                        + ",endPosition=" + downloadThread.getBlockEndPosition());
            }
        }
    }

    private long sumDownloaded(Map<Integer, Integer> data) {
        long downloadedSize = 0;
        for (Map.Entry<Integer, Integer> entry : data.entrySet()) {
            int key = entry.getKey();
            int value = entry.getValue();
            DMLog.logInfo("key=" + key + ",value=" + value);
            downloadedSize += value;
        }
        return downloadedSize;
    }

    /**
     * Unlike startDownload, this neither checks the size nor preallocates the temp file, and it
     * keeps the earlier startTime. It also clears hasFailed and rewrites the task rows with the
     * loaded progress.
     */
    public void resumeDownload(PoiDataInfo destFileInfo) throws MalformedURLException {
        DMLog.logInfo("continueDownload.destFileInfo" + destFileInfo);
        lastModifiedTime = destFileInfo.getLastModifiedTime();
        fileSize = (int) destFileInfo.getFileSize();
        hasFailed = false;
        Map<Integer, Integer> data = loadDownloadProgress();
        downloadedSize = sumDownloaded(data);
        URL url = new URL(downloadUrl);
        launchDownloadThreads(url, data);

        if (poiDatabase != null) {
            poiDatabase.savePoiDownloadTasks(downloadUrl, data);
            poiDatabase.savePoiLastModifiedTime(downloadUrl, lastModifiedTime, fileSize);
            DMLog.logDebug("downloadProgressMonitor save lastModifiedTime:" + lastModifiedTime);
        }

    }

    /**
     * Returns the bytes already done according to stored progress at launch, not after the
     * download finishes. A size of zero or less throws IOException before the temp file is
     * touched.
     */
    public long startDownload(PoiDataInfo destFileInfo) throws IOException {
        DMLog.logDebug("startDownload.destFileInfo=" + destFileInfo.toString());
        startTime = System.currentTimeMillis();
        lastModifiedTime = destFileInfo.getLastModifiedTime();
        fileSize = (int) destFileInfo.getFileSize();

        if (fileSize <= 0) {
            throw new IOException("DestFileSize is Error. fileSize=" + fileSize);
        }
        preallocateTempFile();

        Map<Integer, Integer> data = loadDownloadProgress();
        downloadedSize = sumDownloaded(data);
        URL url = new URL(downloadUrl);
        launchDownloadThreads(url, data);

        poiDatabase.savePoiLastModifiedTime(downloadUrl, lastModifiedTime, fileSize);
        DMLog.logDebug("downloadProgressMonitor save lastModifiedTime:" + lastModifiedTime);
        return downloadedSize;
    }

    /**
     * Builds a map from thread id to bytes already written for this URL. Stored rows are copied;
     * with no rows, or with a row count other than four, every thread is reset to 0 and the reset
     * is written back. For example, three stored rows mean restarting all four blocks from 0, and
     * the result always has keys 1 to 4.
     */
    private Map<Integer, Integer> loadDownloadProgress() {

        Map<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();
        Map<Integer, Integer> dbData = poiDatabase.getDownloadedData(downloadUrl);

        if (dbData.isEmpty()) {
            resetProgressMap(data);
            poiDatabase.savePoiDownloadTasks(downloadUrl, data);
        } else {
            for (Map.Entry<Integer, Integer> entry : dbData.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
        }
        DMLog.logDebug("downloadProgressMonitor:data.size=" + data.size()
                + ",threads.length=" + threads.length);
        if (data.size() != threads.length) {
            resetProgressMap(data);
            poiDatabase.deletePoiTasks(downloadUrl);
            poiDatabase.savePoiDownloadTasks(downloadUrl, data);
        }
        return data;
    }

    private void resetProgressMap(Map<Integer, Integer> data) {
        data.clear();
        for (int i = 0; i < threads.length; i++) {
            data.put(i + 1, 0);
        }
    }

    private void launchDownloadThreads(URL downloadUrl, Map<Integer, Integer> data) {
        DMLog.logInfo("launchDownloadThread.url=" + downloadUrl);
        assignThreadBlocks();
        // The lock is held while threads start, so pauseDownload, which takes the same lock,
        // cannot run between two starts.
        synchronized (this) {
            startBlockThreads(data);
        }
    }

    private void startBlockThreads(Map<Integer, Integer> data) {
        for (int i = 0; i < threads.length; i++) {
            int threadId = i + 1;
            // Unboxing is safe here because loadDownloadProgress guarantees keys 1 to 4.
            int downLength = data.get(threadId);
            DownloadThread downloadThread = threads[i];
            if (downloadThread != null) {
                int threadBlock = downloadThread.getBlockEndPosition()
                                  - downloadThread.getBlockStartPosition() + 1;
                DMLog.logInfo("totalDownloadedSize=" + downloadedSize
                        + ",fileSize=" + fileSize
                        + ",downLength:" + downLength
                        + ",threadBlock="
                        + threadBlock);
                // A thread whose stored length already covers its block is dropped from the array
                // for good, so pause, cancel and the completion check count that slot as done.
                if (downLength < threadBlock) {
                    DMLog.logDebug("launchDownloadThread:threadId=" + threadId);
                    // A thread restarts only if it is neither finished nor still running, so a
                    // repeated start does not launch it twice.
                    if (!downloadThread.isCompleted() && !downloadThread.isDownloading()) {
                        downloadThread.setDownloadedSize(downLength);
                        downloadThread.startWithRetry();
                    } else {
                        DMLog.logDebug("thread is completed or downloading:"
                                + downloadThread.getThreadId()
                                + "thread status is:" + downloadThread.getStatus());
                    }
                } else {
                    DMLog.logInfo("thread is null:" + threadId);
                    threads[i] = null;
                }
            }
        }
    }

    /**
     * Create new empty file, with the desired size *
     */
    protected void preallocateTempFile() throws IOException {
        // Opening in rw mode keeps existing bytes, so data from an earlier run survives, and
        // setLength then fixes the file at the full size.
        RandomAccessFile raf = new RandomAccessFile(tempFile, "rw");
        if (fileSize > 0) {
            raf.setLength(fileSize);
        }
        raf.close();
    }

    public void pauseDownload() {
        DMLog.logInfo("abc xy:pauseDownload");
        synchronized (this) {
            for (DownloadThread downloadThread : threads) {
                DMLog.logInfo("pauseDownload.thread=" + downloadThread);
                // Only threads that are currently downloading are asked to pause; their onPaused
                // callbacks then store the offsets.
                if (downloadThread != null && downloadThread.isDownloading()) {
                    downloadThread.pause();
                }
            }
        }
    }

    /**
     * Pauses every remaining thread and writes its offset at once, so the database is updated
     * after each thread. Each write passes the map of threads handled so far. Integer.parseInt
     * throws NumberFormatException if a size does not fit in an int.
     */
    public void saveProgress() {
        // save download progress
        Map<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();
        for (int i = 0; i < threads.length; i++) {
            if (threads[i] != null) {
                threads[i].pause();
                DMLog.logDebug("pauseDownload:threads.length=" + threads.length + ",i=" + i);
                int threadId = threads[i].getThreadId();
                int pos = Integer.parseInt(String.valueOf(threads[i].getDownloadedSize()));
                synchronized (PoiDownloader.class) {
                    data.put(threadId, pos);
                    DMLog.logDebug("update:threaId=" + threadId + ",pos=" + pos + ",data=" + data);
                    if (poiDatabase != null) {
                        poiDatabase.updatePoiDownloadTasks(downloadUrl, data);
                    }
                }
            }
            DMLog.logDebug("pauseDownload:this.downloadUrl=" + downloadUrl + ",this.data=" + data);
        }
    }

    /**
     * Cancels every remaining thread and deletes the stored task rows for this URL.
     */
    public void cancelDownload() {
        DMLog.logInfo("setCancelDownloadFlagAndDeleteRecord.url=" + downloadUrl);
        for (DownloadThread downloadThread : threads) {
            if (downloadThread != null) {
                downloadThread.cancel();
            }
        }
        if (poiDatabase != null) {
            poiDatabase.deletePoiTasks(downloadUrl);
        }
    }

    public void resetThreadFlags() {
        DMLog.logInfo("resetFlag");
        for (DownloadThread downloadThread : threads) {
            DMLog.logInfo("resetFlag.thread=" + downloadThread + ",url=" + downloadUrl);
            if (downloadThread != null) {
                downloadThread.resetFlags();
            }
        }
    }

    private class DownloaderCallback implements DownloadStatusCallback {

        @Override
        public void onProgress(int threadId, int downloadSize) {
            // For example, reports of 1,000 and then 2,000 bytes bring a total seeded at 0 to
            // 3,000, and that total is passed on with fileSize.
            downloadedSize += downloadSize; // update downloaded size by
            // individual progressOfSingleBlock.
            DMLog.logInfo("Downloader threadId=" + threadId + ",downloadedSize=" + downloadedSize);
            progressCallback.onProgressUpdate(downloadedSize, fileSize);
        }

        @Override
        public void onError(NetworkErrorType errorType, int downloadSize) {
            DMLog.logInfo("onError:ErrorType=" + errorType + ",downloadSize=" + downloadSize);
            // hasFailed is set before pausing so that the onPaused callbacks this pause produces
            // do not report a normal pause.
            boolean hasPartialDownloaded = (downloadSize > 0);
            hasFailed = true;
            pauseDownload();
            // Progress is stored here only if no thread is still running at this point.
            if (!isAnyThreadDownloading()) {
                Map<Integer, Integer> progressMap = collectProgressMap();
                poiDatabase.updatePoiDownloadTasks(downloadUrl, progressMap);
            }
            progressCallback.onTaskError(errorType.ordinal(), hasPartialDownloaded);
        }

        @Override
        public void onComplete(int threadId, int block) {
            DMLog.logDebug("Downloader onComplete threadId:" + threadId);
            // Finishing runs only when the other three slots are null or completed, so the calling
            // thread must not yet report itself as completed at this point.
            boolean isTheLastThread = isLastThread();
            DMLog.logInfo("isTheLastThread=" + isTheLastThread);
            if (isTheLastThread) {
                long useTime = System.currentTimeMillis() - startTime;
                DMLog.logInfo("use time:" + (float) (useTime) / (float) 1000 + "秒,线程数:"
                        + threads.length
                        + ",url="
                        + downloadUrl);
                progressCallback.onDecompressBegin();
                Map<Integer, Integer> cancelSaveData = collectProgressMap();
                poiDatabase.updatePoiDownloadTasks(downloadUrl, cancelSaveData);

                // A failed rename is only logged and extraction still reads destFile. The zip is
                // deleted after extraction, and then the listener gets the extracted directory.
                if (!tempFile.renameTo(destFile)) {
                    DMLog.logDebug("saveTempFile.renameTo failed");
                }

                File unZipDir = ZipReader.extractFromZip(destFile.getAbsolutePath(),
                        destFile.getParent() + "/",
                        new String[]{
                                ".zcf"});
                PoiFileUtils.deleteFile(destFile);
                progressCallback.onTaskFinished(unZipDir);
            }
        }

        /**
         * Counts null slots as finished; with four threads it returns true only when the count is
         * 3.
         */
        private boolean isLastThread() {
            int count = 0;
            for (DownloadThread downloadThread : threads) {
                if (downloadThread == null) {
                    count++;
                    DMLog.logDebug("thread == null");
                } else {
                    if (downloadThread.isCompleted()) {
                        count++;
                        DMLog.logInfo("thread.isCompleted()" + downloadThread.getThreadId());
                    }
                }
            }
            DMLog.logDebug("finsh count:" + count);
            return (count + 1) == threads.length;
        }

        @Override
        public void onPaused(int threadId) {
            DMLog.logInfo("hasPaused.threadId=" + threadId);
            // Pauses caused by an error are not reported as pauses, because onError has already
            // informed the listener.
            if (hasFailed) {
                DMLog.logInfo("hasFailed. do not invoke onDownloadPaused");
            } else {
                // Acts once no thread is still downloading: it stores every slot's offset and
                // reports the total. A database IllegalStateException is logged, and the pause
                // then goes unreported.
                if (!isAnyThreadDownloading()) {
                    pauseDownload();
                    Map<Integer, Integer> saveData = collectProgressMap();
                    try {
                        poiDatabase.updatePoiDownloadTasks(downloadUrl, saveData);
                        progressCallback.onTaskPaused(downloadedSize, fileSize);
                    } catch (IllegalStateException e) {
                        DMLog.logDebug("db get exception:e=" + e.getMessage());
                    }
                }
            }
        }

        @Override
        public void onCanceled(int threadId) {
            // The cancel is reported once no thread is still downloading.
            if (!isAnyThreadDownloading()) {
                DMLog.logInfo("All Thread has canceled. downloadUrl=" + downloadUrl);
                progressCallback.onTaskCanceled();
            }
        }

        /**
         * Null slots are left out, so once blocks have been dropped the map has fewer than four
         * entries.
         */
        private Map<Integer, Integer> collectProgressMap() {
            Map<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();
            for (DownloadThread downloadThread : threads) {
                if (downloadThread != null) {
                    data.put(downloadThread.getThreadId(), downloadThread.getDownloadedSize());
                }
            }
            return data;
        }

        private boolean isAnyThreadDownloading() {
            boolean isDownloading = false;
            for (DownloadThread downloadThread : threads) {
                if (downloadThread != null && downloadThread.isDownloading()) {
                    isDownloading = true;
                }
            }
            DMLog.logInfo("isDownloading=" + isDownloading);
            return isDownloading;
        }
    }

}
