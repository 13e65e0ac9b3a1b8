/*
 * Stand-in for the MSC TTS engine interface (vendor type, not in the tree): the calls TtsMscEngine
 * implements.
 */
package com.iflytek.yd.speech.msc.interfaces;

public interface IMscTtsEngine {
	int speak(String text, IMscTtsListener listener, int ssm);
	void stop();
	void destory();
}
