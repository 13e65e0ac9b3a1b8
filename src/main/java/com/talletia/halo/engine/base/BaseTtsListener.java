package com.talletia.halo.engine.base;

/**
 * Progress callbacks for one synthesis, from start through progress to end or error.
 */
public interface BaseTtsListener {
    /**
     * 引擎初始化完成
     */
    void onTtsInited();

    /**
     * 开始合成
     */
    void onTtsStart();

    /**
     * 音频播报进度提示
     * @param progress 播报进度
     */
    void onProgress(int progress);

    /**
     * 音频播放结束
     */
    void onTtsEnd();

    /**
     * 语音合成错误提示
     * @param error 错误码
     */
    void onTtsError(int error);
}
