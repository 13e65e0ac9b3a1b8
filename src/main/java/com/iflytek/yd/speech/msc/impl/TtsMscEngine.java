/*
 * Drives MSC text-to-speech synthesis for one text at a time. speak opens a session, initializing
 * the engine on first use, then sends the text. It then polls audio chunks to the listener until
 * synthesis completes, stop is requested, an error appears or the listener declines. One
 * MSCSessionInfo carries the native status and error code between steps, and speak returns that
 * error code. stop and destory only set the stopped flag, which the loops poll; destory then waits
 * for speak's endSession to clear sessionHandle before shutting the engine down.
 */
package com.iflytek.yd.speech.msc.impl;

import android.os.SystemClock;

import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.logging.TimingLog;
import com.iflytek.yd.msc.MSC;
import com.iflytek.yd.msc.MSCSessionInfo;
import com.iflytek.yd.speech.msc.interfaces.IMscTtsEngine;
import com.iflytek.yd.speech.msc.interfaces.IMscTtsListener;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;

import java.io.UnsupportedEncodingException;

public class TtsMscEngine implements IMscTtsEngine {

	private char[] sessionHandle;
	private MSCSessionInfo sessionInfo = new MSCSessionInfo();
	private boolean initialized;
	/**
	 * Written by stop and destory and read by speak and pumpAudio, which check it between native
	 * calls to end work early.
	 */
	private boolean stopped = false;
	/**
	 * Holds the language given to the constructor and is passed as the key for both init and
	 * session parameters.
	 */
	private String sessionKey = "";
	private int timeoutMs = 10 * 1000;
	private MscConfig config;

	public TtsMscEngine(String language, int timeoutMs, MscConfig config) {
		sessionKey = language;
		this.timeoutMs = timeoutMs;
		this.config = config;
	}

	@Override
	public void stop() {
		Logger.error("SPEECH_TtsMscEngine", "stop");
		this.stopped = true;
	}

	@Override
	public void destory() {
		TimingLog.debug("SPEECH_TtsMscEngine", "destory into");
		stopped = true;

		int sleepWait = 0;
		// Waits for an in-progress speak to reach endSession, which nulls sessionHandle. sleepWait
		// is checked after each 50 ms sleep and breaks once it passes 100, that is after 101
		// sleeps or about 5.05 s.
		while (true) {
			if (sessionHandle == null) {
				break;
			}
			sleepWait++;
			SystemClock.sleep(50);
			// 最多等待5秒，如果等待超过此时间还无法结束，认为异常
			if (sleepWait > 100) {
				break;
			}
			TimingLog.debug("SPEECH_TtsMscEngine", "destory wait ok.");
		}
		// Runs after the wait whether or not the session handle was cleared.
		if (initialized) {
			initialized = false;
			finiEngine();
		}

	}

	/**
	 * synchronized, so only one synthesis runs per instance at a time. Each failed step ends the
	 * session before returning.
	 */
	@Override
	public synchronized int speak(String text,
			IMscTtsListener listener, int ssm) {
		int errCode = 0;
		// Cleared on entry so a stop from an earlier call does not cancel this one. A stop
		// arriving during startSession or putText is caught by the checks right after them.
		stopped = false;
		if (startSession(ssm) == false  || stopped) {
			// The code comes from the shared session info, where initEngine and putText record
			// failures. An empty text fails without recording one, so whatever code was already
			// held is returned.
			errCode = sessionInfo.getQttsErrCode();
			endSession();
			return errCode;
		}

		if (putText(text) == false || stopped) {
			errCode = sessionInfo.getQttsErrCode();
			endSession();
			return errCode;
		}
		if (pumpAudio(listener) == false) {

			errCode = sessionInfo.getQttsErrCode();
		}
		// Traffic is read while the session handle is still open, before endSession clears it.
		int downflow = getDownFlow();
		int upflow = getUpFlow();
		if (listener != null) {
			listener.onLastTrafficFlow(upflow, downflow);
		}
		
		endSession();

		return errCode;
	}

