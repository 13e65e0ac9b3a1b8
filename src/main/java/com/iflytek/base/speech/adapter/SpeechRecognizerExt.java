/*
 * Single-instance adapter over a SpeechRecognizer engine. It exposes starting, stopping and
 * cancelling recognition, grammar loading, dynamic wakeup or barge-in recognition, and text
 * understanding. It also receives the engine's IRecognizerListener callbacks and turns them into
 * AsrResult and Error objects for one AsrListener. Most public entry points first call
 * VerifyUtil.verifyAuth and report failure as error 802001 through onError. That path uses the
 * listener, so one should be set by initAsrEngine or registerAsrListener before other calls. In
 * barge-in mode, recorder and player audio go through appendBargeInData to a SpeechBargeIn, whose
 * output returns to the engine through appendRecoData.
 */
package com.iflytek.base.speech.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.base.speech.factory.SpeechFactory;
import com.iflytek.base.speech.impl.SpeechBargeIn;
import com.iflytek.base.speech.impl.SpeechRecognizer;
import com.iflytek.base.speech.interfaces.IBargeInListener;
import com.iflytek.base.speech.interfaces.IRecognizerListener;
import com.iflytek.base.speech.interfaces.ISpeechBargeIn;
import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.speech.ViaAsrResult;
import com.iflytek.yd.speech.aitalk.AitalkBuildListener;
import com.iflytek.yd.speech.vad.VadFileLog;

import java.util.ArrayList;
import java.util.List;

public class SpeechRecognizerExt implements IRecognizerListener{

	private static final String TAG = "SpeechRecognizerExt";
	/**
	 * 语法分割符号
	 */
	private static final String SPLIT_CHAR = ",";
	
	public static final int TYPE_WAKEUP = 0;
	public static final int TYPE_BARGEIN = 1; //音频持续输出动态识别
	
	/**
	 * Static, but assigned in the constructor, which getInstance runs only once.
	 */
	static SpeechRecognizer mRecEngine;
	
	private static SpeechRecognizerExt mInstance;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
	 * that thread must have a Looper; the delayed starts and readiness polling run on it.
	 */
	private Handler mHandler;
	/**
	 * Holds the delayed start queued by startRecognition, so that stopRecognize and
	 * cancelRecognize can remove it before it fires.
	 */
	private Runnable mStartRunnable;
	AsrListener mAsrListenerExt;
	/**
	 * Created on the first barge-in start and kept for later ones; destroy releases it and sets it
	 * back to null.
	 */
	ISpeechBargeIn mSpeechBargeIn;
	
	/**
	 * The application context is stored so that the long-lived singleton does not hold the
	 * caller's own context.
	 */
	private SpeechRecognizerExt(Context ctx){
		mCtx = ctx.getApplicationContext();
		mHandler = new Handler();
		mRecEngine = (SpeechRecognizer)SpeechFactory.createSpeechRecognizer(ctx);
	}

	/**
	 * Synchronized lazy creation; on later calls the ctx argument is ignored.
	 */
	public synchronized static SpeechRecognizerExt getInstance(Context ctx){
		if(mInstance == null){
			mInstance = new SpeechRecognizerExt(ctx);
		}
		return mInstance;
	}
	
