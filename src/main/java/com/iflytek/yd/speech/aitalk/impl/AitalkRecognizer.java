/*
 * Drives the native Aitalk recognizer through one worker thread and a five-state machine. Init,
 * grammar build, lexicon add and session start are queued as messages and run in order on the
 * worker, which moves mStatus through changeStatus. stopTalk, appendData and endData call the core
 * directly from the caller's thread and depend on mStatus being Running, which holds only while
 * the worker is inside core.startTalk. Results and errors from the core pass through
 * ResultListener, which stops the core session before forwarding them. setConfig must be called
 * first, because setParameter and every native init read mConfig.
 */
package com.iflytek.yd.speech.aitalk.impl;

import android.os.Bundle;
import android.os.SystemClock;

import com.iflytek.yd.thread.WorkerThread;
import com.iflytek.yd.aitalk.Aitalk5;
import com.iflytek.yd.util.IdValidator;
import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.speech.aitalk.AitalkBuildListener;
import com.iflytek.yd.speech.aitalk.AitalkEngine;
import com.iflytek.yd.speech.aitalk.AitalkRecognizerListener;
import com.iflytek.yd.speech.aitalk.config.AitalkConfig;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Aitalk本地识别引擎实现。
 * <p>
 * 初始化、编译文法、追加词表和开始识别都以消息形式投递到工作线程，按调用顺序依次处理。
 * 追加数据、结束数据和停止识别直接调用内核接口。
 */
public class AitalkRecognizer implements AitalkEngine {
	private AitalkBuildListener mBuildListener;
	AitalkRecognizerListener mListener;
	private ResultListener mResultListener;
	private AitalkConfig mConfig;
	private AitalkThread mMainThread;
	/**
	 * Changed only through changeStatus. Caller threads read it to decide whether a call may
	 * proceed.
	 */
	private AitalkStatus mStatus = AitalkStatus.Uninit;
	AitalkAccessor core;
	/**
	 * Elapsed-realtime of the last accepted startTalk; stopTalk and endData use it to keep a 500
	 * ms gap after a start.
	 */
	private long lastStartTime = 0 ;
	public AitalkRecognizer() {
		mStatus = AitalkStatus.Uninit;
		core = new AitalkAccessor();
		mResultListener = new ResultListener();
	}

	@Override
	public synchronized  void initEngine(AitalkBuildListener listener) {
		if(mMainThread == null){
			ensureThread();
		}
		mBuildListener = listener;
		AitalkMessage msg = new AitalkMessage();
		msg.type = AitalkMessage.EVENT_INIT;
		mMainThread.post(msg);
	}

	public void setConfig(AitalkConfig config) {
		mConfig = config;
	}

	public int setParameter(String key, String value) {
		return mConfig.setParameter(key, value);
	}

	@Override
	public void buildGrammar(Bundle parameters) {
		if(mMainThread == null){
			ensureThread();
		}
		AitalkMessage msg = new AitalkMessage();
		msg.type = AitalkMessage.EVENT_BUILD;
		// The bundle must not be null. grm_data, caller and grm_id are read here and passed
		// unchanged to the worker.
		msg.payload = parameters.getByteArray("grm_data");
		msg.payload2 = parameters.getString("caller");
		msg.payload3 = parameters.getString("grm_id");
		mMainThread.post(msg);
	}

	@Override
	public void addLexicon(Bundle parameters) {
		if(mMainThread == null){
			ensureThread();
		}
		AitalkMessage msg = new AitalkMessage();
		msg.type = AitalkMessage.EVENT_UPLEX;
		String caller = parameters.getString("caller");
		String lexname = parameters.getString("lex_name");
		String[] lexitem = parameters.getStringArray("lex_item");
		// lex_id and lex_base_id arrive as strings and are turned into ints here. The lexicon id
		// is later reported back as the string form of this int, not the original string.
		int lexid = IdValidator.toInt(parameters.getString("lex_id"));
		int lexbaseid = IdValidator.toInt(parameters.getString("lex_base_id"));
		String[] lexdepend = parameters.getStringArray("lex_depend_grm");
		boolean lexChange = parameters.getBoolean("lex_change",false);

		msg.payload = lexname;
		msg.payload2 = lexitem;
		msg.payload3 = lexdepend;
		msg.caller = caller;
		msg.baseId = lexbaseid;
		msg.id = lexid;
		mMainThread.post(msg);
	}

