/*
 * Stand-in for the Halo service's native ASR engine (loaded by the class name in the
 * HaloSpeechService meta-data "AsrEngines"). It recognises nothing itself: what was "heard" is the
 * line that the program's start hands to hear(String), the JSON result that the app's parsers read
 * (an empty line is "nothing recognised" and is reported as error 3003). fail() makes its next
 * recognition fail to start, as the native engine may (error 3001).
 */
package com.talletia.halo.engine.console;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talletia.halo.aidl.AsrDynamicSlot;
import com.talletia.halo.aidl.AsrResult;
import com.talletia.halo.aidl.HaloError;
import com.talletia.halo.engine.base.BaseAsrEngine;
import com.talletia.halo.engine.base.BaseAsrListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ConsoleAsrEngine extends BaseAsrEngine {
    private static final int IDLE = 0;
    private static final int RECOGNITION = 1;
    private static final int WAKEUP = 2;
    private static final int BARGEIN = 3;

    private static ConsoleAsrEngine instance;
    private static final LinkedList<String> heard = new LinkedList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseAsrListener listener;
    private String language;
    private String curScene;
    private int mode = IDLE;

    private ConsoleAsrEngine(String language) {
        this.language = language;
    }

    public static synchronized ConsoleAsrEngine getInstance(Context context, String language) {
        if (instance == null) {
            instance = new ConsoleAsrEngine(language);
        }
        return instance;
    }

    /**
     * One line heard (from any thread). It is handed on when the engine listens: at once if it
     * listens now, else at its next start.
     */
    public static void hear(String line) {
        ConsoleAsrEngine engine;
        synchronized (ConsoleAsrEngine.class) {
            heard.add(line);
            engine = instance;
        }
        if (engine != null) {
            engine.handler.post(engine::deliver);
        }
    }

    /** The engine fails to start when it next listens (reported as error 3001, ERROR_ID_LOCAL_CANT_START). */
    public static void fail() {
        hear(null);
    }

    private void deliver() {
        String line;
        synchronized (ConsoleAsrEngine.class) {
            if (mode == IDLE || listener == null || heard.isEmpty()) {
                return;
            }
            line = heard.poll();
        }
        if (line == null || line.trim().isEmpty()) {
            endRecording();
            listener.onAsrError(line == null ? HaloError.ERROR_ID_LOCAL_CANT_START : HaloError.ERROR_ID_LOCAL_NO_RESULT);
            return;
        }
        if (mode == RECOGNITION) {
            listener.onAsrSpeechStart();
            listener.onAsrSpeechEnd();
        }
        endRecording();
        listener.onAsrResult(new AsrResult(line, line));
    }

    /**
     * Every recording started is reported ended, whether by a result, a stop or a cancel: the app
     * waits for that before it starts the next one.
     */
    private void endRecording() {
        if (mode != IDLE) {
            mode = IDLE;
            if (listener != null) {
                listener.onAsrStopRecord();
            }
        }
    }

    private boolean listen(int newMode, String scene, String pkgName) {
        if (listener == null) {
            return false;
        }
        if (scene != null) {
            curScene = scene;
        }
        endRecording();
        mode = newMode;
        listener.onAsrCallerPkgName(pkgName);
        listener.onAsrStartRecord();
        handler.post(this::deliver);
        return true;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getCurScene() {
        return curScene;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public boolean loadAsrGrammar(String grammarFilePath, String grammarName, List<AsrDynamicSlot> slots, String pkgName) {
        if (listener == null) {
            return false;
        }
        listener.onAsrCallerPkgName(pkgName);
        listener.onAsrLoadGrammarOK();
        return true;
    }

    @Override
    public boolean unLoadAsrGrammar(String grammarTag) {
        return true;
    }

    @Override
    public boolean isAsrEngineReady() {
        return listener != null;
    }

    @Override
    public boolean initAsrEngine(BaseAsrListener listener, String language) {
        this.listener = listener;
        this.language = language;
        listener.onAsrInitOK();
        return true;
    }

    /** The service passes grammar name, scene, type, audio source, sample, drop length, POI file, caller. */
    @Override
    public boolean startRecognition(String grammarName, String scene, int type, String audioSource, int sample, int dropLength, String poiFileName, String pkgName) {
        return listen(RECOGNITION, scene, pkgName);
    }

    /** The service passes grammar name, scene, type, drop length, record file name, caller. */
    @Override
    public boolean startRecognition(String grammarName, String scene, int type, int dropLength, String recordFileName, String pkgName) {
        return listen(RECOGNITION, scene, pkgName);
    }

    @Override
    public boolean startRecognition(String grammarName, String scene, int type, String audioSource, int sample, int dropLength, double longitude, double latitude, String pkgName) {
        return listen(RECOGNITION, scene, pkgName);
    }

    /** The service passes grammar name, scene, type, audio source, sample, drop length, caller. */
    @Override
    public boolean startRecognition(String grammarName, String scene, int type, String audioSource, int sample, int dropLength, String pkgName) {
        return listen(RECOGNITION, scene, pkgName);
    }

    @Override
    public void registListener(BaseAsrListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean cancelRecognition() {
        endRecording();
        return true;
    }

    @Override
    public boolean stopRecognition() {
        endRecording();
        return true;
    }

    /** The service passes audio source, sample, wake words, drop length, penalty, caller. */
    @Override
    public boolean startWakeup(String audioSource, int sample, ArrayList<String> wakeupWords, int dropLength, int panalty, String pkgName) {
        return listen(WAKEUP, null, pkgName);
    }

    @Override
    public boolean cancelWakeup() {
        if (mode == WAKEUP) {
            endRecording();
        }
        return true;
    }

    /** The service passes audio source, sample, barge-in words, penalty, caller, route. */
    @Override
    public boolean startBargein(String audioSource, int sample, ArrayList<String> bargeinWords, int panalty, String pkgName, int route) {
        return listen(BARGEIN, null, pkgName);
    }

    @Override
    public boolean cancelBargein() {
        if (mode == BARGEIN) {
            endRecording();
        }
        return true;
    }

    @Override
    public void retryCloudRecognition(int type) {
        listen(RECOGNITION, null, null);
    }

    @Override
    public void setIsBargeInRunning(boolean isRunning) {
        if (isRunning) {
            mode = BARGEIN;
        } else if (mode == BARGEIN) {
            endRecording();
        }
    }

    @Override
    public boolean getBargeInRunning() {
        return mode == BARGEIN;
    }

    @Override
    public boolean isRecognizing() {
        return mode != IDLE;
    }

    @Override
    public void destroy() {
        endRecording();
        listener = null;
    }
}
