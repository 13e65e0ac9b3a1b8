/*
 * A process-wide singleton starts at most one background thread, named HaloLogcat, that runs
 * logcat filtered to this process's pid. That thread appends each output line to a new file whose
 * name carries the start time in milliseconds. It ends when logcat's output ends or an I/O error
 * occurs, and then destroys the logcat process.
 */
package com.talletia.halo.log;

import android.content.Context;

import com.talletia.halo.define.HaloSpeechDefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Copies this process's logcat lines into a file under the app's files dir
 * (HaloSpeechServiceLog/LOG<time>.log). One helper per process; start() runs it once.
 */
public class LogcatHelper {
    private static LogcatHelper instance = null;
    private final File logDir;
    private Thread logThread = null;

    private LogcatHelper(Context context) {
        logDir = new File(context.getFilesDir(), HaloSpeechDefine.PATH_PRINT_LOG);
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    public synchronized void start() {
        // Once a thread has been created, later calls return at once, even after that thread has
        // ended, so one helper writes at most one file.
        if (logThread != null) {
            return;
        }
        // A failed mkdirs is only logged; the FileOutputStream below then throws, and the thread
        // logs that and ends.
        if (!logDir.exists() && !logDir.mkdirs()) {
            SuperLog.w("LogcatHelper", "start", "mkdirs failed: " + logDir);
        }
        final String pid = String.valueOf(android.os.Process.myPid());
        final File logFile = new File(logDir, "LOG" + System.currentTimeMillis() + ".log");
        logThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Process process = null;
                try (FileOutputStream out = new FileOutputStream(logFile)) {
                    process = Runtime.getRuntime().exec(new String[] {"logcat", "--pid=" + pid});
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips the line end, so one newline is added back; getBytes
                        // uses the platform default charset.
                        out.write((line + "\n").getBytes());
                    }
                } catch (IOException e) {
                    SuperLog.w("LogcatHelper", "run", "logcat stopped: " + e);
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        }, "HaloLogcat");
        logThread.start();
    }
}
