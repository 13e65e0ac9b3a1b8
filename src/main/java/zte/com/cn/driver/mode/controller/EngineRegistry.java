/*
 * Keeps the current TTS manager and ASR engine in static fields, along with a TTS readiness flag
 * that only its setter changes. Helpers check engine presence, stop speech or recognition, and
 * remove pending handler messages. isEngineReady checks only that both engines exist, not the
 * readiness flag.
 */
package zte.com.cn.driver.mode.controller;

import android.os.Handler;

import zte.com.cn.driver.mode.engine.asr.BaseAsrEngine;
import zte.com.cn.driver.mode.engine.tts.TtsManager;
import zte.com.cn.driver.mode.utils.DMLog;

public final class EngineRegistry {

    private static boolean ttsEngineReady = false;

    private static TtsManager ttsEngine = null;
    private static BaseAsrEngine asrEngine = null;


    public static boolean isTtsEngineReady() {
        return ttsEngineReady;
    }
    public static void setTtsEngineReady(boolean ttsEngineReady) {
        EngineRegistry.ttsEngineReady = ttsEngineReady;
    }

    public static BaseAsrEngine getAsrEngine() {
        return asrEngine;
    }
    public static void setAsrEngine(BaseAsrEngine eng){
        asrEngine = eng;
    }

    public static void setTtsEngine(TtsManager ttsEngine) {
        EngineRegistry.ttsEngine = ttsEngine;
    }
    public static TtsManager getTtsEngine() {
        return EngineRegistry.ttsEngine;
    }

    public static boolean isEngineReady(){
        // Ignores ttsEngineReady, so this can be true while that flag is still false.
        return hasTtsEngine() && hasAsrEngine();
    }

    public static boolean hasTtsEngine(){
        return ttsEngine != null;
    }
    public static boolean hasAsrEngine(){
        return asrEngine != null;
    }

    public static boolean canStartListening(){
        // True when an ASR engine exists and either neither isInWakeupMode nor isInMusicBargeIn
        // holds, or isNavigating is false.
        return asrEngine != null
                && (!(asrEngine.isInWakeupMode() || asrEngine.isInMusicBargeIn()) || !asrEngine.isNavigating());
    }

    public static void setNavigating(boolean navigating){
        // Does nothing when no ASR engine is registered.
        if(hasAsrEngine()){
            getAsrEngine().setNavigating(navigating);
        }
    }

    public static void stopTtsPlayback(Handler msgHandler){
        // Stops speech only if some is playing; pending 8195 messages are removed from a non-null
        // handler either way.
        if(hasTtsEngine() && getTtsEngine().isSpeaking()){
            getTtsEngine().stopAll();
        }
        if (msgHandler != null) {
            msgHandler.removeMessages(8195);
        }
    }

    public static void stopRecognition(Handler msgHandler){
        // Queued 4130 messages are removed first; recognition is then cancelled only if one is
        // running.
        if (msgHandler != null) {
            msgHandler.removeMessages(4130);
        }
        if(hasAsrEngine() && getAsrEngine().isRecognizing()){
            getAsrEngine().cancelRecognition();
        }
    }


    /**
     * 判断是否处于唤醒模式，或者既不在识别、音乐打断中，也不在播放
     */
    public static boolean isIdleForWakeup() {
        // Unlike the other helpers, this checks neither engine for null, so both must be
        // registered before it is called.
        DMLog.logInfo("asrEngine.isInWakeupMode()=" + asrEngine.isInWakeupMode());
        DMLog.logInfo("asrEngine.isRecognizing()=" + asrEngine.isRecognizing());
        DMLog.logInfo("asrEngine.isInMusicBargeIn()=" + asrEngine.isInMusicBargeIn());
        DMLog.logInfo("ttsEngine.isTtsPlaying()=" + getTtsEngine().isSpeaking());
        // True when isInWakeupMode holds by itself, or when nothing is recognizing, in music
        // barge-in or speaking.
        return asrEngine.isInWakeupMode() || !(asrEngine.isRecognizing() || asrEngine.isInMusicBargeIn() || getTtsEngine().isSpeaking());
    }
}
