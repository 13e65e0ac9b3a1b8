package zte.com.cn.driverMode.navi.ui.amap;

import android.os.Bundle;

import zte.com.cn.driverMode.navi.ui.BasePreStartNaviTips;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * to tip whether to start the next navigation. This class is for the next navi
 * in the navi.
 * 
 */
public class PreStartNaviTipsInNavi extends BasePreStartNaviTips {

    /**
     * Logs after base creation, so the entry means setup succeeded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.logDebug("onCreate");
    }

    /**
     * The base teardown runs before the log line. The message reads "onCreate" even though this is
     * the destroy path.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DMLog.logDebug("onCreate");
    }

}
