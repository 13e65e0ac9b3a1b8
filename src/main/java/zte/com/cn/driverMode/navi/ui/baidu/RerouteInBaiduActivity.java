/*
 * Baidu reroute screen that keeps BaseRerouteActivity's behaviour and logs its class name before
 * the base onCreate runs.
 */
package zte.com.cn.driverMode.navi.ui.baidu;

import android.os.Bundle;

import zte.com.cn.driverMode.navi.ui.BaseRerouteActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * 
 * 
 * Reroute interface
 */
public class RerouteInBaiduActivity extends BaseRerouteActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.log("RerouteInBaiduActivity create....");
        super.onCreate(bundle);
    }
}
