/*
 * Runnable posted six seconds after showMusicControlFloatView. It creates the float view only if
 * none is visible and shouldShowFloatView still holds, and passes its Handler on to the new view.
 */
package zte.com.cn.driver.mode.controller;

import android.os.Handler;

import zte.com.cn.driver.mode.utils.DMLog;

class ShowFloatViewTask implements Runnable {
    final MusicFloatManager floatManager;
    final Handler handler;

    ShowFloatViewTask(MusicFloatManager floatManager, Handler handler) {
        this.floatManager = floatManager;
        this.handler = handler;
    }

    @Override
    public void run() {
        DMLog.logDebug("replay:delay 6 seconds to show float view");
        if (floatManager.floatView == null || !floatManager.floatView.isShown()) {
            // if already shown ,do notthing
            if (floatManager.shouldShowFloatView()) {
                DMLog.logDebug("create music floating view");
                floatManager.createFloatView(handler);
            }
        }
    }
}
