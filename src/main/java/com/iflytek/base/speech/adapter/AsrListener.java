/*
 * Callback contract for reporting speech-recognition events to one caller: recording and speech
 * boundaries, volume, errors, full, partial and semantic results, grammar and lexicon completion,
 * and engine readiness.
 */
package com.iflytek.base.speech.adapter;

public interface AsrListener {
	/** 准备就绪，可以开始录音 */
	void onRecordStart();

	/** 结束录音 */
	void onRecordEnd();

	/** 音量变化 */
	void onVolumeChanged(int count);

	/** 检测到语音开始 */
	void onSpeechStart();

	/** 检测到语音结束 */
	void onSpeechEnd();

	/** 错误回调 */
	 void onError(Error error);

	/** 语音识别结果回调 */
	void onResult(AsrResult result);

	/** 语义结果回调 */
	 void onLocalOptionResult(AsrResult result, Error error);
	 
	/** 部分结果回调 */
	void onPartialResult(AsrResult result);

	/** 词典添加完毕回调 */
	void onAddLexiconFinish(String grammarName, int errorCode, String lexName);

	/** 上传语法完毕回调 */
	void onBuildFinish(String grammarString, int errorCode, String extra);

	/** 语音识别引擎初始化完成 */
	void onInited();
}
