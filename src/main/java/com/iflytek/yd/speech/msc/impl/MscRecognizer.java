/*
 * Drives speech recognition and speech evaluation through two engines, MscEngine and MscIseEngine,
 * and reports every outcome to an IMscListener. The public synchronized methods check a status
 * field, then queue a Message2 for one worker thread, which handles each message in order against
 * the engine chosen for the current session. A session runs initialize, then beginRecognize, then
 * repeated putRecordData, then stopRecognize or abortRecognize; each worker job ends by setting
 * status back to INITED. uploadData2 and searchText skip the queue and run on their own threads.
 * An EngineTiming object collects timing marks from the notify methods, and its JSON is handed to
 * the engine as session info.
 */
package com.iflytek.yd.speech.msc.impl;

import android.content.Context;

import com.iflytek.yd.config.AppConfig;
import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.logging.TimingLog;
import com.iflytek.yd.speech.msc.interfaces.IMscCallback;
import com.iflytek.yd.speech.msc.interfaces.IMscEngine;
import com.iflytek.yd.speech.msc.interfaces.IMscListener;
import com.iflytek.yd.speech.msc.interfaces.IMscRecognizer;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;
import com.iflytek.yd.speech.msc.interfaces.MscResultStatus;
import com.iflytek.yd.speech.msc.interfaces.MscType;
import com.iflytek.yd.speech.msc.interfaces.MscUploadType;
import com.iflytek.yd.thread.WorkerThread;
import com.iflytek.yd.util.IdValidator;

import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;

public class MscRecognizer implements IMscCallback, IMscRecognizer {

	/**
	 * Short text naming the step that last failed, returned by getErrDetail; beginRecognize resets
	 * it to null.
	 */
	private String errDetail;
	IMscListener listener = null;
	/**
	 * Replaced by initialize and passed to the initialize call of both engines.
	 */
	private int timeout = 10000;
	private MessageProcessThread messageProcess = null;
	/**
	 * State machine shared by callers and the worker: INITED means idle, and most public methods
	 * act only in a matching state.
	 */
	private AsrStatus status = AsrStatus.UNINIT;
	/**
	 * Set by processResult when the engine reports the final result and reset by beginRecognize.
	 * Once true, later audio chunks are dropped and the final-result loop ends.
	 */
	private boolean resultOver = false;
	MscEngine asrEngine = null;
	private MscIseEngine evaluateEngine = null;
	/**
	 * Engine of the current session: asrEngine by default, or evaluateEngine when beginRecognize
	 * gets MscType.evaluate. Uploads, downloads and searches always use asrEngine directly.
	 */
	private IMscEngine engine = null;
	private String initParams = null;
	private AppConfig params = null;
	/**
	 * Replaced at each beginRecognize; the notify methods mark times on it and updateSessionIds
	 * stores sid and loginid in it.
	 */
	private EngineTiming session;
	/**
	 * Keeps a second searchText from starting while one runs; the search thread clears it when it
	 * finishes.
	 */
	boolean searching = false;
	/**
	 * Overwritten by beginRecognize and used by sessionBegin and mspSearch.
	 */
	int sampleRate = 16000;


	/**
	 * Both engines share the same MscConfig and AppConfig. The callback is registered through a
	 * static setter on MscEngine, so it belongs to the class, not to one engine object, and
	 * handleUninit clears it again.
	 */
	public MscRecognizer(Context context, IMscListener listener, MscConfig config, AppConfig consts) {
		// A timing object with type 0 exists from the start, so the session getters and notify
		// methods work before the first session.
		session = new EngineTiming(0);
		asrEngine = new MscEngine(context);
		evaluateEngine = new MscIseEngine(context);
		engine = asrEngine;
		this.listener = listener;
		MscEngine.setCallback(this);
		asrEngine.setConfig(config);
		evaluateEngine.setConfig(config);
		asrEngine.setAppConfig(consts);
		evaluateEngine.setAppConfig(consts);
		params = consts;
	}

	@Override
	public String getErrDetail() {
		return errDetail;
	}

	@Override
	public String getSessionId() {
		// Returns the sid that updateSessionIds copied from the engine, which is kept in the
		// timing object's engine-id field.
		if (session != null) {
			return session.getEngineId();
		} else {
			return null;
		}
	}

