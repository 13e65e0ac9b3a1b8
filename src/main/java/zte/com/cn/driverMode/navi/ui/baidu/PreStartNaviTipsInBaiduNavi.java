package zte.com.cn.driverMode.navi.ui.baidu;

import android.os.Bundle;

import zte.com.cn.driverMode.navi.ui.BasePreStartNaviTips;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * 
 * to tip whether to start the next navigation. This class is for the next navi
 * in the navi.
 * 
 */
public class PreStartNaviTipsInBaiduNavi extends BasePreStartNaviTips {

    /**
     * Logs after the base class has created the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.logDebug("onCreate");
    }

    /**
     * The log follows base teardown and reuses the text "onCreate".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DMLog.logDebug("onCreate");
    }
}
