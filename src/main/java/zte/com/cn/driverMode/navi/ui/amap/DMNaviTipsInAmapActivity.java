/*
 * Amap navigation tips screen that uses DMBaseNaviTipsActivity unchanged and logs its class name
 * before the base onCreate runs.
 */
package zte.com.cn.driverMode.navi.ui.amap;

import android.os.Bundle;

import zte.com.cn.driverMode.navi.ui.DMBaseNaviTipsActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * 
 * 
 * Navi tips interface
 * 
 */
public class DMNaviTipsInAmapActivity extends DMBaseNaviTipsActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.log("DMNaviTipsInAmapActivity create...");
        super.onCreate(bundle);
    }
}