	@Override
	public String getLoginId() {
		// The engine-version field of the timing object holds the loginid that updateSessionIds
		// reads from the engine.
		if (session != null) {
			return session.getEngineVersion();
		} else {
			return null;
		}
	}

	@Override
	public int getSessionToken() {
		// Returns the timing type passed to the last beginRecognize, or 0 before any session.
		if (session != null) {
			return session.getType();
		} else {
			return -1;
		}
	}

	// ------------------------------------------------------------------------
	// MessageProcessThread
	// ------------------------------------------------------------------------

	private class MessageProcessThread extends WorkerThread {
		/**
		 * Read by handleAudioEnd and handleAbort to pick the reason string passed to sessionEnd.
		 * beginRecognize resets it to 0, and abortRecognize sets it.
		 */
		private int abortType; // =1,用户取消abort, =2内部取消abort，=0非abort

		/**
		 * Unbounded queue. take() blocks the worker until a message arrives, so messages are
		 * handled one at a time in the order they were added.
		 */
		LinkedBlockingQueue<Message2> queue = new LinkedBlockingQueue<Message2>();

		public boolean addMessage(Message2 msg) {
			return queue.add(msg);
		}


		/**
		 * Drops all pending messages. Another thread may empty the queue between isEmpty and
		 * remove; the NoSuchElementException this raises is logged and the loop checks again.
		 */
		public void clearQueue() {
			while (true) {
				if (queue.isEmpty()) {
					break;
				}
				try {
					queue.remove();
				} catch (NoSuchElementException e) {
					Logger.debug("SPEECH_MscRecognizer", "", e);
				}
			}
		}

		@Override
		protected void threadProc() {
			setPriority(Thread.MAX_PRIORITY);
			while (running) {
				Message2 msg;
				try {
					msg = queue.take();
					if (msg == null) {
						continue;
					}
				} catch (InterruptedException e) {
					Logger.warn("SPEECH_MscRecognizer",
							"MessageProcessThread queueMessage.take() error", e);
					continue;
				}
				dispatch(msg);
			}

			engine.sessionEnd("");
		}

		/**
		 * Each argument is cast to the type its producer stored. For example, AUDIOWRITE carries
		 * the byte array in arg1 and the length, boxed to Integer, in arg2.
		 */
		void dispatch(Message2 msg) {

			switch (msg.type) {
			case AUDIOWRITE:
				handleAudioWrite((byte[]) msg.arg1, (Integer) msg.arg2);
				break;

			case SESSBEGIN:
				handleSessionBegin((String) msg.arg1, (String) msg.arg2);
				break;
			case AUDIOEND:
				handleAudioEnd();
				break;

			case ABORT:
				handleAbort();
				break;

			case UPLOADUSERDATA:
				handleUpload((String[]) msg.arg1, (String) msg.arg2,
						(Integer) msg.arg3);
				break;
			case UPLOADCANTONESE:
				handleUploadCantonese((String) msg.arg1);
				break;

			case INIT:
				handleInit();
				break;

			case UNINIT:
				handleUninit();
				break;
				
			case DOWNLOADDATA:
				handleDownload((String) msg.arg1); 
				
				break;
				
			case REINIT:
				handleReinit();
				break;
			default:
				break;
			}
		}

		/**
		 * Acts only from UNINIT, so a repeated initialize queues an INIT that is ignored. Status
		 * becomes INITED before the engines load. Only asrEngine's result reaches onInitFinish;
		 * the evaluation engine's result is ignored.
		 */
		void handleInit() {
			if (getStatus() == AsrStatus.UNINIT) {
				setStatus(AsrStatus.INITED);
				boolean ret = asrEngine.initialize(initParams, timeout);
				evaluateEngine.initialize(initParams,timeout);
				if (listener != null) {
					listener.onInitFinish(ret);
				}
			}
		}

		/**
		 * Runs on the worker thread itself. It clears the outer reference so a later initialize
		 * builds a new thread, then releases both engines.
		 */
		void handleUninit() {
			messageProcess.stopThread(0);
			messageProcess = null;
			asrEngine.unInitialize();
			evaluateEngine.unInitialize();
			MscEngine.setCallback(null);
		}


