package zte.com.cn.driverMode.navi.ui.publicamap;

import android.os.Bundle;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driverMode.navi.ui.BasePreStartNaviTips;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * 
 * to tip whether to start the next navigation. This class is for the next navi
 * in the navi.
 */
public class PublicPreStartNaviTipsInNavi extends BasePreStartNaviTips {

    /**
     * Clears the interrupt flag once the tips screen is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.logDebug("onCreate needMoveFrontBeforeWakeup = false");
        DMApplication.setInterruptFlag(false);
    }

    /**
     * Sets the interrupt flag again before the base finish runs.
     */
    @Override
    public void finish() {
        DMLog.logDebug("finish... needMoveFrontBeforeWakeup = true");
        DMApplication.setInterruptFlag(true);
        super.finish();
    }
}
