/*
 * Stand-in for the MSC recognizer listener (vendor type, not in the tree): session, result, data and
 * network events of MscRecognizer.
 */
package com.iflytek.yd.speech.msc.interfaces;

public interface IMscListener {
	void onInitFinish(boolean initialized);
	void onSessionBegin();
	void onResult(byte[] resultData, boolean isLast);
	void onError(int errorCode);
	void onDownloadResult(byte[] resultData, int isSuccess);
	void onSearchResult(byte[] resultData, int errorCode);
	void onUploadResult(String uploadDataId, String customData, int errorCode, int isSuccess);
	void onNetStatusChange(int status, String subid);
	void setLastTrafficFlow(int receiveByte, int sendByte);
}
