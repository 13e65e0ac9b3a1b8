/*
 * Switches the owning MusicPlayerManager to repeat-one play, then broadcasts the play-state-change
 * intent and records the loop-one-song user event. The mode is set first so receivers that query
 * the manager see it.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.service.DMApplication;

class RepeatOneTask implements Runnable {
	final MusicPlayerManager owner;

	RepeatOneTask(MusicPlayerManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setPlayMode(MusicPlayerManager.PlayMode.MODE_REPEAT_ONE);
		Context context = DMApplication.getAppContext();
		Intent intent = new Intent("talletia.com.cn.drivermode.music.playStateChange");
		context.sendBroadcast(intent);
		UserEventManager.getInstance().onEvent(EventId.P_PlayMusic_LoopOneSong);
	}
}
