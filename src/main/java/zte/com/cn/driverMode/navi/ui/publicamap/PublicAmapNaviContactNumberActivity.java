/*
 * Contact-number screen for the public Amap flow. It wraps DMContactNumberActivity, setting
 * UIController inactive after creation and active again on finish.
 */
package zte.com.cn.driverMode.navi.ui.publicamap;

import android.os.Bundle;

import zte.com.cn.driverMode.call.DMContactNumberActivity;
import zte.com.cn.driverMode.controller.UIController;
import zte.com.cn.driverMode.utils.Logger;

public class PublicAmapNaviContactNumberActivity extends DMContactNumberActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.log("onCreate needMoveFrontBeforeWakeup = false");
        // This runs only after the base onCreate, so base setup sees the previous active state.
        UIController.setActive(false);
    }

    @Override
    public void finish() {
        Logger.log("finish... needMoveFrontBeforeWakeup = true");
        // The state is switched back before super.finish hands off the close.
        UIController.setActive(true);
        super.finish();
    }
}