	private void initEngine() {
		// With no config the engine stays uninitialized, so startSession returns false and speak
		// reports the recorded code.
		if(config==null){
			Logger.error("SPEECH_TtsMscEngine", "QTTSInit config null");
			// Recorded in sessionInfo, as putText does, so speak returns it (AisoundEngine's code for no config).
			sessionInfo.setErrorCode(800042);
			return ;
		}
		String initParams = config.getInitParam(sessionKey, timeoutMs);
		Logger.debug("SPEECH_TtsMscEngine", "QTTSInit params = " + initParams);
		int errorCode = MSC.QTTSInit(initParams.getBytes());
		if (errorCode == 0) {
			Logger.debug("SPEECH_TtsMscEngine", "QTTSInit end ");
			initialized = true;
		} else {
			Logger.error("SPEECH_TtsMscEngine", "QTTSInit error=" + errorCode);
			sessionInfo.setErrorCode(errorCode);
			initialized = false;
		}
	}

	private boolean startSession(int ssmflag) {
		boolean result = false;
		if (initialized ==false)// 如果还没有初始化则进行初始化
		{
			initEngine();
		}

		if (initialized) {
			String params = config.getSessionParam(sessionKey, timeoutMs);
			String perParams = getSsmParam(ssmflag);
			// The ssm flag is appended as one more comma-separated setting; for example, any
			// nonzero flag adds ",ssm=1" after the session params.
			params = params + "," + perParams;
			Logger.debug("SPEECH_TtsMscEngine", "QTTSSessionBegin params=" + params);
			sessionHandle = MSC.QTTSSessionBegin(params.getBytes(), sessionInfo);
			result = true;
			// result ends up true only when a handle came back and the session info reports no
			// error.
			if (sessionHandle != null && sessionInfo.getQttsErrCode() == 0) {
				Logger.debug("SPEECH_TtsMscEngine", "QTTSSessionBegin end");
			} else {
				result = false;
				Logger.error("SPEECH_TtsMscEngine",
						"QTTSSessionBegin Error =" + sessionInfo.getQttsErrCode());
			}
		}
		return result;
	}

