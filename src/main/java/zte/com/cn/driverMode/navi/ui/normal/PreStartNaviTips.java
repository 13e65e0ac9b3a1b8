/*
 * Prompt asking whether to start the next navigation, reusing BasePreStartNaviTips and adding
 * debug logs after base creation and after base destruction.
 */
package zte.com.cn.driverMode.navi.ui.normal;

import android.os.Bundle;

import zte.com.cn.driverMode.navi.ui.BasePreStartNaviTips;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * 
 * to tip whether to start the next navigation
 * 
 */
public class PreStartNaviTips extends BasePreStartNaviTips {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.logDebug("onCreate");
    }

    @Override
    protected void onDestroy() {
        // The base teardown runs before the debug line is written.
        super.onDestroy();
        DMLog.logDebug("onCreate");
    }

}
