/*
 * Contact-name screen for the public Amap flow. It sets UIController inactive once created and
 * active again on finish, around DMContactNameActivity's unchanged behaviour.
 */
package zte.com.cn.driverMode.navi.ui.publicamap;

import android.os.Bundle;

import zte.com.cn.driverMode.call.DMContactNameActivity;
import zte.com.cn.driverMode.controller.UIController;
import zte.com.cn.driverMode.utils.Logger;

public class PublicAmapNaviContactNameActivity extends DMContactNameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.log("onCreate needMoveFrontBeforeWakeup = false");
        // This runs after the base onCreate, so base setup still sees the earlier active state.
        UIController.setActive(false);
    }

    @Override
    public void finish() {
        Logger.log("finish... needMoveFrontBeforeWakeup = true");
        // The state is restored before super.finish, so it is set before the screen closes.
        UIController.setActive(true);
        super.finish();
    }
}
