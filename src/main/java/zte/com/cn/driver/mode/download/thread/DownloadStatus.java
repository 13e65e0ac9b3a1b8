package zte.com.cn.driver.mode.download.thread;

/**
 * 下载线程状态
 */
public enum DownloadStatus {
    /**
     * PAUSING and CANCELING mark requests the running download has not yet acted on.
     */
    NONE, // 无
    DOWNLOADING,  // 下载中
    PAUSING, // 正在(请求)暂停
    PAUSED,  // 已经暂停
    CANCELING, // 正在（请求）取消
    CANCELED,  // 已经取消
    FAILED,  // 失败
    COMPELETE;  // 完成
}
