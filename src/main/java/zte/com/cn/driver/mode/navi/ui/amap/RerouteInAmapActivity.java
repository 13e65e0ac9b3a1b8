/*
 * Reroute activity variant that writes a debug log, then hands all creation work to the parent's
 * onCreate.
 */
package zte.com.cn.driver.mode.navi.ui.amap;

import android.os.Bundle;

import zte.com.cn.driver.mode.navi.ui.BaseRerouteActivity;
import zte.com.cn.driver.mode.utils.DMLog;

public class RerouteInAmapActivity extends BaseRerouteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DMLog.logDebug("RerouteInAmapActivity onCreate....");
        super.onCreate(savedInstanceState);
    }
}
