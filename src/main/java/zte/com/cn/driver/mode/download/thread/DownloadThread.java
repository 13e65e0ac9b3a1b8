/*
 * Downloads one byte block of a file into outputFile and reports the outcome through a
 * DownloadStatusCallback. startWithRetry runs download on a RetryThread. download builds a
 * RangeFileInfo that starts after the bytes already fetched, and hands it to FileDownloader
 * together with a ThreadDownloadController that wraps this object. The controller adds each chunk
 * to downloadedSize and turns the pauseRequested and cancelRequested flags, which pause and cancel
 * set, into status changes. Status moves from NONE through DOWNLOADING to COMPELETE, PAUSED,
 * CANCELED or FAILED.
 */
package zte.com.cn.driver.mode.download.thread;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import zte.com.cn.driver.mode.download.callback.DownloadStatusCallback;
import zte.com.cn.driver.mode.download.NetworkErrorType;
import zte.com.cn.driver.mode.download.exception.PoiDataException;
import zte.com.cn.driver.mode.download.exception.PoiFileException;
import zte.com.cn.driver.mode.download.poi.DownloadController;
import zte.com.cn.driver.mode.download.poi.FileDownloader;
import zte.com.cn.driver.mode.download.poi.RangeFileInfo;
import zte.com.cn.driver.mode.utils.DMLog;

public class DownloadThread {

    // 重试次数
    int retryCount = 0;
    // id
    final int threadId;
    // 输出文件
    private final File outputFile;
    // 下载连接
    private final String url;

    // 该线程的处理起终点位置
    private int blockStartPosition;
    private int blockEndPosition;

    // 暂停标识
    boolean pauseRequested;
    // 取消标识
    boolean cancelRequested;
    // 已下载大小
    int downloadedSize;
    // 状态标识
    private DownloadStatus status;
    // 监听对象
    final DownloadStatusCallback callback;

    // 构造函数
    public DownloadThread(final int threadId, final String url, final File outputFile, final DownloadStatusCallback callback) {

        // Starts with an empty block (0 to 0), no bytes fetched, both flags clear and status NONE;
        // the block bounds come later through the setters.
        this.threadId = threadId;
        this.outputFile = outputFile;
        this.url = url;
        this.callback = callback;
        this.blockStartPosition = 0;
        this.blockEndPosition = 0;
        this.pauseRequested = false;
        this.cancelRequested = false;
        this.downloadedSize = 0;
        this.status = DownloadStatus.NONE;
    }

    public void setBlockStartPosition(int blockStartPosition) {
        this.blockStartPosition = blockStartPosition;
    }

    public int getBlockStartPosition() {
        return blockStartPosition;
    }

    public void setBlockEndPosition(int blockEndPosition) {
        this.blockEndPosition = blockEndPosition;
    }

    public int getBlockEndPosition() {
        return blockEndPosition;
    }

