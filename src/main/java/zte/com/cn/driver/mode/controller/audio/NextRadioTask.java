/*
 * Skips to the next station only while RadioBargeInCommandMap.isPlaying reports an active or
 * paused radio.
 */
package zte.com.cn.driver.mode.controller.audio;

import zte.com.cn.driver.mode.controller.RadioManager;

final class NextRadioTask implements Runnable {
	@Override
	public void run() {
		if (RadioBargeInCommandMap.isPlaying()) {
			RadioManager.getInstance().playNextRadio();
		}
	}
}
