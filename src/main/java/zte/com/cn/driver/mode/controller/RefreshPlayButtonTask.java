/*
 * Runnable posted by scheduleRefreshPlayButton that resets the float view's play or pause icon
 * after the delay.
 */
package zte.com.cn.driver.mode.controller;

class RefreshPlayButtonTask implements Runnable {
    final MusicFloatManager floatManager;

    RefreshPlayButtonTask(MusicFloatManager floatManager) {
        this.floatManager = floatManager;
    }

    @Override
    public void run() {
        floatManager.updatePlayButton();
    }
}
