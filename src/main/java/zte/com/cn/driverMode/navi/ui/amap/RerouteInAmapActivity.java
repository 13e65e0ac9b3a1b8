/*
 * Amap reroute screen that relies entirely on BaseRerouteActivity and logs its class name just
 * before handing creation to the base class.
 */
package zte.com.cn.driverMode.navi.ui.amap;

import android.os.Bundle;

import zte.com.cn.driverMode.navi.ui.BaseRerouteActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * Reroute interface
 * 
 */
public class RerouteInAmapActivity extends BaseRerouteActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.log("RerouteInAmapActivity onCreate....");
        super.onCreate(bundle);
    }
}
