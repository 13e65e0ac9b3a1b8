/*
 * Stand-in for the MSC engine callback interface (vendor type, not in the tree): the recorder, VAD, UI
 * and network events MscRecognizer receives.
 */
package com.iflytek.yd.speech.msc.interfaces;

public interface IMscCallback {
	void notifyRecordOpen();
	void notifyRecordReady();
	void notifyRecordData();
	void notifyRecordStop(int secs);
	void notifyRecordClose();
	void notifyVadPos(int op, int begin, int end);
	void notifyVadAppend(int pos);
	void notifyVadOut(int pos);
	void notifyVadEnd();
	void notifyUiFirstShow();
	void notifyUiLastShow();
	void onNetStatus(int level, int httpRet, int httpStatus, String tag);
}
