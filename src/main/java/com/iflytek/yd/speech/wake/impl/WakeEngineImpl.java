/*
 * Adapts a WakeupForwarder to the WakeEngine interface. The constructor creates and loads the
 * forwarder and registers this object for its wakeup events. init supplies the WakeCallback,
 * setWakeResource rebuilds the native engine from resource bytes, and feed passes audio straight
 * through. Events that arrive before init has set a callback are dropped.
 */
package com.iflytek.yd.speech.wake.impl;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.yd.ivw.WakeupCallback;
import com.iflytek.yd.ivw.WakeupForwarder;
import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.speech.wake.WakeCallback;
import com.iflytek.yd.speech.wake.WakeEngine;

/**
 * 唤醒接口实现类
 *
 */
public class WakeEngineImpl implements WakeupCallback, WakeEngine {
	
	public final String TAG = "WakeEngine";
	
	/**
	 * 唤醒回调
	 */
	private WakeCallback callback;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 唤醒引擎
	 */
	private WakeupForwarder ivwEngine;
	
	public WakeEngineImpl(Context context, String aitalkPath){
		this.context = context;
		
		// 唤醒类
		ivwEngine = new WakeupForwarder();
		ivwEngine.setCallback2(this);
		ivwEngine.load();
	}
	
	/**
	 * 唤醒回调函数
	 */
	@Override
	public void onWakeup(int type, int status, int srcid, int mode) {
		if( null != callback){
			// Passes status as the first argument and type as the second.
			callback.onStatus(status, type);
		}
	}

	@Override
	public void init(WakeCallback callback, Bundle config) {
		this.callback = callback;
		@SuppressWarnings("unused")
		int sr = config.getInt("sample_rate");
	}

	@Override
	public void reset() {
	}

	@Override
	public int feed(byte[] data, int length) {
		return ivwEngine.processData(data, length);
	}
	
	@Override
	public void setWakeResource(byte[] data, int[] threshs){
		
		if( null == data || 0 == data.length){
			Logger.warn(TAG, "setWakeResource faile, data is null");
			//资源为空，传7表示不满足条件
			if( null != callback){
				callback.onWake(7);
			}
			return;
		}
		
		// Any engine built from an earlier resource is destroyed before the new one is created.
		ivwEngine.destroy();
		//加载资源
		int ret = ivwEngine.create(data, data.length);
		if( 0 != ret){
			if( null != callback){
				//回传错误码
				callback.onWake(ret);
			}
		}else{
			if( null != threshs && 0 != threshs.length){
				// Each threshold goes in with its array index; for example {a, b} gives
				// setParam(4000, a, 0), then setParam(4000, b, 1).
				for(int i = 0; i < threshs.length; ++i){
					ivwEngine.setParam(4000, threshs[i], i);
				}
			}else{
				Logger.debug(TAG, "threshs is null, no need set thresh");
			}
		}
		
	}
	
}