	@Override
	public void startTalk(AitalkRecognizerListener recListener,Bundle parameters) {
		Logger.debug("AitalkEng", "startTalk __1___");
		int res = 0;
		if(mMainThread == null){
			ensureThread();
		}

		//检查初始化状态
		if(AitalkStatus.Initiating == mStatus){
			// If an init is in progress, waits up to 10 × 50 ms = 500 ms for it to finish. The
			// checks below still reject the call if it has not finished.
			for(int i=0;i<10;i++){
				SystemClock.sleep(50);
				if(AitalkStatus.Initiating != mStatus){
					break;
				}
			}
			Logger.debug("AitalkEng", "startTalk __1.1___wait init OK.");
		}
		if(recListener == null){
			Logger.debug("AitalkEng", "startTalk __1.2___listener null");
			return;
		}

		
		// Later checks overwrite res, so the error reported is the last one that applies: a null
		// bundle (800020) wins over a missing native library (800052), which wins over a busy
		// state. In the Running case the current core session is also stopped even though this
		// call fails.
		if(AitalkStatus.Building == mStatus || AitalkStatus.Initiating == mStatus){
			//正在创建文法，不能启动收音。
			res = 800051;
		}else if(AitalkStatus.Running == mStatus){
			//正在识别过程中，停止当前会话并返回错误。
			res = 800011;
			core.stopTalk();
		}
		
		if(!Aitalk5.isJniLoaded()){
			res = 800052;
		}
		
		if(null == parameters){
			res = 800020;
		}
		
		if(res>0){
			recListener.onError(res);
			return ;
		}

		// Set only after the checks pass, so an early rejection does not replace the current
		// session's listener. An empty focus is still rejected after this point.
		mListener = recListener;

		AitalkMessage msg = new AitalkMessage();
		msg.type = AitalkMessage.EVENT_START;
		String focus = parameters.getString("focus");
		String caller = parameters.getString("caller");
		msg.payload = focus;
		msg.payload2 = caller;

		if(IdValidator.isEmpty(focus)){
			recListener.onError(800053);
			return ;
		}

		mMainThread.post(msg);
		
		Logger.debug("AitalkEng", "startTalk __1.3___ "+focus);
		// Taken after posting, so the 500 ms gap in stopTalk and endData counts from when the
		// start was queued, not from when the worker begins it.
		lastStartTime = SystemClock.elapsedRealtime();
	}

	@Override
	public boolean isIdle() {
		Logger.info("AitalkEng", "isIdle " + mStatus);
		return AitalkStatus.Idle == mStatus;
	}

	@Override
	public boolean isRunning() {
		Logger.info("AitalkEng", "isRunning " + mStatus);
		return AitalkStatus.Running == mStatus;
	}

	@Override
	public boolean isInitialized() {
		return AitalkStatus.Uninit != mStatus;
	}
	
	@Override
	public boolean isNativeLoaded() {
		return Aitalk5.isJniLoaded();
	}

	@Override
	public void stopTalk(AitalkRecognizerListener recListener) {
		if(null == mMainThread){
			Logger.error("AitalkEng", "stopTalk NULL mMainThread");
		}else{
			//直接调用底层接口。
			if(SystemClock.elapsedRealtime() - lastStartTime <500){
				SystemClock.sleep(500);
			}
			core.stopTalk();
		}
	}

	/**
	 * 仅在识别运行状态下向内核追加数据。
	 */
	@Override
	public int appendData(byte[] buffer, int length) {
		int res = 800014;
		if(null == mMainThread){
			Logger.error("AitalkEng", "appendData NULL mMainThread");
			return res;
		}
		// True only while the worker is inside core.startTalk. In any other state the data is
		// dropped and 800014 is returned.
		if (AitalkStatus.Running == mStatus) {
			res = core.appendData(buffer, length);
			if(res != 0){
				Logger.error("AitalkEng", "appendData  ret"+res);
			}
		}else {
			Logger.error("AitalkEng", "appendData  mStatus error." + mStatus);
		}
		return res;
	}

	/**
	 * 录音正常结束时调用，仅在识别运行状态下有效。
	 */
	@Override
	public int endData() {
		int res = -1;
		if(null == mMainThread){
			Logger.error("AitalkEng", "endData NULL mMainThread");
			return 800014;
		}
		if(SystemClock.elapsedRealtime() - lastStartTime <500){
			SystemClock.sleep(500);
		}
		// Outside Running this returns -1 without touching the core.
		if (AitalkStatus.Running == mStatus) {
			// The worker sits at MIN_PRIORITY+1 during a session; handleStart puts it back to
			// NORM_PRIORITY once core.startTalk returns.
			mMainThread.setPriority(Thread.MAX_PRIORITY);
			res = core.endData();
			Logger.error("AitalkEng", "endData ret="+res);
		}else {
			Logger.error("AitalkEng", "endData  mStatus error." + mStatus);
		}
		return res;
	}