		/**
		 * Acts only when idle. It releases and reloads both engines with the stored initParams and
		 * timeout, and reports asrEngine's result through onInitFinish.
		 */
		private void handleReinit() {

			if (AsrStatus.INITED == getStatus()) {
				
				asrEngine.unInitialize();
				evaluateEngine.unInitialize();
				boolean ret = asrEngine.initialize(initParams, timeout);
				evaluateEngine.initialize(initParams, timeout);
				
				Logger.error("SPEECH_MscRecognizer", "mMscAsrEngine return " + ret);
				
				if (listener != null) {
					listener.onInitFinish(ret);
				}
				
			} else {
				Logger.error("SPEECH_MscRecognizer", "onAsrReinit not INITED status");
			}
			
		}

		// ------------------------------------------------------------------------
		// 工作流
		void handleAudioWrite(byte[] data, int length) {
			// Audio is written only while a session is active, that is, not INITED and not ABORT.
			if (status != AsrStatus.INITED && status != AsrStatus.ABORT) {

				if (resultOver) {
					return;
				}

				// Marks the first audio of the session in the timing object.
				session.markFirstAudio();

				if (engine.putAudioData(data, length)) {
					// After each accepted chunk, the engine is polled once, so partial results
					// stream out while audio still arrives.
					if (!processResult()) {
						errDetail = "PutData-error == mAsrEngine.hasResult()";
						if (listener != null) {
							updateSessionIds();
							listener.onError(engine.getErrorCode());
						}
						// Queues ABORT as a user abort; this call comes from the worker thread, so
						// the queue is cleared before the abort runs.
						abortRecognize(1);
					}
				} else {
					errDetail = "onSendFailure";
					updateSessionIds();

					listener.onError(engine.getErrorCode());
					abortRecognize(1);
				}
			}
		}

		void handleSessionBegin(String jsonConfig, String grammar) {
			session.markSessionBegin();
			// On success, the grammar text is also sent to the engine. beginRecognize turns a null
			// grammar into "\0", so the text is sent in that path too.
			if (engine.sessionBegin(jsonConfig, grammar, sampleRate)) {
				if (listener != null) {
					listener.onSessionBegin();
				}

				if (grammar != null) {
					engine.putText(grammar, null);
				}

			} else {
				errDetail = "onAsrBegin-sessionBegin failure";
				if (listener != null) {
					listener.onError(engine.getErrorCode());
				}
				// On failure, status returns to idle so the caller can start again.
				setStatus(AsrStatus.INITED);
			}
		}

		void handleAudioEnd() {
			updateSessionIds();
			session.markLastAudio();
			boolean ret = false;

			ret = engine.endPutData();

			// Polls every 40 ms until the final result, thread stop, an abort, an engine error, or
			// 20 000 ms pass, which is about 500 polls. A timeout reports error 800004.
			if (ret) {
				long time = System.currentTimeMillis();
				// Get final result
				while (true) {

					if (resultOver || !running
							|| status == AsrStatus.ABORT) {
						break;
					}
					if (!processResult()) {
						errDetail = "onAsrEnd-error==mAsrEngine.hasResult()";

						if (listener != null) {
							updateSessionIds();
							listener.onError(engine.getErrorCode());
						}
						break;
					}

					long consume = System.currentTimeMillis() - time;
					if (consume > 20 * 1000) {
						errDetail = "onAsrEnd-GetResult timeout! 15s";
						Logger.info("SPEECH_MscRecognizer",
								errDetail);
						if (listener != null) {
							updateSessionIds();
							listener.onError(800004);
						}
						break;
					}

					pause(40);
				}

			} else {
				errDetail = "onAsrEnd-mAsrEngine.endPutData()";
				if (listener != null) {
					listener.onError(engine.getErrorCode());
				}
			}
			// Runs on every outcome: timing JSON goes to the engine as "sessinfo", traffic totals
			// go to the listener, and the session ends with a reason chosen by abortType.
			engine.setSessionParams("sessinfo", session.toJson());
			if (listener != null) {
				listener.setLastTrafficFlow(engine.getUpTrafficFlow(), engine.getDownTrafficFlow());
			}
			Logger.info("SPEECH_MscRecognizer", "clear done");
			if (abortType == 1) {
				engine.sessionEnd("user abort" + '\0');
			} else if (abortType == 2) {
				engine.sessionEnd("app abort" + '\0');
			}else{
				engine.sessionEnd("" + '\0');
			}
			try {
				// Drops messages left behind this stop, such as audio queued after it, so they do
				// not reach the next session.
				this.clearQueue();
			} catch (Exception e) {
				Logger.info("SPEECH_MscRecognizer", "clear Exception!");
			}
			Logger.info("SPEECH_MscRecognizer", "clear done");
			setStatus(AsrStatus.INITED);
		}

