/*
 * Task run through mapSdk.runInThread that turns the preference flags into route options and
 * starts or restarts navigation. The routed state is cleared first, so voice changes made before
 * the map reports the new route are deferred. A reset is used when navigation was already running
 * when startNaviWithOption was called.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3;

import zte.com.cn.driver.mode.navi.NaviModeState;
import zte.com.cn.driver.mode.navi.poi.AddressItem;
import zte.com.cn.driver.mode.utils.DMLog;

class StartNaviTask implements Runnable {
    final BaiduMapV3Controller controller;
    final int preference;
    final boolean returnToNav;
    final AddressItem endPoint;

    StartNaviTask(BaiduMapV3Controller controller, int preference, boolean returnToNav, AddressItem endPoint) {
        this.controller = controller;
        this.preference = preference;
        this.returnToNav = returnToNav;
        this.endPoint = endPoint;
    }

    @Override
    public void run() {
        boolean avoidCongestion = NaviModeState.isTrafficMode(preference);
        boolean natvi3D = NaviModeState.isCameraMode(preference);

        int voiceMode;
        // voiceMode is 2 when the preference has voice mode and 1 otherwise, and it is passed as
        // the third route option.
        if (NaviModeState.isVoiceMode(preference)) {
            voiceMode = 2;
        } else {
            voiceMode = 1;
        }

        controller.setRouted(false);
        if (returnToNav) {
            DMLog.logDebug("startNavi, MApplication.isNeedReturnToNav() = true");
            controller.resetNav(endPoint, avoidCongestion, natvi3D, voiceMode);
        } else {
            controller.launchNav(endPoint, avoidCongestion, natvi3D, voiceMode);
        }
    }
}
