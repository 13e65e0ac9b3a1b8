/*
 * Amap contact-name screen that keeps DMContactNameActivity's behaviour as is. Its two overrides
 * only write a log line and then pass control to the base lifecycle method.
 */
package zte.com.cn.driverMode.navi.ui.amap;

import android.os.Bundle;

import zte.com.cn.driverMode.call.DMContactNameActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * Interface for requesting the contact name
 */
public class AmapNaviContactNameActivity extends DMContactNameActivity {

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        Logger.log("onCreate ...........");
        // The log line comes before the base onCreate, so the message is written even if base
        // setup throws.
        super.onCreate(saveInstanceState);
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestroy ...........");
        super.onDestroy();
    }
}
