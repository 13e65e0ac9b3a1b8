/*
 * Passes voice-engine results, recognized text and handler messages to whichever music state is
 * currently set as the listener. The first listener is MusicRecognitionState, and each state later
 * replaces itself through setListener. For message 20151128 the shared player is released as well,
 * but only after the current state has handled the message.
 */
package zte.com.cn.driver.mode.processer.music;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.music.state.MusicRecognitionState;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;

public class MusicProcessor extends ProcessorHolder implements MessageDispatcher {
	@Override
	public boolean handleServiceMessage(EngineResultHolder engineResult) {
		return listener.handleServiceMessage(engineResult);
	}

	@Override
	public boolean handleText(String text) {
		DMLog.logDebug("handleBargeInResult state=" + listener + ",wakeupWord="
				+ text);
		return listener.handleText(text);
	}

	@Override
	public boolean handleResultMessage(Message msg) {
		// The state sees the message first, so on 20151128 it can stop playback and unregister its
		// receivers before the player is released below.
		boolean handled = listener.handleResultMessage(msg);

		final int what = msg.what;
		switch (what) {
		case 20151128:
			MusicPlayerManager.getInstance().release();
			break;

		}
		return handled;
	}

	public MusicProcessor(Handler messageHandler, Context contextObj) {
		super();
		// The listener is set before the player singleton is initialised, so a state exists before
		// anything is played.
		setListener(new MusicRecognitionState(messageHandler, contextObj, this));
		MusicPlayerManager.getInstance().init();
	}

}
