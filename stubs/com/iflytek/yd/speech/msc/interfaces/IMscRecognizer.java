/*
 * Stand-in for the MSC recognizer interface (vendor type, not in the tree): the calls MscRecognizer
 * implements.
 */
package com.iflytek.yd.speech.msc.interfaces;

public interface IMscRecognizer {
	void initialize(String params, int timeout);
	void reinitialize();
	void uninitialize();
	void beginRecognize(String jsonConfig, String grammar, int sampleRate, int timingType, MscType type);
	void putRecordData(byte[] data, int length);
	void stopRecognize();
	void abortRecognize(int abortType);
	void searchText(String text, String params);
	void downloadData(String params);
	boolean uploadData2(String[] list, String typeName, int weight);
	boolean uploadCantoneseData(String typeName);
	boolean isIdle();
	boolean isRuning();
	int getErrCode();
	String getErrDetail();
	String getLoginId();
	String getSessionId();
	int getSessionToken();
	String getMspParams(String key);
	int setMspParams(String key, String value);
}
