/*
 * Declares the start and end notifications a TTS engine sends for each utterance.
 */
package zte.com.cn.driver.mode.engine.tts;

/**
 * tts回调函数，被调用执行需要响应TTS开始和结束的事件
 * 
 *
 */
public interface TtsCallback {
	void onStart();

	void onEnd();
}
