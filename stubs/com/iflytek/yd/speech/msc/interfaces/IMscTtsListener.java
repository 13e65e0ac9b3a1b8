/*
 * Stand-in for the MSC TTS listener (vendor type, not in the tree): synthesised audio as it arrives,
 * and the traffic of the session.
 */
package com.iflytek.yd.speech.msc.interfaces;

public interface IMscTtsListener {
	boolean onAudioGet(byte[] audioData, int pos);
	void onLastTrafficFlow(int total, int saved);
}
