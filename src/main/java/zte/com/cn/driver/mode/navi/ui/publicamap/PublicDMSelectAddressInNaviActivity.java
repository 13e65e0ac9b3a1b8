/*
 * Reuses the base address selection screen and clears the application interrupt flag once base
 * creation completes, setting it again on finish.
 */
package zte.com.cn.driver.mode.navi.ui.publicamap;

import android.os.Bundle;

import zte.com.cn.driver.mode.navi.ui.DMBaseSelectAddressActivity;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public class PublicDMSelectAddressInNaviActivity extends DMBaseSelectAddressActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DMLog.logDebug("onCreate needMoveFrontBeforeWakeup = false");
        DMApplication.setInterruptFlag(false);
    }

    @Override
    public void finish() {
        DMLog.logDebug("finish... needMoveFrontBeforeWakeup true");
        // The flag is restored before super.finish(), so the base finish already sees it as true.
        DMApplication.setInterruptFlag(true);
        super.finish();
    }
}