	/**
	 * Aitalk引擎状态。
	 */
	private enum AitalkStatus{
		Uninit, Initiating, Idle, Running, Building
	}
	/*
	 * 按当前状态检查切换是否合法，合法则切换并返回true。
	 */
	private synchronized boolean changeStatus(AitalkStatus status) {
		// Allowed moves: Initiating only from Idle or Uninit; Running and Building only from Idle;
		// Idle from any state except Uninit; Uninit from any state. A refused move is logged and
		// leaves mStatus unchanged, and handlers use the false result to skip the native call.
		boolean ret = false;
		Logger.debug("AitalkEng", "changeStatus "+mStatus + " ==>" +status);
		if (status == AitalkStatus.Initiating
				&& (mStatus != AitalkStatus.Idle && mStatus != AitalkStatus.Uninit)) {
			Logger.debug("AitalkEng", " changeStatus error " + mStatus);
		} else if (status == AitalkStatus.Running
				&& mStatus != AitalkStatus.Idle) {
			Logger.debug("AitalkEng", " changeStatus error " + mStatus);
		} else if (status == AitalkStatus.Building
				&& mStatus != AitalkStatus.Idle) {
			Logger.debug("AitalkEng", " changeStatus error " + mStatus);
		} else if (status == AitalkStatus.Idle
				&& mStatus == AitalkStatus.Uninit) {
			Logger.debug("AitalkEng", " changeStatus error " + mStatus);
		} else {
			mStatus = status;
			ret = true;
		}
		return ret;
	}
	/**
	 * Synchronized and rechecks the field, so concurrent first calls create only one worker.
	 */
	private synchronized void ensureThread(){
		if(mMainThread == null){
			mMainThread = new AitalkThread();

			mMainThread.setName("Aitalk4RunThread");
			mMainThread.start();
		}
	}

	private class AitalkThread extends WorkerThread {
		/**
		 * Unbounded, so post never blocks, and messages run strictly in posting order.
		 */
		private LinkedBlockingQueue<AitalkMessage> messageQueue;
		public AitalkThread() {
			messageQueue = new LinkedBlockingQueue<AitalkMessage>();
		}

