/*
 * Replays the radio only while RadioBargeInCommandMap.isPlaying reports an active or paused state.
 */
package zte.com.cn.driver.mode.controller.audio;

import zte.com.cn.driver.mode.controller.RadioManager;

final class PlayRadioTask implements Runnable {
	@Override
	public void run() {
		if (RadioBargeInCommandMap.isPlaying()) {
			RadioManager.getInstance().rePlay();
		}
	}
}
