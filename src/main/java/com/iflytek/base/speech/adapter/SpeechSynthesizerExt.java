/*
 * Wraps a SpeechSynthesizer from SpeechFactory in a process-wide singleton that checks
 * VerifyUtil.verifyAuth before each public call and forwards engine callbacks to one registered
 * TtsListener. Setters for speed, volume, role, engine type and stream write into a shared Bundle,
 * and startSpeak hands that Bundle to the engine with this object as the callback, so settings
 * must be made before startSpeak to reach that utterance. When verification fails, calls report an
 * Error with code 802001 to the listener, if one is set, and leave the engine alone. Engine
 * progress, start, completion and interruption callbacks become onProgress, onStart, onEnd and
 * onError on the listener.
 */
package com.iflytek.base.speech.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.iflytek.base.log.TtsFileLog;
import com.iflytek.base.speech.factory.SpeechFactory;
import com.iflytek.base.speech.impl.SpeechSynthesizer;
import com.iflytek.base.speech.interfaces.ISynthesizerListener;
import com.iflytek.yd.logging.Logger;

public class SpeechSynthesizerExt implements ISynthesizerListener
{
	private final static String TAG = "SpeechSynthesizerExt";

	/**
	 * Created by the first getInstance call; Context arguments passed to later calls are ignored.
	 */
	private static SpeechSynthesizerExt mInstance = null;

	/**
	 * Application context taken from the first caller and used for every verifyAuth check.
	 */
	private Context mCtx = null;

	/**
	 * Created with new Handler(), so it is bound to the looper of the thread that first called
	 * getInstance; initTtsEngine posts its delayed readiness check here.
	 */
	private Handler mHandler;

	/**
	 * Parameters collected by the setters; values persist across utterances until a setter
	 * overwrites them.
	 */
	private Bundle mBundle;

	/**
	 * Only one listener is held; initTtsEngine and registerTtsListener both replace it.
	 */
	TtsListener mTtsListenerExt;

	SpeechSynthesizer mTtsEngine;

	private SpeechSynthesizerExt(Context context)
	{
		mCtx = context.getApplicationContext();
		mHandler = new Handler();
		mBundle = new Bundle();
		mTtsEngine = ((SpeechSynthesizer) SpeechFactory.createSpeechSynthesizer(context));
	}

	public static synchronized SpeechSynthesizerExt getInstance(Context context)
	{
		if (mInstance == null)
			mInstance = new SpeechSynthesizerExt(context);
		return mInstance;
	}

