/*
 * Amap contact-number screen built on DMContactNumberActivity. Its overrides only log and then
 * defer to the base lifecycle, so all number handling stays in the base class.
 */
package zte.com.cn.driverMode.navi.ui.amap;

import android.os.Bundle;

import zte.com.cn.driverMode.call.DMContactNumberActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * 
 * 
 * Interface for requesting the contact number
 * 
 */
public class AmapNaviContactNumberActivity extends DMContactNumberActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        Logger.log("onCreate ...........");
        // The log call runs before the base onCreate, so it is recorded before any base setup
        // starts.
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestroy ...........");
        super.onDestroy();
    }
}
