/*
 * Stand-in for the TTS adapter's listener (vendor type, not in the tree): what SpeechSynthesizerExt
 * reports to its user.
 */
package com.iflytek.base.speech.adapter;

public interface TtsListener {
	void onInited();
	void onStart();
	void onProgress(int progress);
	void onEnd();
	void onError(Error error);
}
