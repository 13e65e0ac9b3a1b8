/*
 * MscEngine wraps the static MSC native calls for speech recognition sessions, user-data upload
 * and download, search and login. initialize builds init parameters from MscConfig, runs QISRInit
 * and then mspLogin. A recognition pass runs sessionBegin, then putAudioData and endPutData, with
 * getResultStatus polled until it reports a result; getResult hands back the bytes and sessionEnd
 * releases the handle. Most native calls share one MSCSessionInfo, whose codes are copied into
 * errorCode for getErrorCode. Several entry points re-run initialization when isInitialized is
 * false, and upload paths log in again when the configured user differs from the last login.
 */
package com.iflytek.yd.speech.msc.impl;

import android.content.Context;

import com.iflytek.yd.config.AppConfig;
import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.logging.TimingLog;
import com.iflytek.yd.msc.MSC;
import com.iflytek.yd.msc.MSCSessionInfo;
import com.iflytek.yd.speech.msc.interfaces.IMscCallback;
import com.iflytek.yd.speech.msc.interfaces.IMscEngine;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;
import com.iflytek.yd.speech.msc.interfaces.MscResultStatus;
import com.iflytek.yd.speech.msc.interfaces.MscUploadType;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * 
 * @ClassName: MscEngine
 * @Description: MSC引擎相关操作
 * 
 */
public class MscEngine implements IMscEngine {
	/**
	 * Static, so one callback is shared by every MscEngine instance; it is set through
	 * setCallback.
	 */
	private static IMscCallback callback = null;
	/**
	 * Starts as a one-character NUL string and is replaced by the decoded bytes of each successful
	 * upload.
	 */
	private String grammarResult = "\0";
	/**
	 * Reused as the out-parameter for nearly every native call, so its error codes, statuses and
	 * buffer always reflect the most recent call.
	 */
	private MSCSessionInfo sessionInfo = new MSCSessionInfo();
	private MscConfig config = null;
	private String initSource = null;
	/**
	 * Used only until initialize stores the caller's value; the re-initialization paths replay the
	 * stored value.
	 */
	private int timeout = 20000;
	private boolean isInitialized = false;
	/**
	 * User id of the last login attempt; the upload methods compare the configured user against it
	 * to decide whether to log in again.
	 */
	private String loginUser = "";
	private boolean isLoggedIn = false;
	/**
	 * Holds whatever QISRSessionBegin returned and is cleared by sessionEnd; writeAudio and the
	 * session-parameter methods do nothing while it is null.
	 */
	private char[] sessionHandle = null;
	private int errorCode = 0;
	/**
	 * Set by endPutData and reset by sessionBegin; getResultStatus uses it to choose whether to
	 * check the recognition status before polling.
	 */
	private boolean isAudioEnded = false;
	private byte[] resultData = null;
	/**
	 * Static throttle timestamp for the result log, shared across instances.
	 */
	private static long lastLogTime = 0;

	public MscEngine(Context context) {
		// A default config built from the context; setConfig may replace it later.
		config = new MscConfig(context);
	}

	public void setConfig(MscConfig config) {
		this.config = config;
	}

	public void setAppConfig(AppConfig appConfig) {
		// Becomes a no-op only after setConfig(null).
		if (config != null) {
			config.setAppconfig(appConfig);
		}
	}

	public static void setCallback(IMscCallback callback) {
		MscEngine.callback = callback;
	}

	/**
	 * 初始化引擎
	 * 
	 * @return boolean
	 */
	@Override
	public boolean initialize(String initSource, int timeout) {
		// Source and timeout are stored before init so the lazy re-initialization in sessionBegin,
		// uploadMspData and mspSearch can replay them.
		this.initSource = initSource;
		String params = config.getInitParam(initSource, timeout);
		TimingLog.info("SPEECH_MscEngine", "initParams = " + params);
		this.timeout = timeout;
		if (Logger.isEnabled()) {
			MSC.DebugLog(true);
		} else {
			MSC.DebugLog(false);
		}
		// A zero return from QISRInit counts as success; any other value is kept in errorCode.
		errorCode = MSC.QISRInit(params.getBytes());
		TimingLog.info("SPEECH_MscEngine", "init msc result : " + errorCode);
		if (0 != errorCode) {
			isInitialized = false;
		} else {
			isInitialized = true;
		}
		// Login is attempted even when init failed; mspLogin then only logs out. The return value
		// reports init success, not login success.
		mspLogin();
		return isInitialized;
	}