		/**
		 * Clears the queue again in case messages were added after abortRecognize cleared it.
		 * Session info is sent only when the timing object reports finished. Any abortType other
		 * than 2, including 0, ends the session as "user abort".
		 */
		void handleAbort() {
			clearQueue();
			if (session.isFinished()) {
				engine.setSessionParams("sessinfo", session.toJson());
			}
			if (listener != null) {
				listener.setLastTrafficFlow(engine.getUpTrafficFlow(), engine.getDownTrafficFlow());
			}
			if (abortType == 2) {
				engine.sessionEnd("app abort" + '\0');
			} else {
				engine.sessionEnd("user abort" + '\0');
			}
			setStatus(AsrStatus.INITED);
		}

		/**
		 * Fills sid and loginid once per session. Only values of 2 to 64 characters are kept. A
		 * 1-character sid, for example, is skipped, and the next call asks the engine again.
		 */
		private void updateSessionIds() {
			if (IdValidator.isEmpty(session.getEngineId())) {
				String sid = engine.getSessionParams("sid");
				if (sid != null) {
					if (sid.length() <= 64 && sid.length() > 1) {
						
						session.setEngineId(sid);
					}
				}
			}
			if (IdValidator.isEmpty(session.getEngineVersion())) {
				String loginid = engine.getSessionParams("loginid");
				if (loginid != null) {
					if (loginid.length() <= 64 && loginid.length() > 1) {
						
						session.setEngineVersion(loginid);
					}
				}
			}
		}

		/**
		 * The local status hides the field. Final result gives onResult(..., true) and sets
		 * resultOver; a partial result gives onResult(..., false); an error returns false. Any
		 * other engine status returns true, so callers keep waiting.
		 */
		private boolean processResult() {
			MscResultStatus status = engine.getResultStatus();
			boolean ok = true;
			switch (status) {
			default:
				break;

			case resultOver:
				updateSessionIds();
				session.markLastResult();
				if (listener != null) {
					listener.onResult(engine.getResult(), true);
				}
				resultOver = true;
				break;
			case hasResult:
				session.markFirstResult();
				if (listener != null) {
					listener.onResult(engine.getResult(), false);
				}
				break;
			case error:
				ok = false;
				break;
			}
			return ok;
		}

		/**
		 * callbackData doubles as the type name: "userword" selects userword, and any other value
		 * selects contact. On failure, the listener gets a null grammar result plus the engine
		 * error code.
		 */
		void handleUpload(String[] list, String callbackData, int mode) {
			MscUploadType type = MscUploadType.contact;
			if (MscUploadType.userword.toString().equals(callbackData)) {
				type = MscUploadType.userword;
			}

			String uploadString = buildUploadString(list, type);
			if (asrEngine.uploadMspData(uploadString, type, mode)) {
				listener.onUploadResult(
						asrEngine.getGrammarResult(),
						callbackData, asrEngine.getErrorCode(),mode);
			}else{
				listener.onUploadResult(
						null, callbackData, asrEngine.getErrorCode(), mode);
			}

			setStatus(AsrStatus.INITED);
		}
		
		/**
		 * Success reports code 0; both outcomes pass mode 1.
		 */
		void handleUploadCantonese(String callbackData) {
			MscUploadType type = MscUploadType.contact;
			if (MscUploadType.userword.toString().equals(callbackData)) {
				type = MscUploadType.userword;
			}

			if (asrEngine.uploadCantoneseData(type)){
				listener.onUploadResult(
					asrEngine.getGrammarResult(),callbackData,0,1);
				
			}else{
				listener.onUploadResult(
					null,callbackData,asrEngine.getErrorCode(),1);
			}

			setStatus(AsrStatus.INITED);

		}

		/**
		 * A null download is reported with the engine error code; data is reported with code 0.
		 */
		void handleDownload(String arg1){

			byte[] data = asrEngine.downloadMspData(arg1);


			if (data == null) {
				listener.onDownloadResult(null,
						asrEngine.getErrorCode());
			} else {
				listener.onDownloadResult(data, 0);
			}


			setStatus(AsrStatus.INITED);

		}

