/*
 * Adapts the iFlytek SpeechSynthesizerExt to the app's BaseTtsEngine contract as a process-wide
 * singleton. initTtsEngine obtains the SDK synthesizer and passes it an internal TtsListener. Its
 * init, start and end callbacks are turned into handler messages and reach the registered
 * BaseTtsListener on the thread that built the engine, while errors are forwarded directly.
 * startSpeak strips tags and markup symbols before speaking, and the isCancelSpeak flag, set by
 * cancelSpeak and cleared by startSpeak, destroy or the next onEnd, suppresses the end report of a
 * cancelled utterance. Speaking, stopping, cancelling and the setters only log a warning until
 * initTtsEngine has created the synthesizer.
 */
package com.talletia.halo.engine.ifly;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.base.speech.adapter.SpeechSynthesizerExt;
import com.iflytek.base.speech.adapter.TtsListener;
import com.talletia.halo.engine.base.BaseTtsEngine;
import com.talletia.halo.engine.base.BaseTtsListener;
import com.talletia.halo.log.SuperLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 语音合成引擎.
 *
 */
public class IflyTtsEngine extends BaseTtsEngine {
	private static final String TAG = "IFlyTtsEngine";
	
	private Context mContext;
	/**
	 * Null until initTtsEngine; every method below that uses it checks for null first.
	 */
	private SpeechSynthesizerExt mTts = null;
	/**
	 * Made in the constructor with the no-argument Handler constructor, so it binds to the Looper
	 * of the thread that first calls getInstance; that thread needs a Looper, and all INITED,
	 * START and END callbacks run on it.
	 */
	private TtsHandler mTtsHandler = null;
	/**
	 * Replaced by both initTtsEngine and registListener; onError and TtsHandler dereference it
	 * without a null check.
	 */
	BaseTtsListener mBaseTtsListener = null;
	private static IflyTtsEngine instance = null;

	protected IflyTtsEngine(Context context) {
		SuperLog.d("IflyTtsEngine","called");
		mContext = context;
		mTtsHandler = new TtsHandler();
	}
	
	/**
	 * Lazily creates the single instance; context and engineType have no effect after the first
	 * call.
	 */
	public static IflyTtsEngine getInstance(Context context, String engineType) {
		SuperLog.d("getInstance","called");
		if (null == instance) {
			instance = new IflyTtsEngine(context);
		}
		return instance;
	}

	@Override
	public boolean initTtsEngine(BaseTtsListener baseTtsListener, String assetPath) {
		SuperLog.d("initEngine","called");
		mBaseTtsListener = baseTtsListener;

		// Fetches the SDK's own instance and initialises it with the internal listener; true is
		// returned at once, and readiness is announced later through onInited.
		mTts = SpeechSynthesizerExt.getInstance(mContext);
		mTts.initTtsEngine(mTtsListener, null);
		return true;
	}

	@Override
	public void registListener(BaseTtsListener baseTtsListener) {
		SuperLog.d("registListener","called");
		mBaseTtsListener = baseTtsListener;	
	}

	@Override
	public boolean isTtsEngineReady() {
		SuperLog.d("isTtsEngineReady","called");	
		// Before initTtsEngine there is no engine, so it is not ready.
		if (mTts == null) {
			SuperLog.w("isTtsEngineReady", "Warning!!! isTtsEngineReady() no process, because null obj");
			return false;
		}
		return mTts.isTtsEngineReady();
	}

