/*
 * Copies this process's logcat output into timestamped files. getInstance creates one recorder
 * holding the process id and the Context from its first call. start picks external or internal
 * storage, creates a subdirectory named by DMApplication.getCurrentText() and launches a thread.
 * That thread runs logcat, keeps lines containing the pid and writes them with a timestamp until
 * stop clears its flag. The chosen directory is kept in a static field that LogDirCleaner reads.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import zte.com.cn.driver.mode.service.DMApplication;

public class LogcatRecorder {
    /**
     * volatile so the unlocked first check in getInstance cannot see a partly built object.
     */
    private static volatile LogcatRecorder instance = null;
    private final int pid;
    private final Context context;
    private LogcatThread logcatThread = null;
    /**
     * Static and shared with LogDirCleaner. It stays null until initLogDir runs.
     */
    private static String logDirPath;

    private LogcatRecorder(Context context) {
        this.context = context;
        pid = android.os.Process.myPid();
    }

    private static void useExternalLogDir() {
        logDirPath = Environment.getExternalStorageDirectory() + File.separator + "DrivingModeLog";
    }

    private static void useInternalLogDir(Context context) {
        logDirPath = context.getFilesDir().getAbsolutePath() + File.separator + "DrivingModeLog";
    }

    /**
     * The second step creates the per-session subdirectory. A mkdirs failure is only logged, so
     * the later FileOutputStream will fail and the thread then writes nothing.
     */
    public void initLogDir(Context context) {
        // if external storage exists, use dedicated dir for temporary logs
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogcatRecorder.useExternalLogDir();
        } else {
            LogcatRecorder.useInternalLogDir(context);
        }

        File file = new File(logDirPath + File.separator + DMApplication.getCurrentText());
        if (!file.exists()) {
            if (!file.mkdirs()) {
                DMLog.logDebug("file.mkdirs failed");
            }
        }
    }

    /**
     * Only the Context from the first call is kept; later arguments are ignored.
     */
    public static LogcatRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (LogcatRecorder.class) {
                if (instance == null) {
                    instance = new LogcatRecorder(context);
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing while a thread exists. initLogDir must run first so logDirPath is set before
     * the file path is built.
     */
    public void start() {
        if (logcatThread == null) {
            initLogDir(context);
            logcatThread = new LogcatThread(String.valueOf(pid), logDirPath + File.separator + DMApplication.getCurrentText());
            logcatThread.start();
        }
    }

    /**
     * Only clears the thread's flag. The thread exits after its blocking readLine next returns, so
     * a start right after stop can run a new thread alongside the old one for a while.
     */
    public void stop() {
        if (logcatThread != null) {
            logcatThread.stopReading();
            logcatThread = null;
        }
    }

    public static String getLogDirPath() {
        return logDirPath;
    }

    private static class LogcatThread extends Thread {
        private final String pidFilter;
        private final String command;
        private BufferedReader reader = null;  // 读取 Log 信息
        private boolean running = true;
        private FileOutputStream outputStream = null;  // 写 Log 文件
        private Process process;

        /**
         * The file is opened here, on the caller's thread. If that fails, outputStream stays null
         * and run still reads lines but discards them.
         */
        public LogcatThread(String pid, String dirPath) {
            pidFilter = pid;

            try {
                //创建本地LOG文件
                String filename = "LOG" + TimeFormatUtil.getTimestampWithMillis() + ".log";
                File fileName = new File(dirPath, filename);
                outputStream = new FileOutputStream(fileName);
            } catch (FileNotFoundException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
            }

            command = "logcat | grep \"(" + pidFilter + ")\"";
        }

        public void stopReading() {
            running = false;
        }

        @Override
        public void run() {
            String line;
            byte[] bytes;

            try {
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

                while (running) {
                    // 读取PID对应的log
                    line = reader.readLine();
                    // A null line means logcat's output stream has ended. Rechecking running here
                    // stops a line that arrived after stop from being written.
                    if (line == null || !running) {
                        break;
                    }

                    if (line.length() == 0) {
                        continue;
                    }

                    // Plain substring match on the pid. For example, pid 123 also matches lines
                    // carrying 1234.
                    if (outputStream != null && (line.contains(pidFilter))) {
                        // 设置时间戳
                        line = TimeFormatUtil.getTimestampWithMillis() + "  " + line;
                        line = line + '\n';
                        // 将log写入本地文件
                        bytes = line.getBytes();
                        outputStream.write(bytes);
                    }
                }
            } catch (IOException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
            } finally {
                // Runs on normal exit and on IOException alike, so the process and both streams
                // are always released.
                closeResources();
            }
        }

        private void closeResources() {
            if (process != null) {
                // Destroying the child first ends its output, so closing the reader afterwards
                // cannot block.
                process.destroy();
                process = null;
            }
            try {
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            } catch (IOException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
            }
        }
    }
}