	private boolean putText(String text) {
		if(text == null || text.length() == 0){
			return false;
		}
		
		boolean result = true;
		int errorCode = 0;
		byte[] params = null;
		try {
			// The text is encoded as GB2312 before QTTSTextPut. If the encoding throws, nothing is
			// sent and errorCode stays 0, so true is returned.
			params = text.getBytes("GB2312");
			errorCode = MSC.QTTSTextPut(sessionHandle, params);
			Logger.debug("SPEECH_TtsMscEngine", "QTTSTextPut Error Code = " + errorCode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (errorCode != 0) {
			sessionInfo.setErrorCode(errorCode);
		}

		if (errorCode != 0) {
			result = false;
		}
		return result;

	}

	private boolean pumpAudio(IMscTtsListener listener) {
		boolean result = false;
		byte[] soundBuffer;
		int audioPos;
		// Resetting the status to 0 keeps a completed status from an earlier session from ending
		// the loop before any audio is fetched.
		this.sessionInfo.setQttsSynthStatus(0);
		while (true) {
			if (sessionInfo.getQttsSynthStatus() == 2 || stopped) {// 合成完毕或者合成被停止
				break;
			}

			if (sessionInfo.getQttsErrCode() != 0 ) { // 合成错误
				break;
			}
			// Each pass fetches one chunk and then sleeps 40 ms, so chunks are polled at most
			// about 25 times per second.
			soundBuffer = MSC.QTTSAudioGet(sessionHandle, sessionInfo);
			if (soundBuffer != null && listener!=null && stopped==false) {
				audioPos = getAudioPos();
				boolean ret = false;
				// A listener that throws is treated like one that returns false, and the loop
				// ends.
				try {
					ret = listener.onAudioGet(soundBuffer,
							audioPos);
				} catch (Exception e) {
					Logger.debug("SPEECH_TtsMscEngine", "AudioGet onAudioGet", e);
				}
				if (ret == false) {
					Logger.debug("SPEECH_TtsMscEngine", "AudioGet onAudioGet false");
					break;
				}
			}

			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Success needs all three conditions: completed status, no stop and no error. A listener
		// that declined early gives false even with error code 0.
		if (sessionInfo.getQttsSynthStatus() == 2 && stopped==false &&
				sessionInfo.getQttsErrCode() == 0) {
			result = true; // 合成成功
		} else {
			Logger.debug("SPEECH_TtsMscEngine", "AudioGet Error="+sessionInfo.getQttsErrCode());
		}

		return result;
	}

	/**
	 * Reads the audio position that follows '=' in the session's audio info.
	 */
	private int getAudioPos() {
		// Any failure, such as non-numeric text, returns 0. With no '=' present, indexOf gives -1,
		// so the whole string is parsed; "pos=120" yields 120.
		int audioPos = 0;
		String audioinfo = "";
		try {
			char[] temp = MSC.QTTSAudioInfo(sessionHandle);
			audioinfo = new String(temp);
			String beginposString = audioinfo.substring(audioinfo.indexOf('=') + 1);
			if (beginposString != null) {
				audioPos = Integer.parseInt(beginposString.trim());
			}
		} catch (Exception e) {
			Logger.error("SPEECH_TtsMscEngine", "getAudioPos Exception String:" + audioinfo);
		}
		return audioPos;
	}

	private boolean endSession() {
		boolean result = true;
		if (sessionHandle != null) {
			Logger.debug("SPEECH_TtsMscEngine", "QTTSSessionEnd into");
			int errorCode = MSC.QTTSSessionEnd(sessionHandle, null);
			if (errorCode != 0) {
				Logger.debug("SPEECH_TtsMscEngine", "QTTSSessionEnd Error Code = " + errorCode);
			} else {
				Logger.debug("SPEECH_TtsMscEngine", "QTTSSessionEnd end");
			}
			// The handle is cleared even when QTTSSessionEnd fails, which is what lets destory's
			// wait finish.
			sessionHandle = null;
			if (errorCode != 0) {
				result = false;
			}
		}
		return result;
	}

	private boolean finiEngine() {
		Logger.debug("SPEECH_TtsMscEngine", "QTTSFini begin");
		int errorCode = MSC.QTTSFini();
		if (errorCode != 0) {
			Logger.debug("SPEECH_TtsMscEngine", "QTTSFini Error Code = " + errorCode);
		} else {
			Logger.debug("SPEECH_TtsMscEngine", "QTTSFini end");
		}
		if (errorCode != 0) {
			return false;
		}
		return true;
	}

	private String getSsmParam(int ssmflag) {
		if (ssmflag == 0) {
			return "ssm=0";
		}
		return "ssm=1";
	}

	public int getUpFlow() {
		return getTrafficFlow("upflow\0");
	}

	public int getDownFlow() {
		return getTrafficFlow("downflow\0");
	}

	private int getTrafficFlow(String name) {
		/* 获取上下行流量 - "upflow" / "downflow" */
		int flow = 0;
		byte[] buffer = new byte[256];
		sessionInfo.buffer = buffer;
		int ret = MSC.QTTSGetParam(sessionHandle, name.getBytes(), sessionInfo);
		// trim strips the zero bytes padding the 256-byte buffer, so parseInt sees only the
		// digits. A nonzero return leaves flow at 0.
		String result = new String(sessionInfo.buffer).trim();
		if (ret == 0)
			try {
				flow = Integer.parseInt(result);
			} catch (Exception e) {
				Logger.error("SPEECH_TtsMscEngine", "", e);
				return flow;
			}
		Logger.info("SPEECH_TtsMscEngine",  name
				+ " getTrafficFlow ===" + result);
		return flow;
	}
}
