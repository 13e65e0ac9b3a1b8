/*
 * Baidu contact-number screen that keeps DMContactNumberActivity's behaviour and adds a log line
 * on create and on destroy.
 */
package zte.com.cn.driverMode.navi.ui.baidu;

import android.os.Bundle;

import zte.com.cn.driverMode.call.DMContactNumberActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * 
 * Interface for requesting the contact number
 * 
 */
public class BaiduNaviContactNumberActivity extends DMContactNumberActivity {

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        Logger.log("onCreate ...........");
        super.onCreate(saveInstanceState);
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestroy ...........");
        // The destroy message is logged before the base teardown runs.
        super.onDestroy();
    }
}