    /**
     * The offset within the block that the next download resumes from; the controller also adds to
     * it as chunks arrive.
     */
    public void setDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    final void download() throws IOException {
        log("download start:threadId=" + threadId + ",retryCount=" + retryCount);
        setStatus(DownloadStatus.DOWNLOADING);
        final RangeFileInfo rangeFileInfo = new RangeFileInfo();
        rangeFileInfo.setBufferSize(128 * 1024);
        // Resumes after the bytes already fetched: a block from 1000 to 1999 with 300 bytes done
        // requests 1300 to 1999.
        rangeFileInfo.setStartPosition(blockStartPosition + downloadedSize);
        rangeFileInfo.setEndPosition(this.blockEndPosition);
        rangeFileInfo.setOutputFile(outputFile);
        rangeFileInfo.setThreadId(threadId);

        final DownloadController controller = createController();

        try {
            rangeFileInfo.setUrl(new URL(url));
            FileDownloader.download(rangeFileInfo, controller); //开始下载，现程状态为：DOWNLOADING
            // The class lock serializes onComplete across all DownloadThread instances, so blocks
            // finishing together call back one at a time.
            synchronized (DownloadThread.class) {
                callback.onComplete(threadId, downloadedSize);
            }
            setStatus(DownloadStatus.COMPELETE);
        } catch (final IOException e) {
            // Only an error on the fifth try while the status is still DOWNLOADING is final:
            // status goes to FAILED and onError reports the bytes fetched so far. A pause or
            // cancel request changes the status first, so errors after one stay silent. The
            // exception is rethrown in every case so RetryThread can decide whether to try again.
            DMLog.logError(e);
            //缺省情况下，这里都会走：DOWNLOADING
            if (getStatus().equals(DownloadStatus.DOWNLOADING) && retryCount >= 5) {
                DMLog.logDebug("download error threadId=" + threadId);
                setStatus(DownloadStatus.FAILED);
                callback.onError(NetworkErrorType.NETWORK_EXCEPTION_CONNECT_TIMEOUT, downloadedSize);
            } else {
                DMLog.logDebug("failed threadId=" + threadId + ",status is:" + getStatus());
            }
            throw e;
        } catch (final PoiFileException pauseException) {
            // PoiFileException is handled as the pause signal and PoiDataException as the cancel
            // signal. Both end download normally, which stops RetryThread's loop.
            DMLog.logErrorMessage("paused threadId=" + threadId);
            setStatus(DownloadStatus.PAUSED); //执行暂停：PAUSED
            callback.onPaused(threadId);
            DMLog.logError(pauseException);
        } catch (final PoiDataException cancelException) {
            DMLog.logErrorMessage("cancel threadId=" + threadId);
            setStatus(DownloadStatus.CANCELED); //执行取消：CANCELED
            callback.onCanceled(threadId);
            DMLog.logError(cancelException);
        }
    }

    //暂停
    public void pause() {
        DMLog.logDebug("pauseDownload.");
        // A running download goes to PAUSING and becomes PAUSED when the controller's isPaused is
        // next polled; any other state is marked PAUSED at once.
        if (getStatus().equals(DownloadStatus.DOWNLOADING)) {
            setStatus(DownloadStatus.PAUSING); //设置正在暂停中......
        } else {
            setStatus(DownloadStatus.PAUSED); //其它情况直接设置为：暂停
        }
        pauseRequested = true; //设置标志为TRUE
    }

    //取消
    public void cancel() {
        // Sets CANCELING in any state; the controller moves it to CANCELED when isCanceled is
        // polled.
        setStatus(DownloadStatus.CANCELING); //改为：正在取消中...
        cancelRequested = true; //设置标志为TRUE
    }

    // 创建下载线程的控居器
    private DownloadController createController() {
        return new ThreadDownloadController(this);
    }

    //启动下载（失败时重试）
    public void startWithRetry() {
        (new RetryThread(this)).start();
    }

    //获取当前下载状态
    public DownloadStatus getStatus() {
        return status;
    }

    //设置当前下载状态
    void setStatus(final DownloadStatus status) {
        log("change status:" + this.status + "---->" + status);
        this.status = status;
    }

    //是否已经下载OK
    public boolean isCompleted() {
        return getStatus() == DownloadStatus.COMPELETE;
    }

    //是否正在下载
    public boolean isDownloading() {
        return getStatus() == DownloadStatus.DOWNLOADING;
    }

    @Override
    public String toString() {
        return "DownloadThread [threadId=" + threadId + ", blockStartPosition=" + blockStartPosition
                + ", blockEndPosition=" + blockEndPosition + ", downloadedSize=" + downloadedSize + ", status="
                + status + ", url=" + url + "]";
    }

    public int getThreadId() {
        return threadId;
    }

    //打印日志
    private void log(final String s) {
        DMLog.logInfo(String.format(Locale.getDefault(), "threadId=%d,%s,url=%s", threadId, s, url));
    }

    /**
     * Clears both request flags but leaves status alone. The controller keeps reporting pause or
     * cancel while a flag is set, so call this before downloading again.
     */
    public void resetFlags() {
        DMLog.logDebug("resetFlag");
        pauseRequested = false;
        cancelRequested = false;
    }
}
