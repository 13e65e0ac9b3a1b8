/*
 * Timer task that logs and finishes its transparent activity when run, which happens on the
 * Timer's own thread, not the UI thread.
 */
package zte.com.cn.driver.mode.navi.ui;

import java.util.TimerTask;

import zte.com.cn.driver.mode.utils.DMLog;

class TimeoutCloseTask extends TimerTask {

    final TransparentActivity activity;

    TimeoutCloseTask(TransparentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DMLog.logDebug("timeout close....");
        activity.finish();
    }
}
