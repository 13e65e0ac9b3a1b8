package com.iflytek.yd.speech.aitalk;

/**
 * Aitalk初始化与编译结果监听器。
 */

public interface AitalkBuildListener {
    /**
     * 初始化结束回调
     * @param res 结束代码。0 表示成功，其它为错误
     */
    void onInitFinish(int res);
    /**
     * 编译结束回调
     * 
     * @param grammarID
     *            语法id
     * @param errCode
     *            错误码
     * @param caller
     *            调用者信息
     **/
    void onBuildFinish(String grammarID, int errCode, String caller);

    /**
     * 更新词表回调
     * 
     * @param lexId
     *            词表id
     * @param errCode
     *            错误码
     * @param caller
     *            调用者信息
     */
    void onAddLexiconFinish(String lexId, int errCode, String caller);
}
