/*
 * Declares a speech synthesis engine. A caller registers a BaseTtsListener, either directly or
 * through initTtsEngine, and sets volume, language, role and speed. Playback is then driven with
 * startSpeak, cancelSpeak and stopSpeak, and destroy releases the engine.
 */
package com.talletia.halo.engine.base;

public abstract class BaseTtsEngine {

    /**
     * 注册tts语音合成监听器
     * @param listener 结果回调接口类
     */
    public abstract void registListener(BaseTtsListener listener);


    /**
     * 设置语音合成音量
     */
    public abstract void setVolume(int volume);

    /**
     * 设置tts当前使用语言
     */
    public abstract void setLanguage(String language);

    /**
     * 设置tts播放音色
     */
    public abstract void setRole(String roleName);

   /**
     * tts引擎是否已就绪
     */
    public abstract boolean isTtsEngineReady();

    /**
     * Takes the listener and the starting language in one call, alongside the separate
     * registListener and setLanguage setters, and returns whether initialization succeeded.
     */
    public abstract boolean initTtsEngine(BaseTtsListener listener, String language);

    /**
     * 开始进行tts语音合成
     *
     * priority : 语音播放优先级
     * interrupt : 新语音是否打断正在播出的语音
     */
    public abstract void startSpeak(String ttsText, int priority, boolean interrupt);

    /**
     * 立即终止语音合成
     */
    public abstract void cancelSpeak();

    /**
     * 停止语音合成
     */
    public abstract void stopSpeak();

    /**
     * tts播放速度
     */
    public abstract void setSpeed(int speed);

    public abstract boolean isSpeaking();

    public abstract void destroy();

}
