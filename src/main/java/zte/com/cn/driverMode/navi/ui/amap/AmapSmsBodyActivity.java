/*
 * Amap SMS body screen that takes all its behaviour from DMSmsBodyActivity and adds only log lines
 * on create and destroy.
 */
package zte.com.cn.driverMode.navi.ui.amap;

import android.os.Bundle;

import zte.com.cn.driverMode.sms.DMSmsBodyActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * 
 * Sms body interface
 * 
 */
public class AmapSmsBodyActivity extends DMSmsBodyActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.log("onCreate...........");
        // The base creation runs after the log call, so the message comes first.
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestroy...........");
        super.onDestroy();
    }

}