	@Override
	public void startSpeak(String text, int speakMode, boolean isDualPlay) {
		SuperLog.d("startSpeak","called , text: " + text + " speakMode: " + speakMode + " isDualPlay: " + isDualPlay);	
		if(mTts == null){
			SuperLog.w("startSpeak", "Warning!!! mTts=null");
			return;
		}
		
		// ESC character that prefixes the engine's text-normalization tags
		Character esc = (char)27;
		String tag1 = "\\tn=lastname\\";
		// Only the ESC-prefixed forms of the lastname and normal tags are removed, while the
		// number and phone tags are matched without ESC.
		String tag2 = esc.toString() + tag1;
		
		String tag3 = "\\tn=normal\\";
		String tag4 = esc.toString() + tag3;
		
		String tag5 = "\\tn=number\\";
		
		String tag6 = "\\tn=phone\\";
		
		if (text.contains(tag6)) {
		
		}
		
		SuperLog.d("startspeak", "before replace, text=" + text);
		
		// Tags go first because they contain '=', which a later replacement deletes, after which
		// the tag text could no longer match; for example "\tn=number\42" becomes "42".
		text = text.replace(tag2, "");
		text = text.replace(tag4, "");
		text = text.replace(tag5, "");
		text = text.replace(tag6, "");
		// Markup symbols, including the lenticular brackets U+3010 and U+3011, are removed one by
		// one; for example "<10%>" becomes "10".
		text = text.replace(">", "");
		text = text.replace("=", "");
		text = text.replace("+", "");
		text = text.replace("<", "");
		text = text.replace("$", "");
		text = text.replace("\u3010", "");
		text = text.replace("\u3011", "");
		text = text.replace("%", "");
		text = text.replace("@", "");

		SuperLog.d("startspeak", "after replace, text=" + text);
		
		// Clears any cancel mark left over, so the end of this new utterance is reported.
		setCancelSpeak(false);
		mTts.startSpeak(text, speakMode);	
	}
	
	private String handlePhonNumber(String text) {
		Pattern p = Pattern.compile("[^0-9]");  
		Matcher m = p.matcher(text);
		String numStr = m.replaceAll("");
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < numStr.length(); i++) {
			sb.append(numStr.charAt(i));
			sb.append(" ");
		}
		
