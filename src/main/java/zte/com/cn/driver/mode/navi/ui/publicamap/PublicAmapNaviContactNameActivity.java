/*
 * Reuses the Driver Mode contact name screen as it is and brackets its lifetime with the
 * application-wide interrupt flag, clearing it after base creation and setting it again when the
 * activity finishes.
 */
package zte.com.cn.driver.mode.navi.ui.publicamap;

import android.os.Bundle;

import zte.com.cn.driver.mode.call.DMContactNameActivity;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Adapter activity between the Amap UI and the Driver Mode contact name UI.
 */
public class PublicAmapNaviContactNameActivity extends DMContactNameActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.logDebug("onCreate needMoveFrontBeforeWakeup = false");
        DMApplication.setInterruptFlag(false);
    }

    @Override
    public void finish() {
        DMLog.logDebug("finish... needMoveFrontBeforeWakeup = true");
        // The flag is set before super.finish(), so it already reads true while the base finish
        // runs.
        DMApplication.setInterruptFlag(true);
        super.finish();
    }
}
