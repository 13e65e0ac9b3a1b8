/*
 * Stand-in for the MSC session engine interface (vendor type, not in the tree): the calls MscEngine
 * and MscIseEngine implement.
 */
package com.iflytek.yd.speech.msc.interfaces;

public interface IMscEngine {
	boolean initialize(String initSource, int timeout);
	void unInitialize();
	boolean sessionBegin(String params, String grammar, int paramType);
	void sessionEnd(String reason);
	boolean putAudioData(byte[] data, int dataLen);
	boolean putText(String text, String params);
	boolean endPutData();
	MscResultStatus getResultStatus();
	byte[] getResult();
	int getErrorCode();
	String getSessionParams(String key);
	int setSessionParams(String key, String value);
	int setMspParams(String key, String value);
	int getUpTrafficFlow();
	int getDownTrafficFlow();
}