		return text.replaceAll(numStr, sb.toString());
	}

	@Override
	public void stopSpeak() {
		SuperLog.d("stopSpeak","called");
		// Does nothing unless the SDK reports speech in progress.
		if (mTts == null || !isSpeaking()) {
			SuperLog.w("stopSpeak", "Warning!!!  stopSpeak no process, because null obj or not speaking");
			return;
		}	
		mTts.stopSpeak();
	}

	@Override
	public void cancelSpeak() {
		SuperLog.d("cancelSpeak","called");	
		if (mTts == null || !isSpeaking()) {
			SuperLog.w("cancelSpeak", "Warning!!! cancelSpeak() no process, because null obj or not speaking");
			return;
		}
		// Set before the SDK call, so an onEnd arriving for the cancelled utterance sees it and
		// skips MSG_TTS_END.
		setCancelSpeak(true);
		mTts.cancelSpeak();
	}

	@Override
	public boolean isSpeaking() {
		if(mTts == null) {
			SuperLog.w("isSpeaking","Warning!!! isSpeaking() no process, because null obj");
			return false;
		}
		boolean ret = mTts.isSpeaking();
		SuperLog.d("isSpeaking", "called , isSpeaking() = " + ret);
		return ret;
	}

	@Override
	public void setSpeed(int speed) {
		SuperLog.d("setSpeed", "called , speed = " + speed);
		if(mTts == null) {
			SuperLog.w("setSpeed","Warning!!! setSpeed() no process, because null obj");
		} else {
			mTts.setSpeed(speed);
		}
	}

	@Override
	public void setVolume(int volume) {
		SuperLog.d("setVolume", "called , volume = " + volume);	
		if(mTts == null) {
			SuperLog.w("setVolume","Warning!!! setVolume() no process, because null obj");
		}else {
			mTts.setVolume(volume);
		}
	}

	@Override
	public void setRole(String realName) {
		SuperLog.d("setRole","called , role = " + realName);	
		if(mTts == null) {
			SuperLog.w("setRole","Warning!!! setRole no process, because null obj");
		} else {
			mTts.setRole(realName);
		}
	}

	@Override
	public void setLanguage(String language) {
		SuperLog.d("setLanguage","called , language = " + language);	
		if(mTts == null) {
			SuperLog.w("setLanguage","Warning!!! setLanguage no process, because null obj");
		} else {
			mTts.setLanguage(language);
		}		
	}

	@Override
	public void destroy() {
		SuperLog.d("destroy","called");
		// Only clears the cancel mark; the SDK synthesizer and the singleton are kept.
		setCancelSpeak(false);
	}

	/**
	 * onInited, onStart and onEnd are posted through mTtsHandler instead of calling
	 * mBaseTtsListener directly, which moves them onto the handler's thread.
	 */
	private TtsListener mTtsListener = new TtsListener() {
		@Override
		public void onProgress(int progress) {
			//播放进度通知 tts已经播放到第几个字符
			SuperLog.d("TtsListener", "onProgress", "called , pos="+progress);
		}

		@Override
		public void onStart() {
			//开始播放通知 tts进入播放状态
			SuperLog.d("TtsListener", "onStart", "called");
			sendTtsMsg(IflyDefine.MSG_TTS_START);
		}

		@Override
		public void onEnd() {
			//结束播放通知 tts播放结束
			SuperLog.d("TtsListener", "onEnd", "called");
			// The flag is consumed here, so only the first end after a cancel is dropped and the
			// next utterance reports normally.
			if(isCancelSpeak()) {        //cancel speak结果不上报Halo
				setCancelSpeak(false);
			}else {
				sendTtsMsg(IflyDefine.MSG_TTS_END);
			}
		}

		@Override
		public void onError(com.iflytek.base.speech.adapter.Error error) {
			//错误通知 tts合成播放过程出现的错误
			SuperLog.w("TtsListener", "onError", "called");
			SuperLog.w("TtsListener", "onError", "code = "+error.code);
			SuperLog.w("TtsListener", "onError", "msg = "+error.msg);
			SuperLog.w("TtsListener", "onError", "describeContents = "+error.describeContents());
			// Unlike the other events this runs on the SDK callback thread, and the SDK code and
			// message are only logged; the listener always receives 6999.
			mBaseTtsListener.onTtsError(6999);
		}

		@Override
		public void onInited() {
			//引擎初始化完成通知 tts初始化完成
			SuperLog.d("TtsListener", "onInited", "called");
			sendTtsMsg(IflyDefine.MSG_TTS_INITED);
		}
	};

	/**
	 * Posts an empty message whose what field holds one of the MSG_TTS codes, handled later by
	 * TtsHandler.
	 */
	final void sendTtsMsg(int msg) {
		SuperLog.d("sendTtsMsg", "called , message = " + msg);
		Message message = mTtsHandler.obtainMessage();
		message.what = msg;
		mTtsHandler.sendMessage(message);
	}
	
	/**
	 * True from cancelSpeak until the next onEnd, startSpeak or destroy.
	 */
	private boolean isCancelSpeak = false;
    public boolean isCancelSpeak() {
    	SuperLog.d("isCancelSpeak", "called , isCancelSpeak = " + isCancelSpeak);
    	return isCancelSpeak;
	}

	public void setCancelSpeak(boolean onoff) {
		SuperLog.d("setCancelSpeak", "called , onoff = " + onoff);
		isCancelSpeak = onoff;
	}
	
	private class TtsHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Codes other than the three MSG_TTS values fall to default and are only logged.
			switch (msg.what) {
				case IflyDefine.MSG_TTS_INITED:
					SuperLog.i("TtsHandler", "handleMessage", "IflyDefine.MSG_TTS_INITED(" + IflyDefine.MSG_TTS_INITED + ")");
					mBaseTtsListener.onTtsInited();
					break;
	
				case IflyDefine.MSG_TTS_START:
					SuperLog.i("TtsHandler", "handleMessage", "IflyDefine.MSG_TTS_START(" + IflyDefine.MSG_TTS_START + ")");
					mBaseTtsListener.onTtsStart();
					break;
				case IflyDefine.MSG_TTS_END:
					SuperLog.i("TtsHandler", "handleMessage", "IflyDefine.MSG_TTS_END(" + IflyDefine.MSG_TTS_END + ")");
					mBaseTtsListener.onTtsEnd();
					break;
	
				default:
					SuperLog.i("TtsHandler", "handleMessage", "default(" + msg.what + ")");
					break;
			}
		}
	}	
}
