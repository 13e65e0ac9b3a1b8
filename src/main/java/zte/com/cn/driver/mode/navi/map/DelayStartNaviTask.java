/*
 * Timer task that starts navigation later on the timer's thread: when NaviModule reports
 * isAmapActive it first calls ServiceUtils.waitForWakeup with 4000 ms, then passes its stored
 * launch flag, address and preference index to MapEngine.launchNavi.
 */
package zte.com.cn.driver.mode.navi.map;

import java.util.TimerTask;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.poi.AddressItem;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.utils.DMLog;

//TimerTask used to start navigation after a delay
class DelayStartNaviTask extends TimerTask {
    /**
     * In launchNavi, true selects startNaviWithOption and false selects queryRoadCondition.
     */
    final boolean launch;
    final AddressItem address;
    final int index;
    final MapEngine engine;

    DelayStartNaviTask(MapEngine engine, boolean launch, AddressItem address, int index) {
        this.engine = engine;
        this.launch = launch;
        this.address = address;
        this.index = index;
    }

    @Override
    public void run() {
        DMLog.logDebug("delayStartNavi run ...");
        if (NaviModule.getInstance(engine.context).isAmapActive()) {
            ServiceUtils.waitForWakeup(4000L);
        }
        engine.launchNavi(launch, address, index);
    }
}
