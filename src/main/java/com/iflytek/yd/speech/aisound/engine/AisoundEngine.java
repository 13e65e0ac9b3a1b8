/*
 * Drives the native Aisound text-to-speech library. init passes the ids of the configured
 * resources to native code, which then pulls resource bytes back through onReadResCallBack. speak
 * starts synthesis, whose audio, progress and watch results arrive through the other callbacks and
 * go to the listener of the latest speak call. The constructor registers this instance through a
 * static Aisound call. init, speak and destroy share the loaded flag: speak calls init itself when
 * needed, and destroy closes resource files before releasing the native engine.
 */
package com.iflytek.yd.speech.aisound.engine;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.iflytek.base.prefs.PrefStore;
import com.iflytek.yd.aisound.Aisound;
import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.speech.aisound.AisoundListener;
import com.iflytek.yd.speech.aisound.AisoundSynthesizer;
import com.iflytek.yd.speech.aisound.config.AisoundConfig;

public class AisoundEngine implements Aisound.IAisoundCallback, AisoundSynthesizer
{
	private AisoundListener listener = null;
	private SparseArray<AisoundResource> resourceArray;
	private int watchType = 0;
	private AisoundConfig config = null;
	private boolean loaded = false;
	
	private Object lock = new Object();
	
	private PrefStore callback;

	public AisoundEngine(PrefStore prefStore)
	{
		Aisound.setAisoundCallbak(this);
		this.callback = prefStore;
	}

	public void setConfig(AisoundConfig config)
	{
		this.config = config;
	}

	@Override
	public int init(Context context)
	{
		if (!Aisound.isJniLoaded()) {
			Logger.error("AisoundEng", "init not found library");
			return 800041;
		}
		
		// Re-initialising first tears down the previous native engine and closes open resource
		// files; those files reopen lazily on the next read.
		if( loaded ){
			destroy();
		}
		
		synchronized( lock )
		{
			if(null != config){
				resourceArray = config.getResources();

				if (null == resourceArray || resourceArray.size() <= 0) {
					Logger.error("AisoundEng", "init resource is empty");
					return 800041;
				}
			}else{
				return 800042;
			}
		   	
			// With the table from AisoundConfig, idArray is {9}. JniCreate receives only ids and
			// requests the data later by id.
			int[] idArray = new int[resourceArray.size()];
	
			for (int i = 0; i < resourceArray.size(); i++) {
				idArray[i] = resourceArray.keyAt(i);
			}
			
			int result = Aisound.JniCreate(idArray);
			Logger.debug("AisoundEng", "init error:" + result);
			
			if( result != 0 ){
				loaded = false;
				return 800041;
			}
			loaded = true;
			return result;
		}
	}

	@Override
	public void onReadResCallBack(int resid,int offset,int dataLen) 
	{
		// Called from native code with a resource id, offset and length; an unknown id or a failed
		// read copies nothing back.
		AisoundResource res = resourceArray.get(resid);

		if(null != res){
			byte[] data = res.read(offset, dataLen);
			
			if(null != data)
				Aisound.JniReadResCopy(data.length, data);
		}
	}

	@Override
	public void onOutPutCallBack(int phaseNum,byte[] bytes)
	{
		if(null != listener)
			listener.onOutPutCallBack(bytes, watchType);
	}

	@Override
	public int speak(String text, Bundle param, AisoundListener listener)
	{
		if (param == null)
		{
			Logger.error("AisoundEng", "speak null param.");
			return 800043;
		}
		
		if (!Aisound.isJniLoaded()) {
			Logger.error("AisoundEng", "speak not found library");
			return 800042;
		}
		
		// Initialises lazily. If init fails, or no config was set, its error code is returned.
		if( !loaded ){
			int initResult = (null == config) ? 800042 : init(config.getContext());
			if( initResult != 0 ){
				return initResult;
			}
		}

		// Missing keys read as 0 through Bundle.getInt, except speed and pitch, which default to
		// 50.
		int roleZh = param.getInt("role_cn");
		int roleEn = param.getInt("role_en");
		int effect = param.getInt("effect");

		int speed = param.getInt("speed", 50);
		int pitch = param.getInt("pitch", 50);
		int volume = param.getInt("volume");

		// watchType and listener are stored on the instance, so the callbacks for this utterance
		// use them, and a newer speak call replaces them.
		watchType = param.getInt("watch_type");
		this.listener = listener;

		int result = Aisound.JniSpeak(text, roleZh, roleEn, effect, speed, pitch, volume);
		return result;
	}

	@Override
	public void destroy()
	{	
		synchronized( lock )
		{
			if (!Aisound.isJniLoaded()) {
				Logger.error("AisoundEng", "destory not found library");
				return;
			}
			
			//先关资源，再关库
			if(null != resourceArray && resourceArray.size()>0){
				AisoundResource res ;
				for(int i=0;i<resourceArray.size();i++){				
					res = resourceArray.valueAt(i);
					if(null!=res)
						res.close();
				}
			}
			
			if(loaded){
				Aisound.JniDestory();
				loaded = false;
			}
		}
	}

	@Override
	public int stop()
	{
		if (!Aisound.isJniLoaded()) {
			Logger.error("AisoundEng", "stop not found library");
			return 800042;
		}
		return Aisound.JniStop();
	}

	@Override
	public void onProcessCallBack(int phaseNum)
	{
		if (null != listener)
		{
			listener.onProcessCallBack(phaseNum);
		}

	}

	@Override
	public void onJniWatchCallBack(int result, String data)
	{
		if (null != listener)
		{
			listener.onSendCommandCallBack(result, data);
		}
	}
}