		public void setAbortType(int timeoutTye) {
			abortType = timeoutTye;
		}

	}

	/**
	 * Untyped arguments whose meaning depends on type; dispatch casts them.
	 */
	private class Message2 {
		public MessageType type;
		public Object arg1;
		public Object arg2;
		public Object arg3;
	}

	enum MessageType {
		UNINIT, INIT, SESSBEGIN, AUDIOEND, ABORT, AUDIOWRITE, UPLOADUSERDATA,
		UPLOADCANTONESE, DOWNLOADDATA ,REINIT
	}

	private enum AsrStatus {
		UNINIT, INITED, SESSBEGIN, AUDIOEND, ABORT, UPLOADUSERDATA, UPLOADCONTACT, DOWNLOADDATA
	}

	// ------------------------------------------------------------------------
	// Public methods
	// ------------------------------------------------------------------------

	@Override
	public synchronized void initialize(String params, int timeout) {
		this.initParams = params;
		this.timeout = timeout;
		if (messageProcess == null) {
			messageProcess = new MessageProcessThread();
			messageProcess.start();
			messageProcess.setName("MessageProcessThread");
		}
		Message2 msg = new Message2();
		msg.type = MessageType.INIT;
		messageProcess.addMessage(msg);
	}

	@Override
	public synchronized void uninitialize() {
		if (messageProcess != null && AsrStatus.UNINIT != getStatus()) {
			abortRecognize(1);
			setStatus(AsrStatus.UNINIT);

			Message2 msg = new Message2();
			msg.type = MessageType.UNINIT;
			messageProcess.addMessage(msg);
		}
	}

	@Override
	public synchronized void reinitialize() {
		
		if (messageProcess == null) {
			Logger.debug("SPEECH_MscRecognizer", "reinitialize mMessageProcess null.");
		} else {
			Message2 msg = new Message2();
			msg.type = MessageType.REINIT;
			messageProcess.addMessage(msg);
		}
	}
	
	@Override
	public synchronized void beginRecognize(String jsonConfig, String grammar,
			int sampleRate, int timingType, MscType type) {
		session = new EngineTiming(timingType);
		session.markStart();
		if (params != null) {
			session.setAppVersion(params.getVersion());
		}
		session.setCallerAppId(initParams);
		if (getStatus() != AsrStatus.INITED) {
			errDetail = "beginRecognize-mStatus=" + status;
			Logger.debug("SPEECH_MscRecognizer", errDetail);
			if (listener != null) {
				listener.onError(801007);
			}
			return;
		}

		// A null grammar becomes a one-character NUL string.
		if (grammar == null) {
			grammar = "\0";
		}
		
		if (messageProcess == null) {
			errDetail = "beginRecognize-mMessageProcess=null";
			Logger.debug("SPEECH_MscRecognizer", errDetail);
			if (listener != null) {
				listener.onError(801008);
			}
		} else {

			if (type == MscType.evaluate) {
				engine = evaluateEngine;
			} else {
				engine = asrEngine;
			}
			Logger.debug("SPEECH_MscRecognizer", "beginRecognize type="
					+ engine);

			this.sampleRate = sampleRate;

			resultOver = false;
			errDetail = null;

			// SESSBEGIN is set before queuing, so putRecordData accepts audio at once. That audio
			// queues behind SESSBEGIN and is written after the session starts.
			setStatus(AsrStatus.SESSBEGIN);

			Message2 msg = new Message2();
			msg.type = MessageType.SESSBEGIN;
			msg.arg1 = jsonConfig;
			msg.arg2 = grammar;
			if (!messageProcess.addMessage(msg)) {
				errDetail = "beginRecognize-AddMessage failure";
				Logger.debug("SPEECH_MscRecognizer", errDetail);
				if (listener != null) {
					listener.onError(801006);
				}
				setStatus(AsrStatus.INITED);
			}

			messageProcess.setAbortType(0); // 开始识别 清空timeoutType
		}
	}

