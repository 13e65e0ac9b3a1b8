/*
 * Loads the synthesizer's native library and builds the resource table that the synthesis engine
 * hands to native code: one TTS resource file, registered under id 9. The resource path is formed
 * by plain concatenation, so the given path must end with a separator; for example "/data/x/"
 * gives "/data/x/lib/libTtsResource.so".
 */
package com.iflytek.yd.speech.aisound.config;

import android.content.Context;
import android.util.SparseArray;

import com.iflytek.base.prefs.PrefStore;
import com.iflytek.yd.aisound.Aisound;
import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.speech.aisound.engine.AisoundResource;

public class AisoundConfig
{
	// Aisound 资源库
	private SparseArray<AisoundResource> resources;
	private String path = null;
	private PrefStore callback = null;
	private Context context;
	private String resourcePath = null;

	public AisoundConfig(Context context,String path,PrefStore callback)
	{
		this.callback = callback;
		this.path = path;
		this.context = context;
		// 加载引擎库
		Aisound.loadLibrary("aisound5_yd_v3", false);
		// 生成资源对象
		resources = new SparseArray<AisoundResource>();
		
		// TTS
		resourcePath = path + "lib/libTtsResource.so";
		resources.put(9, new AisoundResource(resourcePath));


	}
	
	public Context getContext(){
		return context;
	}

	public SparseArray<AisoundResource> getResources(){
		Logger.debug("AisoundConfig", "getResources resourceArray size = " + resources.size());
		return resources;
	}


}
