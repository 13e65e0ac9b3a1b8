/*
 * Events one download task reports, with long byte counts and the finished file passed on
 * completion.
 */
package zte.com.cn.driver.mode.download.callback;

import java.io.File;

public interface DownloadTaskListener {
    void onDecompressBegin();

    void onProgressUpdate(long downloadSize, long totalSize);

    void onTaskCanceled();

    void onTaskError(int errorCode, boolean isFileChanged);

    void onTaskFinished(File file);

    void onTaskPaused(long downloadSize, long totalSize);
}