	@Override
	public synchronized void stopRecognize() {
		session.markStop();
		Logger.debug("SPEECH_MscRecognizer", "stopRecognize-mStatus="
				+ status);
		if (getStatus() == AsrStatus.SESSBEGIN) {
			if (messageProcess == null) {
				errDetail = "stopRecognize-mMessageProcess=null";
				Logger.debug("SPEECH_MscRecognizer", errDetail);
				if (listener != null) {
					listener.onError(801008);
				}
			} else {
				setStatus(AsrStatus.AUDIOEND);

				Message2 msg = new Message2();
				msg.type = MessageType.AUDIOEND;
				if (!messageProcess.addMessage(msg)) {
					errDetail = "stopRecognize-AddMessage failure";
					Logger.debug("SPEECH_MscRecognizer",
							errDetail);
					if (listener != null) {
						listener.onError(801006);
					}
					setStatus(AsrStatus.INITED);
				}
			}
		}
	}

	
	@Override
	public synchronized void abortRecognize(int abortType){
		if (getStatus() == AsrStatus.INITED || getStatus() == AsrStatus.ABORT) {
			return;
		}
		
		if (messageProcess == null) {
			errDetail = "abortRecognize-mMessageProcess=null";
			Logger.debug("SPEECH_MscRecognizer", errDetail);
			if (listener != null) {
				listener.onError(801008);
			}
		} else {

			messageProcess.clearQueue();
			messageProcess.setAbortType(abortType); // 设置timeoutType
			setStatus(AsrStatus.ABORT);

			Message2 msg = new Message2();
			msg.type = MessageType.ABORT;
			if (!messageProcess.addMessage(msg)) {
				errDetail = "abortRecognize-AddMessage failure";
				Logger.debug("SPEECH_MscRecognizer", errDetail);
				if (listener != null) {
					listener.onError(801006);
				}
				setStatus(AsrStatus.INITED);
			}
		}
	}

	
	