	/**
	 * 反初始化
	 */
	@Override
	public void unInitialize() {
		isInitialized = false;
		// Logout is skipped when no login succeeded, and QISRFini runs in either case.
		if (isLoggedIn) {
			MSC.QMSPLogOut();
			isLoggedIn = false;
		}
		MSC.QISRFini();
	}

	/**
	 * 开始识别
	 * 
	 * @param param
	 *            开始识别的参数
	 * @param grammar
	 *            语法内容
	 * @return boolean
	 */
	@Override
	public boolean sessionBegin(String param, String grammar, int paramType) {
		boolean isSessionBeginOk = false;
		// Recovery path: tear down, then initialize with the stored source and timeout; the
		// session is refused if that fails too.
		if (!isInitialized) {
			Logger.debug("SPEECH_MscEngine", "unInitialze");
			unInitialize();
			Logger.debug("SPEECH_MscEngine", "initialize again");
			isInitialized = initialize(initSource, timeout);
			if (!isInitialized) {
				return isSessionBeginOk;
			}
		}
		// Null arguments become empty strings before the config turns them into session parameters
		// and grammar.
		if (param == null) {
			param = "";
		}
		if (grammar == null) {
			grammar = "";
		}
		// 引擎参数
		String params = this.config.getSessionParam(param, paramType);
		// 语法内容
		String grammars = this.config.getSessionGrammar(grammar);
		// Cleared so the new session's getResultStatus checks the recognition status before
		// polling.
		isAudioEnded = false;
		Logger.debug("SPEECH_MscEngine", "sessionBegin enter grammar= "
				+ grammars + ", params= " + params);

		sessionHandle = MSC.QISRSessionBegin(grammars.getBytes(),
				params.getBytes(), sessionInfo);
		Logger.debug("SPEECH_MscEngine", "sessionBegin end: ret = "
				+ sessionInfo.getQisrErrCode());
		// Success is judged by the QISR error code in sessionInfo, not by the handle, which is
		// assigned even when the begin fails.
		errorCode = sessionInfo.getQisrErrCode();
		if (0 == errorCode) {
			isSessionBeginOk = true;
		}
		return isSessionBeginOk;
	}

	/**
	 * 结束识别
	 * 
	 * @param reason
	 *            结束原因
	 */
	@Override
	public void sessionEnd(String reason) {
		// A second call, or one made without a session, does nothing. When a session exists,
		// reason must not be null because its bytes are passed on.
		if (sessionHandle != null) {
			Logger.info("SPEECH_MscEngine", "sessionEnd enter reason=("
					+ reason + ")");
			Date begin = new Date();
			MSC.QISRSessionEnd(sessionHandle, reason.getBytes());

			Date end = new Date();
			long cost = end.getTime() - begin.getTime();
			Logger.info("SPEECH_MscEngine", "sessionEnd time:" + cost);
			sessionHandle = null;
		}

		return;
	}

