/*
 * Wraps the MSC native ISE calls in the IMscEngine lifecycle: initialize, sessionBegin, audio or
 * text input, endPutData, result polling, sessionEnd and unInitialize. One MSCSessionInfo instance
 * is passed to every native call, and errorCode is copied from it afterwards, so getErrorCode
 * reflects the latest call. An open session is tracked by sessionHandle being non-null, and
 * writes, text and result queries need both that handle and a successful initialize. audioEnded is
 * set by endPutData and cleared by sessionBegin, and it decides whether getResultStatus always
 * queries for a result.
 */
package com.iflytek.yd.speech.msc.impl;

import android.content.Context;

import com.iflytek.yd.config.AppConfig;
import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.logging.TimingLog;
import com.iflytek.yd.msc.MSC;
import com.iflytek.yd.msc.MSCSessionInfo;
import com.iflytek.yd.speech.msc.interfaces.IMscEngine;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;
import com.iflytek.yd.speech.msc.interfaces.MscResultStatus;

public class MscIseEngine implements IMscEngine {
	private MSCSessionInfo sessionInfo = new MSCSessionInfo();
	private MscConfig config = null;
	private String language = null;
	/**
	 * Default 20 s. It is replaced by the value passed to initialize and reused when sessionBegin
	 * has to initialize lazily.
	 */
	private int timeoutMs = 20 * 1000;
	private boolean initialized = false;
	private char[] sessionHandle = null;
	private int errorCode = 0;

	private boolean audioEnded = false;
	private byte[] result = null;

	public MscIseEngine(Context ctx) {
		config = new MscConfig(ctx);
	}

	public void setConfig(MscConfig config) {
		this.config = config;
	}
	public void setAppConfig(AppConfig appConfig) {
		if(this.config!=null){
			this.config.setAppconfig(appConfig);
		}
	}

	@Override
	public boolean initialize(String language, int timeoutMs) {
		// A second call while initialized ignores the new language and timeout and just returns
		// true.
		if (initialized) {
			TimingLog.info("SPEECH_MscIseEngine", "init msc have Inited.");

		} else {
			this.language = language;
			String params = config.getInitParam(language, timeoutMs);
			TimingLog.info("SPEECH_MscIseEngine", "init msc params= " + params);
			this.timeoutMs = timeoutMs;

			// A nonzero code leaves the engine uninitialized and calls QISEFini right away, so a
			// failed init is torn down before returning false.
			errorCode = MSC.QISEInit(params.getBytes());
			if (errorCode != 0) {
				initialized = false;
				TimingLog.info("SPEECH_MscIseEngine", "init msc error="
						+ errorCode);
				MSC.QISEFini();
			} else {
				initialized = true;
				TimingLog.info("SPEECH_MscIseEngine", "init msc result OK");
			}
		}
		return initialized;
	}

	@Override
	public void unInitialize() {
		if (initialized) {
			initialized = false;
			MSC.QISEFini();
			TimingLog.debug("SPEECH_MscIseEngine", "unInitialize OK.");
		} else {
			Logger.debug("SPEECH_MscIseEngine", "unInitialize not init.");
		}
	}

