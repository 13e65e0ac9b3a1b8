package com.talletia.halo.engine.base;

import com.talletia.halo.aidl.AsrDynamicSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract every ASR engine implements: grammar loading, recognition, wakeup, barge-in and state
 * queries.
 */
public abstract class BaseAsrEngine {
	/**
	 * 获取asr识别服当前语言
	 */
	public abstract String getLanguage();

	/**
	 * 获取asr识别引擎当前场景值
	 */
	public abstract String getCurScene();

	/**
	 * 设置asr识别引擎当前语言
	 */
	public abstract void setLanguage(String language);

	/**
	 * 加载asr语法
	 * @param grammarTag 更新asr语法时，gramamrtag
	 * @param slot asr语法引用的备选词槽值
	 * @param language 当前系统使用语言
	 */
	public abstract boolean loadAsrGrammar(String grammarTag, String language, List<AsrDynamicSlot> slot, String fileName);
	/**
	 * The tag passed here is the same tag given to loadAsrGrammar.
	 */
	public abstract boolean unLoadAsrGrammar(String grammarTag);

	/**
	 * asr引擎是否已就绪
	 * @return true: asr engine is ready, false: asr engine is not ready.
	 */
	public abstract boolean isAsrEngineReady();

	/**
	 * Returns whether initialization was accepted. Readiness is reported separately through
	 * isAsrEngineReady and the listener's init callbacks.
	 */
	public abstract boolean initAsrEngine(BaseAsrListener listener, String language);

	/**
	 * 开始识别音频
	 * @return true: startRecognition is success, false: startRecognition is fail.
	 */
	public abstract boolean startRecognition(String type,String language, int freq, String pkgName, int startVolume, int closeVoice, String prompt, String scene);
	/**
	 * The only overload with a body. It ignores its arguments and returns true unless a subclass
	 * overrides it.
	 */
	public boolean startRecognition(String type,String language, int freq, int dynamic, String pkgName, String scene){ return true;}
	public abstract boolean startRecognition(String type, String language, int freq, String pkgName, int startVolume, int closeVoice, double longitude, double latitude, String scene);
	/**
	 * Note the argument order: language comes before type here, while the other overloads take
	 * type first.
	 */
	public abstract boolean startRecognition(String language, String type, int freq, String pkgName,int startVolume, int closeVoice, String prompt);
	public abstract void registListener(BaseAsrListener listener);

	/**
	 * 立即结束识别，识别结果丢弃
	 * @return true: cancelRecognition is success, false: cancelRecognition is fail.
	 */
	public abstract boolean cancelRecognition();
	/**
	 * 结束识别
	 * @return true: stopRecognition is success, false: stopRecognition is fail.
	 */
	public abstract boolean stopRecognition();

	/**
	 * 开启唤醒功能
	 * @param scene  唤醒场景标识
	 * @param timeout 唤醒超时时间
	 */
	public abstract boolean startWakeup(String scene, int freq, ArrayList<String> wakeupwordFiles, int threshold, int timeout,String language);
	/**
	 * 结束唤醒
	 */
	public abstract boolean cancelWakeup();

	/**
	 * 开启打断
	 * @param scenename  打断场景
	 */
	public abstract boolean startBargein(String scenename, int type, ArrayList<String> bargeinWord, int threshold, String pkgName, int timeout);
	/**
	 * Ends barge-in; getBargeInRunning reports whether barge-in is currently running.
	 */
	public abstract boolean cancelBargein();
	/**
	 * 云端重识别
	 */
	public abstract void retryCloudRecognition(int freq);
	/**
	 * 设置当前是否在打断
	 * @param isRunning true-打断开启，false-打断结束
	 */
	public abstract void setIsBargeInRunning(boolean isRunning);
	/**
	 * 当前是否在打断
	 */
	public abstract boolean getBargeInRunning();

	/**
	 * Tells whether a recognition session is currently in progress.
	 */
	public abstract boolean isRecognizing();

	public abstract void destroy();
}
