/*
 * Destination selection screen for the public Amap flow. It sets UIController inactive after base
 * creation and active again before the base finish.
 */
package zte.com.cn.driverMode.navi.ui.publicamap;

import android.os.Bundle;

import zte.com.cn.driverMode.controller.UIController;
import zte.com.cn.driverMode.navi.ui.DMBaseSelectAddressActivity;
import zte.com.cn.driverMode.utils.Logger;

public class PublicDMSelectAddressInNaviActivity extends DMBaseSelectAddressActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.log("onCreate needMoveFrontBeforeWakeup = false");
        // This runs after the base onCreate, so base setup sees the state that was in place
        // before.
        UIController.setActive(false);
    }

    @Override
    public void finish() {
        Logger.log("finish... needMoveFrontBeforeWakeup true");
        // The state is restored first, so it is active before the base finish runs.
        UIController.setActive(true);
        super.finish();
    }
}
