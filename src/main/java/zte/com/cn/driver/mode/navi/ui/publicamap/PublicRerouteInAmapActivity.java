/*
 * Reuses the base reroute screen, clearing the application interrupt flag while it is shown and
 * setting it again on finish.
 */
package zte.com.cn.driver.mode.navi.ui.publicamap;

import android.os.Bundle;

import zte.com.cn.driver.mode.navi.ui.BaseRerouteActivity;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Adapter for Amap UI
 */
public class PublicRerouteInAmapActivity extends BaseRerouteActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        DMLog.logDebug("onCreate needMoveFrontBeforeWakeup = false");
        super.onCreate(bundle);
        // The log runs before super.onCreate, but the flag changes only after base creation
        // succeeds.
        DMApplication.setInterruptFlag(false);
    }

    @Override
    public void finish() {
        DMLog.logDebug("finish... needMoveFrontBeforeWakeup = true");
        DMApplication.setInterruptFlag(true);
        super.finish();
    }
}
