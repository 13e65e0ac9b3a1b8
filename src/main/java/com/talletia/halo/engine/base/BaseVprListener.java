package com.talletia.halo.engine.base;

import com.talletia.halo.aidl.VprResult;

/**
 * Reports voiceprint events in separate groups for recognition, training and noise detection, so
 * each phase has its own record and speech callbacks.
 */
public interface BaseVprListener {
    /**
     * 引擎初始化完成
     */
    public abstract void onVprEngineInited();

    /**
     * 声纹识别出错
     *
     * @param error 错误码
     */
    public abstract void onVprError(int error);

    /**
     * 声纹识别结果
     *
     * @param result 识别结果
     */
    public abstract void onVprResult(VprResult result);

    /**
     * 麦克风开启
     */
    public abstract void onVprRecordStart();

    /**
     * 麦克风关闭
     */
    public abstract void onVprRecordEnd();

    /**
     * 识别到语音说话开始
     */
    public abstract void onVprSpeechStart();

    /**
     * 识别到语音说话停止
     */
    public abstract void onVprSpeechEnd();

    /**
     * 声纹训练结果
     *
     * @param errorCode 返回错误码
     */
    public abstract void onTrainingComplete(int errorCode);

    /**
     * 麦克风开启
     */
    public abstract void onTrainingRecordStart();

    /**
     * 麦克风关闭
     */
    public abstract void onTrainingRecordEnd();
    /**
     * 识别到语音说话开始
     */
    public abstract void onTrainingSpeechStart();

    /**
     * 识别到语音说话停止
     */
    public abstract void onTrainingSpeechEnd();
    /**
     * 声纹训练进度
     *
     * @param current 当前训练次数
     * @param total 需要训练总共次数
     */
    public abstract void onTrainingProgress(int current,int total);

    /**
     * 噪音检测录音开始
     */
    public abstract void onNoiseDetectRecordStart();

    /**
     * 噪音检测录音结束
     */
    public abstract void onNoiseDetectRecordEnd();

    /**
     * 噪音检测音量变化
     */
    public abstract void onNoiseDetectVolumeChanged(float paramFloat);

}
