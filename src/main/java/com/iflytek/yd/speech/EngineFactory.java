/*
 * Hands out one shared instance per process of the speech recognizer, the speech synthesizer and
 * the wake engine, each built on its first request. All three methods are static and synchronized,
 * so concurrent first calls cannot build two instances of the same engine. The arguments matter
 * only on that first call; later calls return the cached engine and ignore them.
 */
package com.iflytek.yd.speech;

import android.content.Context;

import com.iflytek.base.prefs.PrefStore;
import com.iflytek.yd.speech.aisound.AisoundSynthesizer;
import com.iflytek.yd.speech.aisound.config.AisoundConfig;
import com.iflytek.yd.speech.aisound.engine.AisoundEngine;
import com.iflytek.yd.speech.aitalk.AitalkEngine;
import com.iflytek.yd.speech.aitalk.config.AitalkConfig;
import com.iflytek.yd.speech.aitalk.impl.AitalkRecognizer;
import com.iflytek.yd.speech.wake.WakeEngine;
import com.iflytek.yd.speech.wake.impl.WakeEngineImpl;

public class EngineFactory
{
	private static AitalkRecognizer recognizer = null;
	private static AitalkConfig aitalkConfig = null;
	
	private static AisoundConfig  aisoundConfig = null;
	private static AisoundEngine  aisoundEngine = null;
	
	private static WakeEngine wakeEngine = null;
	
	public static synchronized AitalkEngine createRecognizer(Context context,String path,PrefStore callback)
	{
		// The config is built only together with the recognizer, so a second call with a different
		// path keeps the first path.
		if (recognizer==null)
		{	
			recognizer = new AitalkRecognizer();
			aitalkConfig = new AitalkConfig(context,path,callback);
			recognizer.setConfig(aitalkConfig);
		}
		return recognizer;
	}
	
	public static synchronized AisoundSynthesizer createAisoundEngine(Context context,String path,PrefStore callback)
	{
		if (aisoundEngine==null)
		{
			aisoundEngine = new AisoundEngine(callback);
			aisoundConfig = new AisoundConfig(context,path,callback);
			aisoundEngine.setConfig(aisoundConfig);
		}
		return aisoundEngine;
	}
	
	public static synchronized WakeEngine createWakeEngine(Context context,String path,PrefStore callback)
	{
		if (wakeEngine==null)
		{
			wakeEngine = new WakeEngineImpl(context,path);
		}
		return wakeEngine;
	}
}