	@Override
	public boolean sessionBegin(String params, String service, int vad) {
		boolean result = false;
		// Lazily initializes with the language and timeout stored by the last initialize call; if
		// initialize was never called, language is still null.
		if (initialized || initialize(language, timeoutMs)) {
			if (params == null)
				params = "";
			String newParams = config.getSessionParam(params, vad);

			// Cleared here so that, for the new session, getResultStatus goes back to checking
			// recognition status before querying.
			audioEnded = false;

			TimingLog.debug("SPEECH_MscIseEngine", "sessionBegin enter grammar= , params= "
					+ newParams);

			sessionHandle = MSC.QISESessionBegin(newParams.getBytes(), "".getBytes(),
					sessionInfo);
			TimingLog.debug("SPEECH_MscIseEngine", "sessionBegin end: ret = "
					+ sessionInfo.getQisrErrCode());
			// Success is decided by the session info error code, not by the returned handle.
			errorCode = sessionInfo.getQisrErrCode();

			if (errorCode == 0) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void sessionEnd(String reason) {
		// reason is converted with getBytes, so a non-null reason is required whenever a session
		// is open. Afterwards the handle is set to null, which closes the session for every later
		// write or query.
		if (sessionHandle == null) {
			Logger.info("SPEECH_MscIseEngine", "sessionEnd null id.");
		} else {
			TimingLog.info("SPEECH_MscIseEngine", "sessionEnd enter reason=("
					+ reason + ")");
			MSC.QISESessionEnd(sessionHandle, reason.getBytes());

			TimingLog.info("SPEECH_MscIseEngine", "sessionEnd end");

			sessionHandle = null;
		}
	}

	@Override
	public boolean putAudioData(byte[] data, int status) {
		return writeAudio(data, status, 2);
	}

	@Override
	public boolean putText(String text, String params) {
		boolean result = false;
		if (null != sessionHandle && initialized) {
			if (text != null && text.length() > 0) {
				byte[] paramBytes = params != null ? params.getBytes() : null;
				byte[] textBytes = text.getBytes();
				// The text bytes, in the platform default charset, are copied after three fixed
				// prefix bytes; for example, "ab" gives a 5-byte buffer.
				byte[] sendBytes = new byte[textBytes.length + 3];
				sendBytes[0] = (byte) 0xef;
				sendBytes[1] = (byte) 0xbb;
				sendBytes[2] = (byte) 0xbf;
				System.arraycopy(textBytes, 0, sendBytes, 3, textBytes.length);
				TimingLog.info("SPEECH_MscIseEngine", "putText enter text=("
						+ text + ")");
				int ret = MSC.QISETextPut(sessionHandle, sendBytes, paramBytes);
				// errorCode comes from the shared session info, while the boolean result comes
				// from the native return value.
				this.errorCode = sessionInfo.getQisrErrCode();
				TimingLog.info("SPEECH_MscIseEngine", "putText end ret=" + ret);
				if(ret==0)
				{
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public boolean endPutData() {
		byte[] data = new byte[0];
		// Set before the final write so that later getResultStatus calls query results
		// unconditionally.
		audioEnded = true;
		return writeAudio(data, 0, 4);
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public int getUpTrafficFlow() {
		return getTrafficFlow("upflow\0");
	}

	@Override
	public int getDownTrafficFlow() {
		return getTrafficFlow("downflow\0");
	}
	private int getTrafficFlow(String name) {
		/* 获取上下行流量 - "upflow" / "downflow" */
		int flow = 0;
		byte[] buffer = new byte[256];
		sessionInfo.buffer = buffer;
		int ret = MSC.QISEGetParam(sessionHandle, name.getBytes(), sessionInfo);
		String result = new String(sessionInfo.buffer);
		// On a nonzero return flow stays 0; on a parse failure the method returns 0 before logging
		// the raw buffer text.
		if (ret == 0)
			try {
				flow = Integer.parseInt(result);
			} catch (Exception e) {
				Logger.error("SPEECH_MscIseEngine", "", e);
				return flow;
			}
		Logger.info("SPEECH_MscIseEngine",  name
				+ " getTrafficFlow ===" + result);
		return flow;
	}
	@Override
	public MscResultStatus getResultStatus() {
		MscResultStatus status = MscResultStatus.error;
		// While audio is still being written, a nonzero recognition status from the last write
		// reports noResult without calling the native result query. Once audio has ended, every
		// call queries.
		if (!audioEnded) {
			if (sessionInfo.getQisrRecogStatus() != 0) {
				status = MscResultStatus.noResult; // 没有result
			} else {
				Logger.info("SPEECH_MscIseEngine", "putData getResult");
				status = queryResultStatus();// 有result
			}
		} else {
			status = queryResultStatus();
		}
		return status;
	}

	@Override
	public byte[] getResult() {
		return result;
	}

	@Override
	public String getSessionParams(String key) {
		String value = "";
		if (sessionHandle == null || key == null) {
			Logger.debug("SPEECH_MscIseEngine", "getSessionId null ");
		} else {
			// The value is decoded from the whole 256-byte buffer that the native call fills; ""
			// is returned when there is no session or no key.
			byte[] buffer = new byte[256];
			sessionInfo.buffer = buffer;
			int ret = MSC.QISEGetParam(sessionHandle, key.getBytes(), sessionInfo);
			if (sessionInfo.buffer != null) {
				value = new String(sessionInfo.buffer);
			}
			Logger.info("SPEECH_MscIseEngine", "getSessionParams ret=" + ret + " key="
					+ key + " value=" + value);
		}
		return value;
	}

	@Override
	public int setSessionParams(String key, String value) {
		return 0;
	}

	@Override
	public int setMspParams(String key, String value) {
		return 0;
	}

	private MscResultStatus queryResultStatus() {
		if (!initialized) {
			return MscResultStatus.error;
		}
		MscResultStatus status = MscResultStatus.noResult;
		// Overwrites the stored result on every query, so getResult returns only the bytes from
		// the most recent query, which may be null.
		result = MSC.QISEGetResult(sessionHandle, sessionInfo);
		errorCode = sessionInfo.getQisrErrCode();
		if (errorCode == 0) {
			int rsltStatus = sessionInfo.getQisrRsltStatus();

			Logger.info("SPEECH_MscIseEngine",  "getResultAndStatus , RsltStatus is "
					+ rsltStatus);
			
			// Result status 2 maps to noResult, and 0 maps to hasResult when bytes came back.
			// Status 5 maps to resultOver, and any other code keeps the default noResult.
			switch (rsltStatus) {
			case 2:
				status = MscResultStatus.noResult;
				break;
			case 0:
				if (result == null) {
					status = MscResultStatus.noResult;
				} else {
					status = MscResultStatus.hasResult;
				}
				break;
			case 5:
				status = MscResultStatus.resultOver;
				break;
			default:
				break;
			}
		} else {
			// A nonzero error code returns error regardless of the result status.
			Logger.info("SPEECH_MscIseEngine", "getResultAndStatus: error errorcode is "
					+ errorCode);
			status = MscResultStatus.error;
		}
		return status;
	}

	private boolean writeAudio(byte[] data, int audioLen, int audioStatus) {
		boolean result = false;
		// Without an open session and a successful initialize, nothing is written, false is
		// returned and errorCode is left unchanged.
		if ((sessionHandle != null) && initialized) {
			Logger.debug("SPEECH_MscIseEngine", "QISEAudioWrite begin");
			int ret = MSC.QISEAudioWrite(sessionHandle, data, audioLen,
					audioStatus, sessionInfo);
			Logger.debug("SPEECH_MscIseEngine", "QISEAudioWrite end ret=" + ret);
			this.errorCode = sessionInfo.getQisrErrCode();
			if (ret == 0) {
				result = true;
			}
		}
		return result;

	}
	
}
