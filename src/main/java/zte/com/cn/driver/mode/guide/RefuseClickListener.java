/*
 * Handles refusal on the consent screen: it re-enables the keyguard, closes the screen and kills
 * the app's process, so no preference is written.
 */
package zte.com.cn.driver.mode.guide;

import android.os.Process;
import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;

class RefuseClickListener implements View.OnClickListener {
    final PermissionConfirmActivity activity;

    RefuseClickListener(PermissionConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        if (activity.screenLock != null) {
            activity.screenLock.reenableKeyguard();
            // Nulling the field stops other exit paths from re-enabling the keyguard again.
            activity.screenLock = null;
        }
        activity.finish();
        DMLog.logDebug("KILL PROCESS");
        Process.killProcess(Process.myPid());
    }
}
