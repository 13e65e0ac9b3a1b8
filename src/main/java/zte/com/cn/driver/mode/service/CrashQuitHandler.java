/*
 * Process-wide crash hook: install records the previous default uncaught-exception handler and
 * puts this singleton in its place. On a crash it broadcasts a quit intent, then hands the
 * exception to the recorded handler.
 */
package zte.com.cn.driver.mode.service;

import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * 实现程序异常崩溃时的步骤.
 */
public class CrashQuitHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashQuitHandler instance = new CrashQuitHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    protected CrashQuitHandler() {

    }

    public static CrashQuitHandler getInstance() {
        return instance;
    }

    /**
     * Needs one call before any crash; a second call would store this handler as the previous one
     * and make the crash path call itself.
     */
    public void install(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Without a recorded handler, the thread only sleeps three seconds and no broadcast is
        // sent.
        if (defaultHandler == null) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                DMLog.logErrorMessage("error : " + e);
            }
        } else {
            //发送退出广播
            DMLog.logDebug(" 异常退出 ");
            Intent intent = new Intent("talletia.com.cn.driverMode.QUITE");
            context.sendBroadcast(intent);
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
