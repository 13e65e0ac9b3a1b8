/*
 * Deletes the logcat output directory on a background thread so the caller is not blocked by the
 * file walk.
 */
package zte.com.cn.driver.mode.utils;

import android.text.TextUtils;

import java.io.File;

public class LogDirCleaner {
    public static void cleanLogDir() {
        DeleteLogDirThread deleteLogDirThread = new DeleteLogDirThread();
        deleteLogDirThread.start();
    }

    private static class DeleteLogDirThread extends Thread {
        @Override
        public void run() {
            String dir = LogcatRecorder.getLogDirPath();
            DMLog.logDebug("DeleteLogDirThread, dir:" + dir);
            // The path stays null until LogcatRecorder.initLogDir has run, so nothing is deleted
            // before then.
            if (!TextUtils.isEmpty(dir)) {
                StorageUtils.deleteDirectory(new File(dir));
            }
        }
    }
}