	@Override
	public synchronized boolean uploadData2(final String[] list,
			final String typeName, final int weight) {
		Thread uploadThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				TimingLog.debug("SPEECH_MscRecognizer", "uploadData2 begin.");
				
				MscUploadType type = MscUploadType.contact;
				if (MscUploadType.userword.toString().equals(typeName)) {
					type = MscUploadType.userword;
				}

				String uploadString = buildUploadString(list, type);
				TimingLog.debug("SPEECH_MscRecognizer", "uploadData2 getUploadString ok");
				int nRet = asrEngine.uploadMspData2(uploadString, type,weight);
				TimingLog.debug("SPEECH_MscRecognizer", "uploadData2 end");
				if(nRet == 0){
					listener.onUploadResult(
							asrEngine.getGrammarResult(),
							typeName, nRet, weight);
				}else{
					listener.onUploadResult(
							null, typeName, nRet, weight);
				}
			}
		});
		uploadThread.setName("uploadThread");
		uploadThread.start();

		return true;
	}
	
	@Override
	public synchronized boolean uploadCantoneseData(final String typeName) {
		boolean ret = false;
		if (getStatus() != AsrStatus.INITED) {
			errDetail = "uploadContact-mStatus=" + status;
			Logger.debug("SPEECH_MscRecognizer", errDetail);
			if (listener != null) {
				listener.onUploadResult(null, typeName,
						800005, 1);
			}
		} else if (messageProcess == null) {
			errDetail = "uploadContact-mMessageProcess=null";
			Logger.debug("SPEECH_MscRecognizer", errDetail);
			if (listener != null) {
				listener.onUploadResult(null, typeName,
						800005, 1);
			}
		} else {
			Message2 msg = new Message2();
			msg.type = MessageType.UPLOADCANTONESE;
			msg.arg1 = typeName;
			messageProcess.addMessage(msg);
			setStatus(AsrStatus.UPLOADCONTACT);
			ret = true;
		}

		return ret;
	}
	
	@Override
	public synchronized void searchText(final String text, final String params) {
		
		if (searching) {
			errDetail = "mspSearch-is running .";
			Logger.debug("SPEECH_MscRecognizer", errDetail);
			if (listener != null) {
				listener.onSearchResult(null, 801007);
			}
		} else {
			searching = true;
			Thread searchThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					TimingLog.debug("SPEECH_MscRecognizer", "mspSearchText begin.");
					byte[] result = asrEngine.mspSearch(text,params, sampleRate);


					if (result == null || result.length == 0) {
						listener.onSearchResult(null,
								asrEngine.getErrorCode());
					} else {
						listener.onSearchResult(result, 0);
					}

					searching = false;
					TimingLog.debug("SPEECH_MscRecognizer", "mspSearchText end");
				}
			});
			searchThread.setName("MSC_SearchThread");
			searchThread.start();
			
		}
	}
	
	@Override
	public synchronized void downloadData(String params){
		if (getStatus() != AsrStatus.INITED) {
			errDetail = "mspSearch-mStatus=" + status;
			Logger.debug("SPEECH_MscRecognizer", errDetail);
			if (listener != null) {
				listener.onDownloadResult(null, 801007);
			}
		} else if (messageProcess == null) {
			errDetail = "mspSearch-mMessageProcess=null";
			Logger.debug("SPEECH_MscRecognizer", errDetail);
			if (listener != null) {
				listener.onDownloadResult(null, 801008);
			}
		} else {
			Message2 msg = new Message2();
			msg.type = MessageType.DOWNLOADDATA;
			msg.arg1 = params;
			messageProcess.addMessage(msg);
			setStatus(AsrStatus.DOWNLOADDATA);
		}
	}

	@Override
	public synchronized void putRecordData(byte[] data, int length) {
		if (getStatus() == AsrStatus.SESSBEGIN && messageProcess != null) {
			Message2 msg = new Message2();
			msg.type = MessageType.AUDIOWRITE;
			msg.arg1 = data;
			msg.arg2 = length;
			messageProcess.addMessage(msg);
		}
	}

	@Override
	public int getErrCode() {
		return engine.getErrorCode();
	}

	@Override
	public String getMspParams(String key) {
		return engine.getSessionParams(key);
	}

	@Override
	public int setMspParams(String key, String value) {
		return engine.setMspParams(key, value);
	}

	/**
	 * Both accessors lock this object, the same monitor the public methods hold.
	 */
	private synchronized AsrStatus getStatus() {
		return status;
	}

	private synchronized void setStatus(AsrStatus status) {
		this.status = status;
	}

	@Override
	public boolean isIdle() {
		return getStatus() == AsrStatus.INITED;
	}

	@Override
	public boolean isRuning() {
		return getStatus() == AsrStatus.SESSBEGIN
				|| getStatus() == AsrStatus.AUDIOEND || searching;

	}

	@Override
	public void notifyVadAppend(int pos) {
		session.markVadSpeech(pos);
	}

	@Override
	public void notifyVadEnd() {
		session.markRecEnd();
	}

	@Override
	public void notifyVadOut(int pos) {
		session.markVadPoint(pos);
	}

	@Override
	public void notifyRecordOpen() {
		session.markRecOpen();
	}

	@Override
	public void notifyRecordReady() {
		session.markRecReady();
	}

	@Override
	public void notifyRecordClose() {
		session.markRecClose();
	}

	@Override
	public void notifyRecordData() {
		session.markRecStart();
	}

	@Override
	public void notifyRecordStop(int secs) {
		session.setRecUserStop(secs);
	}

	@Override
	public void notifyUiFirstShow() {
		session.markUiFirstResult();
	}

	@Override
	public void notifyUiLastShow() {
		session.markUiLastResult();
	}

	@Override
	public void notifyVadPos(int op, int begin, int end) {
		session.setVadPositions(op, begin, end);
	}

	/**
	 * Example: contact ["a","b"] gives "a\nb\n", and userword gives {"userword":[{"name":
	 * "MyHotWords","words":["a","b"]}]}. A null list counts as one empty item, giving "\n" or
	 * [""]. Any other type gives an empty string.
	 */
	final String buildUploadString(String[] list, MscUploadType type) {
		StringBuilder sb = new StringBuilder();
		String[] array = list;

		if (list == null) {
			array = new String[]{""};
		}

		if (type == MscUploadType.contact) {
			for (String item : array) {
				sb.append(item).append('\n');
			}
		} else if (type == MscUploadType.userword) {
			sb.append("{\"userword\":[{\"name\": \"MyHotWords\",\"words\":[");
			for (int i = 0, count = array.length; i < count; i++) {
				sb.append('"').append(array[i]).append('"');
				if (i < count - 1) {
					sb.append(',');
				}
			}
			sb.append("]}]}");
		}
		return sb.toString();
	}

	@Override
	public void onNetStatus(int level, int httpRet, int httpStatus, String tag) {
		if (listener != null) {
			listener.onNetStatusChange(level, tag);
		}
	}

}
