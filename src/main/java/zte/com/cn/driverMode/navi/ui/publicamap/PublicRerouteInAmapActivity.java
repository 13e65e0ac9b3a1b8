/*
 * Reroute screen for the public Amap flow. It logs before the base onCreate, sets UIController
 * inactive afterwards, and sets it active again on finish.
 */
package zte.com.cn.driverMode.navi.ui.publicamap;

import android.os.Bundle;

import zte.com.cn.driverMode.controller.UIController;
import zte.com.cn.driverMode.navi.ui.BaseRerouteActivity;
import zte.com.cn.driverMode.utils.Logger;

public class PublicRerouteInAmapActivity extends BaseRerouteActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.log("onCreate needMoveFrontBeforeWakeup = false");
        super.onCreate(bundle);
        // The state is cleared only after the base setup has completed.
        UIController.setActive(false);
    }

    @Override
    public void finish() {
        Logger.log("finish... needMoveFrontBeforeWakeup = true");
        UIController.setActive(true);
        // super.finish runs only once UIController has been set active again.
        super.finish();
    }
}
