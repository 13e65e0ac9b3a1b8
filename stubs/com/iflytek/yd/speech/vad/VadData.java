/*
 * Stand-in for the VAD output record (vendor class, not in the tree): what Vad.checkVAD reports.
 */
package com.iflytek.yd.speech.vad;

public class VadData {
	public int status;
	public int volumeLevel;
	public int lastSpeechStart;
	public int lastSpeechEnd;
	public int lastSpeechQuality;
	public int lastSpeechFirstOut;
	public byte[] wavData;
	public byte[] feaData;
	public byte[] cmpFeaData;
}