	/**
	 * 
	 * @Description: 上传用户数据
	 */
	public int uploadMspData2(String data, MscUploadType type, int cantonese) {
		Logger.info("SPEECH_MscEngine", "uploadMspData2  enter");
		// Unlike uploadMspData, this neither re-initializes nor logs in; it waits once for 500 ms,
		// then returns 800005 if still not logged in.
		if (!isLoggedIn) { // 如果未登录，睡眠500ms，等待登录
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Logger.verbose("SPEECH_MscEngine", "", e);
			}
		}
		int res = 00;
		if (!isLoggedIn) {
			Logger.info("SPEECH_MscEngine", "uploadMspData2 mIsLoginOk flase.");
			res = 800005;
			return res;
		}
		String params = null;
		if (1 == cantonese) {
			params = "sub=uup,dtt=" + type.toString() + ",ent=cantonese";
		} else {
			params = "sub=uup,dtt=" + type.toString();
		}
		byte[] bData = null;
		try {
			// Appends a NUL terminator, then turns every earlier zero byte into a space so only
			// the final byte is zero; for example "a\0b" encodes to 61 00 62 00 and becomes 61 20
			// 62 00. A null data string becomes the text "null".
			bData = (data + "\0").getBytes("utf-8");
			for (int i = 0; i < bData.length - 1; i++) {
				if (bData[i] == 0) {
					bData[i] = ' ';
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// bData stays null only when UTF-8 encoding throws; the method then returns 800017.
		if (bData == null) {
			Logger.error("SPEECH_MscEngine", "uploadMspData2  contacts null");
			res = 800017;
			return res;
		}
		Logger.info("SPEECH_MscEngine", "uploadMspData2 params:" + params
				+ " len=" + bData.length);
		// A fresh session info keeps this upload's codes out of the shared sessionInfo and
		// errorCode.
		MSCSessionInfo mscSessionInfo = new MSCSessionInfo();
		byte ret[] = MSC.QMSPUploadData(type.toString().getBytes(), bData,
				bData.length, params.getBytes(), mscSessionInfo);

		int qmspErrCode = mscSessionInfo.getQmspErrCode();
		// A null reply or a nonzero QMSP code both count as failure, and the QMSP code is
		// returned.
		if (ret == null || qmspErrCode != 0) {
			Logger.error("SPEECH_MscEngine",
					"uploadMspData2 QMSPUploadData error code=" + qmspErrCode);
			res = qmspErrCode;
			return res;
		} else {
			// The reply bytes are decoded with the platform default charset and kept for
			// getGrammarResult.
			this.grammarResult = new String(ret);
			Logger.info("SPEECH_MscEngine",
					"uploadMspData2 QMSPUploadData OK grammar="
							+ this.grammarResult);
			return 0;
		}
	}

	/**
	 * 
	 * @Description: 上传用户数据
	 * @param data
	 * @param type
	 * @return boolean
	 */
	public boolean uploadMspData(String data, MscUploadType type, int cantonese) {
		Logger.info("SPEECH_MscEngine", "uploadMspData  enter \n");
		if (!isInitialized) {
			Logger.debug("SPEECH_MscEngine", "unInitialze");
			unInitialize();
			Logger.debug("SPEECH_MscEngine", "initialize again");
			isInitialized = initialize(initSource, timeout);
			if (!isInitialized) {
				return false;
			}
		}
		// A changed user id forces a fresh login; a null user id leaves the current login state as
		// it is.
		String curUser = this.config.getUserId();
		if (curUser != null) {
			if (!curUser.equals(loginUser)) {
				Logger.debug("SPEECH_MscEngine", "uploadMspData need Login:"
						+ loginUser + " != " + curUser);
				isLoggedIn = false;
			}
		}
		if (!isLoggedIn) { // 如果未登录，重新登录
			mspLogin();
		}
		boolean isUploadOk = false;
		if (!isLoggedIn) {
			Logger.info("SPEECH_MscEngine", "uploadMspData  mIsLoginOk flase.");
			return isUploadOk;
		}

		String params = null;
		if (1 == cantonese) {
			params = "sub=uup,dtt=" + type.toString() + ",ent=cantonese";
		} else {
			params = "sub=uup,dtt=" + type.toString();
		}
		byte[] bData = null;
		try {
			bData = (data + "\0").getBytes("utf-8");
			// Same terminator handling as uploadMspData2: embedded zero bytes become spaces and
			// the trailing NUL is kept.
			for (int i = 0; i < bData.length - 1; i++) {
				if (bData[i] == 0) {
					bData[i] = ' ';
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (bData == null) {
			Logger.error("SPEECH_MscEngine", "uploadMspData contacts null");
			return isUploadOk;
		}
		Logger.info("SPEECH_MscEngine", "uploadMspData params:" + params
				+ " len=" + bData.length);
		Logger.info("SPEECH_MscEngine", "uploadMspData DATA:" + data);
		// Unlike uploadMspData2, this uses the shared sessionInfo, so errorCode reflects the
		// upload.
		byte ret[] = MSC.QMSPUploadData(type.toString().getBytes(), bData,
				bData.length, params.getBytes(), sessionInfo);
		errorCode = sessionInfo.getQmspErrCode();
		if (ret == null || errorCode != 0) {
			Logger.error("SPEECH_MscEngine",
					"uploadMspData QMSPUploadData error code=" + errorCode);
		} else {
			grammarResult = new String(ret);
			Logger.info("SPEECH_MscEngine",
					"uploadMspData QMSPUploadData OK grammar=" + grammarResult);
			isUploadOk = true;
		}
		return isUploadOk;
	}

	public boolean uploadCantoneseData(MscUploadType type) {
		Logger.info("SPEECH_MscEngine", "uploadCantoneseData  enter \n");
		if (!isInitialized) {
			Logger.debug("SPEECH_MscEngine", "unInitialze");
			unInitialize();
			Logger.debug("SPEECH_MscEngine", "initialize again");
			isInitialized = initialize(initSource, timeout);
			if (!isInitialized) {
				return false;
			}
		}
		String curUser = this.config.getUserId();
		if (curUser != null) {
			if (!curUser.equals(loginUser)) {
				Logger.debug("SPEECH_MscEngine",
						"uploadCantoneseData need Login:" + loginUser + " != "
								+ curUser);
				isLoggedIn = false;
			}
		}
		if (!isLoggedIn) { // 如果未登录，重新登录
			mspLogin();
		}
		boolean isUploadOk = false;
		if (!isLoggedIn) {
			Logger.info("SPEECH_MscEngine",
					"uploadCantoneseData  mIsLoginOk flase.");
			return isUploadOk;
		}

		// Sends a fixed one-byte payload with the cantonese engine flag; no terminator is appended
		// here.
		String params = "sub=uup,dtt=" + type.toString() + ",ent=cantonese";
		byte[] bData = { 'a' };
		Logger.info("SPEECH_MscEngine", "uploadCantoneseData params:" + params
				+ " len=" + bData.length);
		byte ret[] = MSC.QMSPUploadData(type.toString().getBytes(), bData,
				bData.length, params.getBytes(), sessionInfo);
		errorCode = sessionInfo.getQmspErrCode();
		if (ret == null || errorCode != 0) {
			Logger.error("SPEECH_MscEngine",
					"uploadCantoneseData QMSPUploadData error code="
							+ errorCode);
		} else {
			grammarResult = new String(ret);
			Logger.info("SPEECH_MscEngine",
					"uploadCantoneseData QMSPUploadData OK grammar="
							+ grammarResult);
			isUploadOk = true;
		}
		return isUploadOk;
	}

	/**
	 * 
	 * @Description: 下载用户数据
	 * @param type
	 * @return byte[]
	 */
	public byte[] downloadMspData(String type) {
		// Neither re-initializes nor logs in; it returns null straight away when either step is
		// missing.
		Logger.info("SPEECH_MscEngine", "downloadMspData  enter type=" + type);
		byte[] ret = null;
		if (!isInitialized) {
			Logger.info("SPEECH_MscEngine", "downloadMspData  not init");
			return ret;
		}
		if (!isLoggedIn) {
			Logger.info("SPEECH_MscEngine", "downloadMspData  mIsLoginOk flase.");
			return ret;
		}
		if (type == null) {
			// A null type defaults to "contacts".
			type = "contacts";
		}
		ret = MSC.QMSPDownloadData(type.getBytes(), sessionInfo);
		errorCode = sessionInfo.getQmspErrCode();
		if (ret == null || errorCode != 0) {
			Logger.error("SPEECH_MscEngine", "downloadMspData end code="
					+ errorCode);
			// Any failure is reported as null, even when native bytes came back.
			ret = null;
		} else {
			Logger.info("SPEECH_MscEngine", "downloadMspData ret_length="
					+ ret.length);
		}
		return ret;
	}

	/**
	 * 
	 * @Description: mspSearch
	 * @param param
	 * @param data
	 * @return byte[]
	 */
	public byte[] mspSearch(String param, String data, int scenario) {
		byte[] result = null;
		if (!isInitialized) {
			Logger.debug("SPEECH_MscEngine", "unInitialze");
			unInitialize();
			Logger.debug("SPEECH_MscEngine", "initialize again");
			isInitialized = initialize(initSource, timeout);
			if (!isInitialized) {
				return result;
			}
		}
		// Logs in only when not logged in; unlike the upload paths, it does not compare the
		// configured user against loginUser.
		if (!isLoggedIn) { // 如果未登录，重新登录
			mspLogin();
		}
		if (!isLoggedIn) {
			Logger.info("SPEECH_MscEngine",
					"mspSearch  mIsLoginOk flase.");
			return result;
		}
		String params = this.config.getSessionParam(param, scenario);
		Logger.info("SPEECH_MscEngine",
				"mspSearch  enter param=" + params + " text=" + data);
		byte qtext[] = null;
		try {
			// The query text is NUL-terminated UTF-8; session parameters come from the same config
			// builder as sessionBegin, keyed by scenario.
			qtext = (data + "\0").getBytes("utf-8");
			result = MSC.QMSPSearch(params.getBytes(), qtext , 
					sessionInfo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		errorCode = sessionInfo.getQmspErrCode();
		// Errors are only logged and the result is returned as is, so callers check getErrorCode
		// to tell data from failure.
		if (result == null || errorCode != 0) {
			Logger.error("SPEECH_MscEngine", "mspSearch  QMSPSearch error code="
					+ errorCode);
		}
		return result;
	}

	/**
	 * 
	 * @Description: 登录
	 * @return boolean
	 */
	public boolean mspLogin() {
		// Always logs out and clears the flag first, so a failed or skipped login leaves the
		// engine logged out.
		MSC.QMSPLogOut();
		isLoggedIn = false;
		if (!isInitialized || this.config.getUserId() == null) {
			Logger.debug("SPEECH_MscEngine",
					"mspLogin not init or passwd user null.");
		} else {
			// The user is recorded before the attempt, so loginUser changes even when the login
			// fails.
			loginUser = new String(this.config.getUserId());
			TimingLog.debug("SPEECH_MscEngine", "mspLogin params="
					+ this.config.getLoginParam(initSource)
					+ " user="
					+ loginUser);
			byte[] psw = null;
			// A null password is passed to QMSPLogin as null bytes.
			if (this.config.getUserPasswd() != null) {
				psw = this.config.getUserPasswd().getBytes();
			}
			errorCode = MSC.QMSPLogin(this.config.getUserId().getBytes(), psw,
					this.config.getLoginParam(initSource).getBytes());

			if (0 != errorCode) {
				isLoggedIn = false;
			} else {
				isLoggedIn = true;
			}
			TimingLog.debug("SPEECH_MscEngine", "mspLogin status="
					+ isLoggedIn + " ret=" + errorCode);
		}
		return isLoggedIn;
	}

	/**
	 * 获取上传数据后返回的语法结果
	 */
	public String getGrammarResult() {
		return this.grammarResult;
	}

	/**
	 * 写入音频数据
	 * 
	 * @param data
	 *            音频数据
	 * @param dataLen
	 *            音频数据长度
	 * @return boolean
	 */
	@Override
	public boolean putAudioData(byte data[], int dataLen) {
		// Audio chunks are written with status 2 and the final empty write with status 4, as
		// MSP_AUDIO statuses.
		return writeAudio(data, dataLen, 2);
	}

	/**
	 * 结束音频写入
	 * 
	 * @return boolean
	 */
	@Override
	public boolean endPutData() {
		byte[] data = new byte[0];
		// The flag is set before the write, so getResultStatus polls directly afterwards even if
		// this write fails.
		isAudioEnded = true;
		return writeAudio(data, 0, 4);
	}

	/**
	 * 获取错误码
	 * 
	 * @return int
	 */
	@Override
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * 写入音频
	 * 
	 * @param data
	 *            音频数据
	 * @param dataLen
	 *            音频数据长度
	 * @param status
	 *            音频数据状态,取值于MSP_AUDIO_xxx
	 * @return boolean
	 */
	private boolean writeAudio(byte[] data, int dataLen, int status) {
		boolean ret = false;
		// Without a session handle it returns false and leaves errorCode unchanged. Success
		// follows the native return value, while errorCode takes sessionInfo's QISR code.
		if (sessionHandle != null) {
			int errCode = MSC.QISRAudioWrite(sessionHandle, data, dataLen,
					status, sessionInfo);
			errorCode = sessionInfo.getQisrErrCode();
			if (errCode == 0) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 获取结果
	 */
	private MscResultStatus getResultAndStatus() {
		MscResultStatus ret = MscResultStatus.noResult;
		// resultData is overwritten on every poll, so getResult returns the latest poll's bytes,
		// which may be null.
		resultData = MSC.QISRGetResult(sessionHandle, sessionInfo);
		errorCode = sessionInfo.getQisrErrCode();
		if (0 == errorCode) {
			int status = sessionInfo.getQisrRsltStatus();
			ret = MscResultStatus.noResult;
			// 限制日志打印频率，每秒最多打印一次
			if (System.currentTimeMillis() - lastLogTime > 1000) {
				int curDataLen = 0;
				if (resultData != null) {
					curDataLen = resultData.length;
				}
				Logger.info("SPEECH_MscEngine", "getResultAndStatus resLen="
						+ curDataLen + ", status=" + status);
				lastLogTime = System.currentTimeMillis();
			}

			// Status 0 with data gives hasResult and without data gives noResult; 2 gives
			// noResult; 5 gives resultOver; any other status stays noResult.
			switch (status) {
			case 0:
				if (null == resultData) {
					ret = MscResultStatus.noResult;
				} else {
					ret = MscResultStatus.hasResult;
				}
				break;
			case 2:
				ret = MscResultStatus.noResult;
				break;
			case 5:
				ret = MscResultStatus.resultOver;
				break;
			default:
				break;
			}
		} else {
			Logger.info("SPEECH_MscEngine",
					"getResultAndStatus: error errorcode is " + errorCode);
			ret = MscResultStatus.error;
		}
		return ret;
	}

	/**
	 * 获取当前的上行请求流量
	 * 
	 * @return int
	 */
	@Override
	public int getUpTrafficFlow() {
		// Keys carry an explicit NUL terminator before being passed on.
		return getTrafficFlow("upflow" + "\0");
	}

	/**
	 * 获取当前的下行请求流量
	 * 
	 * @return int
	 */
	@Override
	public int getDownTrafficFlow() {
		return getTrafficFlow("downflow" + "\0");
	}

	/**
	 * 获取当前的某类型流量
	 * 
	 * @return int
	 */
	private int getTrafficFlow(String key) {
		int ret = 0;
		String value = "";
		int err = 0;
		// A fresh 256-byte buffer for each call receives the value text.
		sessionInfo.buffer = new byte[256];
		err = MSC.QISRGetParam(sessionHandle, key.getBytes(), sessionInfo);
		// The whole buffer becomes the string, and trimming drops the unused zero bytes before
		// parsing.
		value = new String(sessionInfo.buffer).trim();
		// The value is parsed only when the native call succeeded; otherwise the result is 0. A
		// parse failure also returns 0 and skips the info log.
		if (err == 0) {
			try {
				ret = Integer.parseInt(value);
			} catch (Exception e) {
				Logger.debug("SPEECH_MscEngine", "", e);
				return ret;
			}
		}
		Logger.info("SPEECH_MscEngine", key + " getTrafficFlow ===" + value);
		return ret;
	}

	/**
	 * 获取识别状态
	 * 
	 * @return MscResultStatus
	 */
	@Override
	public MscResultStatus getResultStatus() {
		MscResultStatus ret = MscResultStatus.noResult;
		// Before endPutData, results are fetched only when the recognition status is 0. After
		// endPutData, every call polls.
		if (!isAudioEnded) {
			if (sessionInfo.getQisrRecogStatus() != 0) {
				ret = MscResultStatus.noResult;
			} else {
				Logger.info("SPEECH_MscEngine", "putData getResult");
				ret = getResultAndStatus();
			}
		} else {
			ret = getResultAndStatus();
		}
		return ret;
	}

	/**
	 * 获取识别结果
	 * 
	 * @return byte[]
	 */
	@Override
	public byte[] getResult() {
		return resultData;
	}

	/**
	 * 获取会话参数
	 * 
	 * @return String
	 */
	@Override
	public String getSessionParams(String key) {
		String result = "";

		// Returns an empty string when there is no session or the key is null.
		if (this.sessionHandle == null || key == null) {
			Logger.debug("SPEECH_MscEngine", "getSessionId null ");
			return result;
		}
		sessionInfo.buffer = new byte[2048];
		int ret = MSC.QISRGetParam(sessionHandle, key.getBytes(), sessionInfo);

		if (sessionInfo.buffer != null) {
			// The whole 2048-byte buffer is converted without trimming, so the returned string
			// keeps the trailing NUL characters.
			result = new String(sessionInfo.buffer);

		}
		Logger.info("SPEECH_MscEngine", "getSessionParams ret="
				+ ret
				+ " key="
				+ key
				+ " value="
				+ result);
		return result;
	}

	@Override
	public int setSessionParams(String key, String value) {
		int ret = 0;
		// Returns 0 without calling the native side when there is no session or an argument is
		// null.
		if ((this.sessionHandle == null) || (key == null) || value == null) {
			return ret;
		}
		ret = MSC.QISRSetParam(sessionHandle, key.getBytes(), value.getBytes());
		Logger.info("SPEECH_MscEngine", "setSessionParams ret="
				+ ret
				+ " key="
				+ key
				+ " value="
				+ value);
		return ret;
	}
	
	@Override
	public int setMspParams(String key, String value) {
		// Returns -1 without a native call when an argument is null or no login has succeeded.
		int ret = -1;
		if ((key == null) || (value == null)) {
			return ret;
		}
		if (!isLoggedIn) {
			Logger.error("SPEECH_MscEngine",
					"setMspParams not login return");
			return ret;
		}

		ret = MSC.QMSPSetParam(key.getBytes(), value.getBytes());
		Logger.info("SPEECH_MscEngine", "QMSPSetParam ret=" + ret
				+ " key=" + key + " value=" + value);
		return ret;
	}

	@Override
	public boolean putText(String text, String param) {
		// Ignores both arguments and always reports success.
		return true;
	}
}
