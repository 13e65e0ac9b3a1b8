/*
 * Runnable that scheduleMoveNaviTop posts with a one-second delay; it passes the same Handler to
 * moveToNaviTop so a float view created there can post on it.
 */
package zte.com.cn.driver.mode.controller;

import android.os.Handler;

import zte.com.cn.driver.mode.utils.DMLog;

class MoveNaviTopTask implements Runnable {
    final MusicFloatManager floatManager;
    final Handler handler;

    MoveNaviTopTask(MusicFloatManager floatManager, Handler handler) {
        this.floatManager = floatManager;
        this.handler = handler;
    }

    @Override
    public void run() {

        DMLog.logDebug("move navi top:delay 1 seconds to show float view");
        floatManager.moveToNaviTop(handler);

    }
}
