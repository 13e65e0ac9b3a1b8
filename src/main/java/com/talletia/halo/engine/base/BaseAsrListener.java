package com.talletia.halo.engine.base;

import com.talletia.halo.aidl.AsrResult;

/**
 * Callbacks from an ASR engine covering results, recording and speech boundaries, errors and
 * grammar loading.
 */
public interface BaseAsrListener {

    /**
     * 识别结束，返回识别结果
     * @param result 识别结果
     */
    void onAsrResult(AsrResult result);

    /**
     * 语音识别过程中的中间结果
     * @param result 结果文本
     */
    void onPartialResult(AsrResult result);

    /**
     * 云端语音识别结果
     *
     * @param result 结果文本
     */
    void  onAsrCloudResult(AsrResult result);

    /**
     * 开始录音，音频输入
     */
    void onAsrStartRecord();

    /**
     * 结束语音输入
     */
    void onAsrStopRecord();

    /**
     * asr引擎返回错误码
     * @param error 错误码
     */
    void onAsrError(int error);

    /**
     * 音量变更提示
     *
     * @param volume 当前音量
     */
    void onAsrVolumeChanged(float volume);

    /**
     * 引擎初始化出错
     */
    void onAsrInitError();

    /**
     * 引擎初始化完成
     */
    void onAsrInitOK();

    /**
     * 加载asr语法文件完成提示
     */
    void onAsrLoadGrammarOK();

    /**
     * 加载asr语法文件发生错误提示
     * @param error 错误码
     */
    void onAsrLoadGrammarError(int error);

    /**
     * Delivers the wakeup outcome as a string.
     */
    void onAsrWakeupResult(String result);

    /**
     * Delivers the barge-in outcome as a string.
     */
    void  onAsrBargeinResult(String result);

    /**
     * Reports the calling package name as a string.
     */
    void onAsrCallerPkgName(String result);
    /**
     * 检测到说话开始
     */
    void onAsrSpeechStart();

    /**
     * 检测到说话结束
     */
    void onAsrSpeechEnd();

}
