package com.iflytek.yd.speech.msc.factory;

import android.content.Context;

import com.iflytek.yd.config.AppConfig;
import com.iflytek.yd.speech.msc.impl.MscRecognizer;
import com.iflytek.yd.speech.msc.impl.TtsMscEngine;
import com.iflytek.yd.speech.msc.interfaces.IMscListener;
import com.iflytek.yd.speech.msc.interfaces.IMscRecognizer;
import com.iflytek.yd.speech.msc.interfaces.IMscTtsEngine;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;

/**
 * 
 * @ClassName: MscFactory
 * @Description: msc引擎实例化
 * 
 */
public class MscFactory {
	/**
	 * Holds one recognizer per process; createMscRecognizer returns it unchanged until
	 * releaseMscRecognizer clears it.
	 */
	private static MscRecognizer mMscReco = null;
	private static TtsMscEngine mMscTts = null;
	// msc lib name
	private static String mMscLib = "msc5_lx_1081";

	/**
	 * 
	 * @Title: createMscRecognizer
	 * @Description: 创建识别实例
	 * @param context
	 *            应用程序上下文
	 * @param listener
	 *            访问回调
	 * @param config
	 *            配置参数
	 * @param appConfig
	 *            APP 配置参数
	 * @return IMscRecognizer
	 */
	public synchronized static IMscRecognizer createMscRecognizer(
			Context context, IMscListener listener, MscConfig config,
			AppConfig appConfig) {
		// Arguments are used only on the first call; later calls get the existing instance even if
		// they pass a different listener or config.
		if (mMscReco == null) {
			mMscReco = new MscRecognizer(context, listener, config, appConfig);
		}
		return mMscReco;
	}

	/**
	 * 
	 * @Title: releaseMscRecognizer
	 * @Description: 删除识别实例
	 * @return void
	 */
	public synchronized static void releaseMscRecognizer() {
		if (mMscReco != null) {
			// Uninitialize before dropping the reference so the next create starts from a fresh
			// native state.
			mMscReco.uninitialize();
			mMscReco = null;
		}
	}

	/**
	 * 
	 * @Title: createMscTtsEngine
	 * @Description: 创建合成实例
	 * @param initSource
	 * @param timeout
	 * @param config
	 * @return IMscTtsEngine
	 */
	public synchronized static IMscTtsEngine createMscTtsEngine(
			String initSource, int timeout, MscConfig config) {
		if (mMscTts == null) {
			// As with the recognizer, timeout and config only take effect when no engine exists
			// yet.
			mMscTts = new TtsMscEngine(initSource, timeout, config);
		}
		return mMscTts;
	}

	/**
	 * 
	 * @Title: releaseMscTtsEngine
	 * @Description: 删除合成实例
	 * @return void
	 */
	public synchronized static void releaseMscTtsEngine() {
		if (mMscTts != null) {
			mMscTts.destory();
			mMscTts = null;
		}
	}

	public static String getLibName() {
		return mMscLib;
	}

	/**
	 * Not synchronized; only the stored name changes, and instances already created are not
	 * affected.
	 */
	public static void setLibName(String mScLib) {
		MscFactory.mMscLib = mScLib;
	}
}
