/*
 * Stand-in for the Halo service's native TTS engine (loaded by the class name in the
 * HaloSpeechService meta-data "TtsEngines"). It synthesises nothing: each text it is asked to
 * speak is printed as one line "TTS: <text>" on System.out, and its start and end are reported.
 */
package com.talletia.halo.engine.console;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talletia.halo.engine.base.BaseTtsEngine;
import com.talletia.halo.engine.base.BaseTtsListener;

public class ConsoleTtsEngine extends BaseTtsEngine {
    private static ConsoleTtsEngine instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseTtsListener listener;
    /** Texts started whose end is not yet reported. */
    private int pending = 0;

    private ConsoleTtsEngine() {
    }

    public static synchronized ConsoleTtsEngine getInstance(Context context, String language) {
        if (instance == null) {
            instance = new ConsoleTtsEngine();
        }
        return instance;
    }

    @Override
    public void registListener(BaseTtsListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVolume(int volume) {
    }

    @Override
    public void setLanguage(String language) {
    }

    @Override
    public void setRole(String roleName) {
    }

    @Override
    public boolean isTtsEngineReady() {
        return listener != null;
    }

    @Override
    public boolean initTtsEngine(BaseTtsListener listener, String language) {
        this.listener = listener;
        listener.onTtsInited();
        return true;
    }

    /**
     * Prints the text and reports its start now and its end once the handler gets to it, so that
     * isSpeaking() is true in between.
     */
    @Override
    public void startSpeak(String ttsText, int streamType, boolean isDualPlay) {
        System.out.println("TTS: " + ttsText);
        pending++;
        listener.onTtsStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pending > 0) {
                    pending--;
                    listener.onTtsEnd();
                }
            }
        });
    }

    @Override
    public void cancelSpeak() {
        handler.removeCallbacksAndMessages(null);
        pending = 0;
    }

    @Override
    public void stopSpeak() {
        if (pending > 0) {
            cancelSpeak();
            listener.onTtsEnd();
        }
    }

    @Override
    public void setSpeed(int speed) {
    }

    @Override
    public boolean isSpeaking() {
        return pending > 0;
    }

    @Override
    public void destroy() {
        cancelSpeak();
    }
}
