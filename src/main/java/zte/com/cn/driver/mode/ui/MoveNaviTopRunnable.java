package zte.com.cn.driver.mode.ui;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NaviWakeupHelper;

/**
 * Posted by HomeActivity after it gains focus: while a navigation runs and the home screen still
 * has focus, the map is brought back to the front.
 */
class MoveNaviTopRunnable implements Runnable {
    final HomeActivity activity;

    MoveNaviTopRunnable(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void run() {
        boolean navigating = NaviModule.getInstance(activity.getApplicationContext()).isNavigating();
        DMLog.logDebug("MoveNaviTopRunnable: navigating=" + navigating);
        // Focus is checked when this runs, not when it was posted: if the user left the home
        // screen meanwhile, the map does not come forward.
        if (navigating && activity.hasWindowFocus()) {
            NaviWakeupHelper.moveNaviToTop(activity.getApplicationContext());
        }
    }
}
