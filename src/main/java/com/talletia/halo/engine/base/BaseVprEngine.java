/*
 * Declares a voiceprint engine that is initialized with a listener and a language string. Per user
 * id it trains a voiceprint, checks whether one is trained and runs recognition against it, and it
 * also offers separate noise detection. Each of the three start calls has a matching stop call.
 */
package com.talletia.halo.engine.base;

/**
 * resetVocalPrintTrained takes no user id, unlike isVocalPrintTrained, so a reset is not scoped to
 * one user by its signature.
 */
public abstract class BaseVprEngine {

    /**
     * 初始化声纹引擎，可调用isVprEngineReady()确认引擎是否就绪
     */
    public abstract boolean initVprEngine(BaseVprListener paramVprEngineListener, String string);

    /**
     * 检测声纹引擎是否已初始化成功
     */
    public abstract boolean isVprEngineReady();

    /**
     * 注册声纹识别监听器
     */
    public abstract void registerListener(BaseVprListener paramVprEngineListener);

    /**
     * 开启声纹训练
     */
   public abstract void startVocalPrintTrain(int usrId, String language);

    /**
     * 停止声纹训练
     */
    public abstract void stopVocalPrintTrain();

    /**
     * 重置用户声纹注册状态
     */
    public abstract void resetVocalPrintTrained();

    /**
     * 获取用户是否注册
     * @return true:已注册，false：未注册
     */
    public abstract boolean isVocalPrintTrained(int usrId);

    /**
     * 开启声纹识别
     */
   public abstract void startVocalPrintRecognize(int usrId,String language);

    /**
     * 停止声纹识别
     */
    public abstract void stopVocalPrintRecognize();

    /**
     * 开启噪音检测
     */
    public  abstract void startNoiseDetect(int s);

    /**
     * 停止噪音检测
     */
    public  abstract void stopNoiseDetect();

    public abstract void destroy();
}
