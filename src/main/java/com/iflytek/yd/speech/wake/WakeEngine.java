package com.iflytek.yd.speech.wake;

import android.os.Bundle;

/**
 * 唤醒接口类
 *
 */
public interface WakeEngine {
	
	/**
	 * 唤醒引擎初始化
	 * 
	 * @param callback
	 * 		唤醒回调
	 * @param config
	 * 		配置参数
	 */
	public void init(WakeCallback callback, Bundle config);
	
	/**
	 * 唤醒引擎释放
	 */
	public void reset();
	
	/**
	 * 送入音频数据进行唤醒处理
	 */
	public int feed(byte[] data, int length);
	
	/**
	 * Loads a wake resource and applies one threshold per index of the threshs array.
	 */
	public void setWakeResource(byte[] data, int[] threshs);
	
}
