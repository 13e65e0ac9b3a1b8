package com.iflytek.yd.speech.wake;

/**
 * 唤醒引擎回调函数
 *
 */
public interface WakeCallback {
	
	/**
	 * 唤醒结果回调
	 * 
	 * @param wakeWord
	 * 		唤醒词或错误码
	 */
	public void onWake(int wakeWord);
	
	/**
	 * 唤醒状态回调
	 */
	public void onStatus(int wakeWord, int status);
}