	/**
	 * This null initializer runs before the constructor body, so the context assigned in the
	 * constructor is kept.
	 */
	private Context mCtx = null;
	public void initAsrEngine(final AsrListener asrListener,final Intent param) {
		Logger.info(TAG, "initAsrEngine begin");
		// The listener is stored before the auth check, so an auth failure's onError already
		// reaches it.
		mAsrListenerExt = asrListener;
		if(!VerifyUtil.verifyAuth(mCtx)){
			this.onError(802001);
			return;
		}
		mRecEngine.ensureEngineReady();
		// Readiness is checked every 50 ms until the engine is ready, then onInited is called.
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run(){
				if(!mRecEngine.isEngineReady()){
					mHandler.postDelayed(this, 50);
					return;
				}
				if(mRecEngine.isEngineReady()){
					// Delivered on the Handler's thread once polling sees the engine ready.
					mAsrListenerExt.onInited();
				}		
			}
			
		}, 50);
	}
	
	/**
	 * 控制asr日志
	 */
	public void setSpeechLogOpen(boolean isOpen) {
		if(!VerifyUtil.verifyAuth(mCtx)){
			this.onError(802001);
			return;
		}
		VadFileLog.setVadLogOpen(isOpen);
	}
	
	public void registerAsrListener(final AsrListener asrListener){
		Logger.info(TAG, "registerAsrListener begin");
		mAsrListenerExt = asrListener;
	}

	/**
	 * False means either that auth failed, which also fires onError, or that the engine is not
	 * ready yet.
	 */
	public boolean isAsrEngineReady() {
		Logger.info(TAG, "isAsrEngineReady");
		boolean isAsrEngineReady = false;
		if(!VerifyUtil.verifyAuth(mCtx)){
			this.onError(802001);
			return false;
		}
		if(mRecEngine!=null)
			isAsrEngineReady = mRecEngine.isEngineReady() ;
		return isAsrEngineReady;
	}
		
	/**
	 * 引擎开始识别
	*  @param grammarName 本地语法名称
	*  @param scene       在线场景标识
	*  @param recordMode  录音模式
	*  @param dropLength  延迟启动识别的时长，单位毫秒
	 */
	public void startRecognition(final String grammarName,final String scene,int recordMode,final int dropLength,final Intent param) {
		
		// The start is deferred by dropLength ms; for example, with 300, startRecognize runs 300
		// ms later unless stopRecognize or cancelRecognize removes the runnable first.
		Logger.info(TAG, "startRecognition begin, grammarName is " + grammarName + ", scene is " 
				+ scene + ", recordMode is " + recordMode +", dropLength is " + dropLength);	
		//校验
		if(!VerifyUtil.verifyAuth(mCtx)){
			this.onError(802001);
			return;
		}
		mStartRunnable = new Runnable(){
			@Override
			public void run(){
				
				// A caller-supplied Intent is modified in place: local_scene and web_scene
				// overwrite any values it already holds.
				Intent startRecognize = param;
				if(param == null)
					startRecognize = new Intent();					
				startRecognize.putExtra("local_scene", grammarName);
				startRecognize.putExtra("web_scene", scene);
				// Passing this adapter as the listener routes all engine callbacks through the
				// onXxx methods below.
				mRecEngine.startRecognize(startRecognize, (SpeechRecognizerExt.this));
			}
			
		};
		mHandler.postDelayed(mStartRunnable, dropLength);
		
	}
	
	/**
	 * 判断是否正在识别
	 */
	public boolean isRecognizing(String grammarName,Intent param) {
		boolean isRecognizing = false;
		if(!VerifyUtil.verifyAuth(mCtx)){
			this.onError(802001);
			return false;			
		}
		isRecognizing = mRecEngine.isRecognizing(this);
		return isRecognizing;
	}
	
	/**
	 * 停止识别
	 */
	public void cancelRecognize() {
		Logger.info(TAG, "cancelRecognize begin");
		if(!VerifyUtil.verifyAuth(mCtx)){
			this.onError(802001);
			return;
		}
		// Removing the pending start first keeps a delayed startRecognition from beginning after
		// the cancel.
		mHandler.removeCallbacks(mStartRunnable);
		mRecEngine.abortRecognize(this);
		if(mSpeechBargeIn!=null) {
			mSpeechBargeIn.stopProcessAudioData();
		}
	}
	
	/**
	 * 停止录音、等待结果
	 */
	public void stopRecognize() {
		Logger.info(TAG, "stopRecognize begin");
		if(!VerifyUtil.verifyAuth(mCtx)){
			this.onError(802001);
			return;
		}
		// Same reason as in cancelRecognize: a start still waiting out dropLength must not fire
		// after the stop.
		mHandler.removeCallbacks(mStartRunnable);
		mRecEngine.stopRecognize(this);
		if(mSpeechBargeIn!=null) {
			mSpeechBargeIn.stopProcessAudioData();
		}
	}
	
	/**
	 * 语法编译，params 中的 mode：
	*  0 包外编译
	*  1 添加词条
	*  2 上传个性化
	 */
	public void loadGrammar(final Intent params) {
		// Null params are checked before auth, so they only produce a log line, with no onError
		// callback.
		if(params == null){
			Logger.error(TAG, "loadGrammar error, params is null");
			return;
		}
		if(!VerifyUtil.verifyAuth(mCtx)){
			this.onError(802001);
			return;
		}
		// A missing mode counts as 0.
		int mode = params.getIntExtra("mode", 0);
		//build
		String content = params.getStringExtra("content");
		// Empty content returns after a log line, and no build callback follows.
		if(TextUtils.isEmpty(content)){
			Logger.error(TAG, "loadGrammar error, content is null");
			return;
		}
		switch(mode){
			case 0:
				// content.getBytes() uses the platform default charset; the build result comes
				// back through mAitalkInitlistener.onBuildFinish.
				mRecEngine.buildGrammar(0, content.getBytes(), mAitalkInitlistener, null);
				break;
			case 1:
				String grammarId = params.getStringExtra("grammarId");
				if(TextUtils.isEmpty(grammarId)){
					Logger.error(TAG, "loadGrammar error, grammarId is null");
					break;
				}
				String lexcionName = params.getStringExtra("lexcionName");
				// Both strings are comma-split; for example, grammarId "a,b" and content "x,y,z"
				// give two grammar ids and three lexicon entries, and trailing empty pieces are
				// dropped by split.
				String[] grammarIds = grammarId.split(SPLIT_CHAR);
				String[] lexcionContents = content.split(SPLIT_CHAR);
				mRecEngine.addLexicon(0, lexcionName, lexcionContents, 0, grammarIds, mAitalkInitlistener, null);
				break;
			case 2:
				String[] grammarStrings = content.split(SPLIT_CHAR );
				String upload_type = params.getStringExtra("upload_type");
				// Completion arrives through onUploadCustomData; a mode other than 0, 1 or 2
				// matches no case and does nothing.
				mRecEngine.uploadCustomData( grammarStrings, upload_type, null, 0, this);
				break;
		}
		
	}
	
	/**
	 * 启动动态词资源识别
	 */
	public void startDynamicRecognize(int dynamicType, int dynamicMode, ArrayList<String> commandsList) {
		Logger.info(TAG, "startDynamicRecognize begin, dynamicType is " + dynamicType
				+",dynamicMode is " + dynamicMode +",commandsList is " + commandsList);
		if(!VerifyUtil.verifyAuth(mCtx)){
			this.onError(802001);
			return;
		}
		
		// Only TYPE_WAKEUP and TYPE_BARGEIN are accepted; any other value returns after a warning,
		// with no callback.
		if(dynamicType != TYPE_WAKEUP && TYPE_BARGEIN != dynamicType){
			Logger.warn(TAG, "unknow dynamicType = " + dynamicType);
			return;
		}
		
		Intent startIntent = new Intent();
		startIntent.putExtra("engine_type", 256);
		// The command list goes to the engine under wake_scene.
		startIntent.putExtra("wake_scene", commandsList);
		if(TYPE_BARGEIN == dynamicType){
			startIntent.putExtra("ext_transmit_audio_record_stream", true);
		}
		mRecEngine.startRecognize(startIntent, this);
		// Barge-in processing starts only after the engine start call; the processor is created
		// once, given mBargeInListener, and reused by later calls.
		if(TYPE_BARGEIN == dynamicType){
			if(mSpeechBargeIn == null){
				mSpeechBargeIn = new SpeechBargeIn();
				mSpeechBargeIn.setListener(mBargeInListener);
			}
			mSpeechBargeIn.startProcessAudioData();
		}
	}
	/**
	 * 启动动态词资源识别
	 */
	public void startDynamicRecognize(int dynamicType, int dynamicMode, ArrayList<String> commandsList,final Intent params) {
		Logger.info(TAG, "startDynamicRecognize begin, dynamicType is " + dynamicType
				+",dynamicMode is " + dynamicMode +",commandsList is " + commandsList);
		if(!VerifyUtil.verifyAuth(mCtx)){
			this.onError(802001);
			return;
		}
		
		if(dynamicType != TYPE_WAKEUP && TYPE_BARGEIN != dynamicType){
			Logger.warn(TAG, "unknow dynamicType = " + dynamicType);
			return;
		}
		// Same flow as the overload above, except that the extras are written into the caller's
		// Intent when one is given.
		Intent startIntent = params;
		if(params == null)
			startIntent = new Intent();
		startIntent.putExtra("engine_type", 256);
		startIntent.putExtra("wake_scene", commandsList);
		if(TYPE_BARGEIN == dynamicType){
			startIntent.putExtra("ext_transmit_audio_record_stream", true);
		}
		mRecEngine.startRecognize(startIntent, this);
		if(TYPE_BARGEIN == dynamicType){
			if(mSpeechBargeIn == null){
				mSpeechBargeIn = new SpeechBargeIn();
				mSpeechBargeIn.setListener(mBargeInListener);
			}
			mSpeechBargeIn.startProcessAudioData();
		}
	}
	/**
	 * 动态资源更新
	 */
	public void setDynamicResource(byte[] audio, int[] lenArray) {
		if(!VerifyUtil.verifyAuth(mCtx)){
			this.onError(802001);
			return;
		}
		// Any running recognition, queued start and barge-in processing are cancelled before the
		// new data goes to putIvwData; cancelRecognize repeats the auth check.
		cancelRecognize();
		mRecEngine.putIvwData(audio,lenArray);
	}
	
	/**
	 * 音频持续动态语音识别,记录录音数据
	 * @param data 
	 * @param lenArray 
	 * @param timestamp 
	 */	
	public void appendRecoData(byte[] data, int lenArray, long timestamp) {
		if (!VerifyUtil.verifyAuth(mCtx)) {
			this.onError(802001);
			return;
		}
		// Also the path by which barge-in output reaches the engine, called from mBargeInListener
		// with timestamp 0.
		mRecEngine.onRecordData(data, lenArray, timestamp);
	}
	
	/**
	 * 音频持续动态语音识别,将录音与播放数据交给打断处理
	 * @param recorder_data 
	 * @param playerBuf 
	 * @param dataSize 
	 */
	public void appendBargeInData(byte[] recorder_data,byte[] playerBuf, int dataSize) {
		if (!VerifyUtil.verifyAuth(mCtx)) {
			this.onError(802001);
			return;
		}
		
		// Data is silently dropped while no barge-in processor exists, that is before the first
		// barge-in start or after destroy.
		if(mSpeechBargeIn != null){
			mSpeechBargeIn.processAudioData(recorder_data, playerBuf, dataSize);
		}		
	}
	/**
	 * 全局音频回调
	 */
	private IBargeInListener mBargeInListener = new IBargeInListener(){

		@Override
		public void onOutAudioData(byte[] audio, int lenArray) {
			appendRecoData(audio, lenArray, 0);
		}

		@Override
		public void onError(int code) {
			// Processing is stopped before the code is reported, so no further output is fed to
			// the engine after a barge-in error.
			if(mSpeechBargeIn!= null){
				mSpeechBargeIn.stopProcessAudioData();
			}
			SpeechRecognizerExt.this.onError(code);
		}
		
	};
	/**
	 * 关闭动态词资源,停止识别
	 */
	public void canelDynamicRecognize(int dynamicType) {
		Logger.info(TAG, "canelDynamicRecognize begin");
		if(!VerifyUtil.verifyAuth(mCtx)){
			this.onError(802001);
			return;
		}
		// The engine is aborted and barge-in processing stopped, whatever the dynamicType.
		mRecEngine.abortRecognize(this);
		
		if(mSpeechBargeIn!=null) {
			mSpeechBargeIn.stopProcessAudioData();
		}
	}
	
	public void searchText(Intent params) {
		Logger.info(TAG, "searchText begin");
		if(!VerifyUtil.verifyAuth(mCtx)){
			this.onError(802001);
			return;
		}
		Intent startIntent = params;
		if(params == null)
			startIntent = new Intent();					
		// The outcome is delivered through onSearchResults.
		mRecEngine.understandText(startIntent, this);
	}
	
	/**
	 * 释放打断处理实例
	 */
	public void destroy() {
		Logger.info(TAG, "destroy begin");
		// Only the barge-in processor is released; the engine, listener and singleton stay in
		// place, and a later barge-in start creates a new processor.
		if(mSpeechBargeIn!=null) {
			mSpeechBargeIn.destroy();
			mSpeechBargeIn=null;
		}
	}

	/**
	 * Engine speech-beginning and speech-end events map to onRecordStart and onRecordEnd, while
	 * onSpeechStart and onSpeechEnd pass through under the same names.
	 */
	@Override
	public void onBeginningOfSpeech() {
		mAsrListenerExt.onRecordStart();
	}

	@Override
	public void onEndOfSpeech() {
		mAsrListenerExt.onRecordEnd();
	}
	@Override
	public void onSpeechStart() {
		mAsrListenerExt.onSpeechStart();
	}
	@Override
	public void onSpeechEnd() {
		mAsrListenerExt.onSpeechEnd();
	}
	@Override
	public void onVolumeChanged(int volume) {
		mAsrListenerExt.onVolumeChanged(volume);
	}
	/**
	 * Raw engine buffers are not forwarded to the listener.
	 */
	@Override
	public void onBufferReceived(byte[] buffer) {
		
	}
	@Override
	public void onError(int errorCode) {
		Error error = new Error();
		// The numeric code becomes its decimal string; for example, 802001 gives "802001".
		error.code = errorCode+"";
		mAsrListenerExt.onError(error);
	}
	@Override
	public void onResults(List<ViaAsrResult> results) {
		// 识别结果
		if(results!=null && results.size()>0){
			ViaAsrResult viaAsrResult = results.get(0);
			AsrResult asrResult = new AsrResult(viaAsrResult.getEngine(),viaAsrResult.getXmlDoc());
			mAsrListenerExt.onResult(asrResult);
		}
	}
	@Override
	public void onLocalOptionResults(List<ViaAsrResult> results, int errorCode) {
		AsrResult asrResult = null;
		if(results!=null && results.size()>0){
			ViaAsrResult viaAsrResult = results.get(0);
			asrResult = new AsrResult(viaAsrResult.getEngine(),viaAsrResult.getXmlDoc());
		}
		Error error = null;
		if(errorCode!=0){
			error = new Error();
			error.code = errorCode+"";
		}
		// Always called, with a null result for a null or empty list and a null error when
		// errorCode is 0.
		mAsrListenerExt.onLocalOptionResult(asrResult, error);
	}
	@Override
	public void onSearchResults(List<ViaAsrResult> results, int errorCode) {
		// A non-zero code goes to onError; otherwise the results follow onResults, so an empty
		// list yields no callback.
		if (mAsrListenerExt != null) {
			if(errorCode!=0){
				// 异常回调
				onError(errorCode);
			}else{
				onResults(results);
			}
		}
	}
	@Override
	public void onPartialResults(List<ViaAsrResult> results) {
		if(results!=null && results.size()>0){
			ViaAsrResult viaAsrResult = results.get(0);
			AsrResult asrResult = new AsrResult(viaAsrResult.getEngine(),viaAsrResult.getXmlDoc());
			mAsrListenerExt.onPartialResult(asrResult);
		}
	}
	@Override
	public void onUploadCustomData(String grammarId, int errorCode, int engine) {
		// The engine number is dropped, and the grammar id is reported as onBuildFinish's grammar
		// string with a null extra.
		mAsrListenerExt.onBuildFinish(grammarId, errorCode, null);
	}
	
	/**
	 * Receives completions from buildGrammar in mode 0 and addLexicon in mode 1; engine init
	 * notifications are ignored.
	 */
	private AitalkBuildListener mAitalkInitlistener = new AitalkBuildListener() {
		//回调
		@Override
		public void onAddLexiconFinish(String grammarName, int errorCode,
				String lexName) {
			mAsrListenerExt.onAddLexiconFinish(grammarName, errorCode, lexName);
		}
		
		@Override
		public void onBuildFinish(String grammarString, int errorCode,
				String extra) {
			mAsrListenerExt.onBuildFinish(grammarString, errorCode, extra);
		}
		@Override
		public void onInitFinish(int state) {
		}
	};
	
	
}
