/*
 * Keeps a static reference to the running Application object, set in onCreate after the
 * framework's own setup, so other code can reach it through getInstance. Before onCreate has run,
 * getInstance returns null.
 */
package com.talletia.halo;

import android.app.Application;

import com.talletia.halo.log.SuperLog;

/**
 * Description:语音Application
 */
public class HaloSpeechApplication extends Application {

    private static HaloSpeechApplication instance = null;

    public boolean isNeedPrintLog = false;

    @Override
    public void onCreate() {
        SuperLog.d("onCreate", "called");
        super.onCreate();
        init(this);
    }

    private static void init(HaloSpeechApplication app) {
        SuperLog.d("init", "called");
        instance = app;
    }

    public static HaloSpeechApplication getInstance() {
        SuperLog.d("getInstance", "called");
        return instance;
    }
}
