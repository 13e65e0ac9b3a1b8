package com.iflytek.yd.speech.aitalk;

import android.os.Bundle;

/**
 * Aitalk语音识别接口定义。
 * <p>
 * 包括：
 * <ul>
 * <li>初始化
 * <li>设置参数
 * <li>一次会话
 * <li>编译文法
 * </ul>
 * @see AitalkBuildListener
 * @see com.iflytek.yd.speech.aitalk.config.AitalkConfig
 */
public interface AitalkEngine {
    /**
     * 查询识别引擎是否处于空闲状态。
     * @return 语音识别是否处于空闲状态。
     */
    public boolean isIdle();
    
    /**
     * 引擎是否已经开始初始化。
     * @return true 已初始化或正在初始化。false 引擎未初始化。
     */
    public boolean isInitialized();
    /**
     * 查询识别引擎是否处于识别状态，也即用于断言检查。
     * @return 语音识别器是否运行
     */
    public boolean isRunning();
    /**
     * 查询native库是否加载。否则无法使用aitalk功能。
     * @return true 加载成功，native方法可以直接调用。<p>
     * false 加载失败，不能调用native方法。
     */
    public boolean isNativeLoaded();
    /**
     * 异步方式初始化引擎。
     * <p>
     * 初始化在工作线程中执行，结束后通过监听器回调。
     * 处理过程中全部状态：“未初始化/初始化中/空闲/运行中/编译中”
     * @param buildListener 初始化及编译结束监听器。
     * @see AitalkBuildListener
     */
    public void initEngine(AitalkBuildListener buildListener);
    
    /**
     * 设置引擎专用的参数。
     * @param key 参数名。
     * @param value 参数值。
     * @return 错误码。
     */
    public int setParameter(String key, String value);
    /**
     * 编译文法。
     * @param parameters 编译参数。
     */
    public void buildGrammar(Bundle parameters);
    /**
     * 追加词条到内存文法。
     * @param parameters 编译参数。
     */
    public void addLexicon(Bundle parameters);
    /**
     * 开始识别。
     * @param recListener 识别结果监听器
     * @param parameters 识别专用参数
     * @see AitalkRecognizerListener
     */
    public void startTalk(AitalkRecognizerListener recListener, Bundle parameters);
    /**
     * 停止识别。
     * @param recListener 识别结果监听器。
     * @see AitalkRecognizerListener
     */
    public void stopTalk(AitalkRecognizerListener recListener);
    /**
     * 识别过程中，追加音频数据到内核。
     * @param buffer 数据块
     * @param length 数据大小
     * @return 非0为错误码
     */
    public int appendData(byte[] buffer, int length);
    /**
     * 意味录音正常结束，请求识别内核尽快出结果。
     * @return 非0为错误码
     */
    public int endData();
}