	/**
	 * Stores the listener, then either reports 802001 at once or schedules a readiness check 50 ms
	 * later on mHandler that reports 802210 if the engine is still not ready. Nothing is reported
	 * when the engine is ready.
	 */
	public void initTtsEngine(TtsListener initListener, Intent intent)
	{
		Logger.info("SpeechSynthesizerExt", "initTtsEngine begin");
		this.mTtsListenerExt = initListener;
		if (!VerifyUtil.verifyAuth(mCtx))
		{
			if (this.mTtsListenerExt != null)
			{
				Error error = new Error();
				error.code = "802001";
				this.mTtsListenerExt.onError(error);
			}
		}
		else
		{
			this.mHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					// isTtsEngineReady runs verifyAuth again, so if verification fails by then the
					// listener gets 802001 from that call and then 802210 from here.
					if ((SpeechSynthesizerExt.this.mTtsListenerExt != null) && (!SpeechSynthesizerExt.this.isTtsEngineReady()))
					{
						Error error = new Error();
						error.code = "802210";
						SpeechSynthesizerExt.this.mTtsListenerExt.onError(error);
					}
				}

			}
			, 50L);
		}
	}

	public void setSpeechLogOpen(boolean flag)
	{
		if (!VerifyUtil.verifyAuth(mCtx))
		{
			if (mTtsListenerExt != null)
			{
				Error error = new Error();
				error.code = "802001";
				mTtsListenerExt.onError(error);
			}
		}
		else
		{
			TtsFileLog.setEnabled(flag);
		}
	}

	public void registerTtsListener(TtsListener ttslistener)
	{
		Logger.info("SpeechSynthesizerExt", "registerTtsListener begin");
		this.mTtsListenerExt = ttslistener;
	}

	/**
	 * Returns false after reporting 802001 when verification fails, false when there is no engine,
	 * and otherwise the engine's own isReady result.
	 */
	public boolean isTtsEngineReady()
	{
		boolean flag;
		flag = false;
		Logger.info("SpeechSynthesizerExt", "isTtsEngineReady");
		if (!VerifyUtil.verifyAuth(mCtx))
		{
			if (mTtsListenerExt != null)
			{
				Error error = new Error();
				error.code = "802001";
				mTtsListenerExt.onError(error);
			}
		}
		else
		if (mTtsEngine != null)
			flag = mTtsEngine.isReady();

		return flag;
	}

	/**
	 * The stream type is stored under "stream" by setAudioType, which verifies again, before speak
	 * runs with this object as callback so results come back through the onXxxCallBack methods
	 * below.
	 */
	public void startSpeak(String text, int streamType)
	{
		if (!VerifyUtil.verifyAuth(mCtx))
		{
			if (mTtsListenerExt != null)
			{
				Error error = new Error();
				error.code = "802001";
				mTtsListenerExt.onError(error);
			}
		}
		else
		{
			setAudioType(streamType);
			Logger.info("SpeechSynthesizerExt", "startSpeak begin, text is " + text + ", streamType  is " + streamType);
			mTtsEngine.speak(text, mBundle, this);
		}
	}

	/**
	 * Returns false after reporting 802001 when verification fails.
	 */
	public boolean isSpeaking()
	{
		boolean flag;
		if (!VerifyUtil.verifyAuth(mCtx))
		{
			if (mTtsListenerExt != null)
			{
				Error error = new Error();
				error.code = "802001";
				mTtsListenerExt.onError(error);
			}
			flag = false;
		} else
		{
			flag = mTtsEngine.isSpeaking(this);
		}
		return flag;
	}

	/**
	 * Uses forceStopSpeak, which takes no callback, whereas stopSpeak passes this object to the
	 * engine.
	 */
	public void cancelSpeak()
	{
		if (!VerifyUtil.verifyAuth(mCtx))
		{
			if (mTtsListenerExt != null)
			{
				Error error = new Error();
				error.code = "802001";
				mTtsListenerExt.onError(error);
			}
		}
		else
		{
			mTtsEngine.forceStopSpeak();
		}
	}

	public void stopSpeak()
	{
		if (!VerifyUtil.verifyAuth(mCtx))
		{
			if (mTtsListenerExt != null)
			{
				Error error = new Error();
				error.code = "802001";
				mTtsListenerExt.onError(error);
			}
		}
		else
		{
			mTtsEngine.stopSpeak(this);
		}
	}

	/**
	 * The Bundle reaches the engine only through startSpeak, so a new speed applies from the next
	 * startSpeak.
	 */
	public void setSpeed(int speed)
	{
		if (!VerifyUtil.verifyAuth(mCtx))
		{
			if (mTtsListenerExt != null)
			{
				Error error = new Error();
				error.code = "802001";
				mTtsListenerExt.onError(error);
			}
		}
		else
		{
			mBundle.putInt("speed", speed);
		}
	}

	public void setVolume(int volume)
	{
		if (!VerifyUtil.verifyAuth(mCtx))
		{
			if (mTtsListenerExt != null)
			{
				Error error = new Error();
				error.code = "802001";
				mTtsListenerExt.onError(error);
			}
		}
		else
		{
			mBundle.putInt("volume", volume);
		}
	}

	public void setRole(String strRole)
	{
		if (!VerifyUtil.verifyAuth(mCtx))
		{
			if (mTtsListenerExt != null)
			{
				Error error = new Error();
				error.code = "802001";
				mTtsListenerExt.onError(error);
			}
		}
		else
		{
			mBundle.putString("role", strRole);
		}
	}

	private void setAudioType(int speakMode)
	{
		if (!VerifyUtil.verifyAuth(mCtx))
		{
			if (mTtsListenerExt != null)
			{
				Error error = new Error();
				error.code = "802001";
				mTtsListenerExt.onError(error);
			}
		}
		else
		{
			mBundle.putInt("stream", speakMode);
			Logger.debug("SpeechSynthesizerExt", "setAudioType, speakMode is " + speakMode);
		}
	}

	public void setLanguage(String language)
	{
		if (!VerifyUtil.verifyAuth(mCtx))
		{
			if (mTtsListenerExt != null)
			{
				Error error = new Error();
				error.code = "802001";
				mTtsListenerExt.onError(error);
			}
		}
	}

	public void setEngineType(String strEngineType)
	{
		if (!VerifyUtil.verifyAuth(mCtx))
		{
			if (mTtsListenerExt != null)
			{
				Error error = new Error();
				error.code = "802001";
				mTtsListenerExt.onError(error);
			}
		}
		else
		{
			mBundle.putString("tts_engine_type", strEngineType);
		}
	}

	public void destroy()
	{
	}

	@Override
	public void onProgressCallBack(int pos)
	{
		Logger.debug("SpeechSynthesizerExt", "onProgressCallBack, pos is " + pos);
		if (mTtsListenerExt != null)
			mTtsListenerExt.onProgress(pos);
	}

	@Override
	public void onPlayBeginCallBack()
	{
		Logger.debug("SpeechSynthesizerExt", "onPlayBeginCallBack begin");
		if (mTtsListenerExt != null)
			mTtsListenerExt.onStart();
	}

	/**
	 * Pause and resume are only logged; the listener gets no event for them.
	 */
	@Override
	public void onPlayPauseCallBack()
	{
		Logger.debug("SpeechSynthesizerExt", "onPlayPauseCallBack begin");
	}

	@Override
	public void onPlayResumeCallBack()
	{
		Logger.debug("SpeechSynthesizerExt", "onPlayResumeCallBack begin");
	}

	/**
	 * Error code 0 is reported as onEnd, any other value as onError.
	 */
	@Override
	public void onPlayCompletedCallBack(int errorCode)
	{
		Logger.debug("SpeechSynthesizerExt", "onPlayCompletedCallBack errorCode is " + errorCode);
		if (mTtsListenerExt != null)
			if (errorCode == 0)
			{
				mTtsListenerExt.onEnd();
			} else
			{
				Error error = new Error();
				mTtsListenerExt.onError(error);
			}
	}

	/**
	 * Interruption is reported as onEnd, the same event as a normal completion.
	 */
	@Override
	public void onInterruptedCallback()
	{
		Logger.debug("SpeechSynthesizerExt", "onInterruptedCallback begin");
		if (mTtsListenerExt != null)
			mTtsListenerExt.onEnd();
	}
}