		public void post(AitalkMessage msg){
			messageQueue.add(msg);
		}
		@Override
		protected void threadProc() {
			// take blocks until a message arrives. An interrupt is logged, and the loop carries on
			// while the inherited running flag is set.
			while(this.running){
				try {
					AitalkMessage msg = messageQueue.take();
					dispatch(msg);
				} catch (InterruptedException e) {
					Logger.info("AitalkEng", "threadProc" + " exit InterruptedException");
				}
			}
		}
		private void dispatch(AitalkMessage msg){
			switch (msg.type) {
			case AitalkMessage.EVENT_INIT:
				handleInit(msg);
				break;
			case AitalkMessage.EVENT_BUILD:
				handleBuild(msg);
				break;
			case AitalkMessage.EVENT_UPLEX:
				handleAddLexicon(msg);
				break;
			case AitalkMessage.EVENT_START:
				handleStart(msg);
				break;
			case AitalkMessage.EVENT_RELEASE:
				handleRelease();
				break;
			case AitalkMessage.EVENT_CHECK_INIT:
				ensureInit();
				break;
			default:
				Logger.error("AitalkEng", "processMessage error " + msg.type);
				break;
		}//switch		
		}
		private void handleInit(AitalkMessage msg){
			Logger.info("AitalkEng", "onInitAitalk begin ");
	
			// 重新初始化前先释放内核资源。
			if(core !=null){
			    core.destroy();
			}
			changeStatus(AitalkStatus.Initiating);
	
			int resultCode = callInit();
	
			// A failed init goes back to Uninit, so the next build or start tries init again
			// through ensureInit.
			if (resultCode != 0) {
				changeStatus(AitalkStatus.Uninit);
			} else {
				changeStatus(AitalkStatus.Idle);
			}
			if(null != mBuildListener){
				mBuildListener.onInitFinish(resultCode);
			}
			Logger.info("AitalkEng", "onInitAitalk end ");
		}
		private void handleBuild(AitalkMessage msg){
			// Initialises lazily if init never ran or failed. If this attempt also fails, the
			// Building move is refused and -1 is reported with the grammar id.
			ensureInit();
	
			byte[] data = (byte[])msg.payload;
			String caller = (String) msg.payload2;
			String grammerID = (String) msg.payload3;
			int resultCode = -1;
			if(changeStatus(AitalkStatus.Building)){
				resultCode = core.buildGrammar(data,caller);
				changeStatus(AitalkStatus.Idle);
			}
	
			if (mBuildListener != null) {
				mBuildListener.onBuildFinish(grammerID, resultCode, caller);
			}
		}
		private void handleAddLexicon(AitalkMessage msg){
			ensureInit();
	
			String lexname = (String)msg.payload;
			String[] lexitems = (String[]) msg.payload2;
			String[] lexdepend = (String[]) msg.payload3;

			String caller = (String)msg.caller;
	
			int baseId = msg.baseId;
			int lexId= msg.id;
			int resultCode = -1;
			if(changeStatus(AitalkStatus.Building)){
				resultCode = core.addLexicon(lexname, lexitems, baseId, lexdepend, caller);
				changeStatus(AitalkStatus.Idle);
			}
	
			if (mBuildListener != null) {
				// Reports the int parsed from lex_id as a string, together with the core's result
				// or -1 if the Building move was refused.
				mBuildListener.onAddLexiconFinish(Integer.toString(lexId), resultCode, caller);
			}
		}
		private void handleStart(AitalkMessage msg){
			Logger.info("AitalkEng", "onStartAitalk begin ");
			String focus = (String)msg.payload;
			String caller = (String)msg.payload2;
			
	
			ensureInit();
			// Default error when the engine is not Idle; it is replaced by 800016 when init has
			// failed.
			int resultCode = 800014;
			
			/* 初始化失败时返回资源错误 */
			if (AitalkStatus.Uninit == mStatus) {
				resultCode = 800016;
			}
			// core.startTalk runs while the status is Running, and the status returns to Idle only
			// when the call returns. That is the only window in which appendData and endData reach
			// the core.
			if(changeStatus(AitalkStatus.Running)){
				setPriority(Thread.MIN_PRIORITY+1);
				core.setInputType(mConfig.getInputType());
				core.setPitchEnable(mConfig.isReady());
				core.startTalk(focus,mResultListener, caller);
				setPriority(Thread.NORM_PRIORITY);
				changeStatus(AitalkStatus.Idle);
			}else{
				mListener.onError(resultCode);
			}
			Logger.info("AitalkEng", "onStartAitalk end ");
		}
		private void handleRelease(){
			Logger.info("AitalkEng", "onReleaseAitalk begin ");
	
			// Uninit may be entered from any state, so the core is destroyed whenever this message
			// is handled.
			if (changeStatus(AitalkStatus.Uninit)) {
				core.destroy();
			}
	
			Logger.info("AitalkEng", "onReleaseAitalk end ");
		}
		/**
		 * 未初始化时在本线程中完成初始化。
		 */
		private int ensureInit() {
			// Acts only when Uninit. It returns 0 both when the engine is already initialised and
			// when init succeeds now.
			int resultCode = 0;
			if (mStatus == AitalkStatus.Uninit) {
				Logger.info("AitalkEng", "checkAndInit begin ");
				changeStatus(AitalkStatus.Initiating);
	
				resultCode = callInit();
				if (resultCode != 0) {
					changeStatus(AitalkStatus.Uninit);
				} else {
					changeStatus(AitalkStatus.Idle);
				}
				Logger.info("AitalkEng", "checkAndInit end ");
			}
			return resultCode;
		}
		private int callInit(){
			// Reads all four settings from mConfig, so setConfig must have been called beforehand.
			return core.initEngine(mConfig.getLanguage(), mConfig.getResPath(),
					mConfig.getResVersion(), mConfig.getGrmPath());
		}
	}

	private  class AitalkMessage{
		static final int EVENT_INIT = 1;
		static final int EVENT_BUILD = 2;
		static final int EVENT_UPLEX = 3;
		static final int EVENT_START = 4;
		static final int EVENT_RELEASE = 5;
		static final int EVENT_CHECK_INIT = 6;
		/**
		 * type selects the handler in dispatch. The payload fields hold different values for each
		 * type: for EVENT_START, payload is the focus and payload2 the caller, while EVENT_UPLEX
		 * also uses caller, id and baseId.
		 */
		int type ;
		int baseId;
		int id;
		Object payload;
		Object payload2;
		Object payload3;
		Object caller;
	}

	private class ResultListener implements AitalkRecognizerListener{
		public ResultListener(){
		}
		@Override
		public void onResult(String result) {
			// Stops the core session before forwarding the result to the listener set by the last
			// accepted startTalk.
			core.stopTalk();
	
			if (mListener != null) {
				mListener.onResult(result);
			} else {
				Logger.debug("AitalkEng", "onResults mExtendListener = null");
			}
		}

		@Override
		public void onError(int errorCode) {
			// Ends the data stream and stops the session before forwarding the error code.
			core.endData();
			core.stopTalk();
			if (mListener != null) {
				mListener.onError(errorCode);
			} else {
				Logger.debug("AitalkEng", "onError mExtendListener = null");
			}
		}

		@Override
		public String getFocus() {
			// Delegates to the current session listener, which startTalk must already have set.
			return mListener.getFocus();
		}
	}
}
