/*
 * Navigation tips screen in the normal package that reuses DMBaseNaviTipsActivity unchanged and
 * logs before the base creation runs.
 */
package zte.com.cn.driverMode.navi.ui.normal;

import android.os.Bundle;

import zte.com.cn.driverMode.navi.ui.DMBaseNaviTipsActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * 
 * 
 * Navi tips interface
 * 
 */

public class DMNaviTipsActivity extends DMBaseNaviTipsActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.log("DMNaviTipsActivity create...");
        super.onCreate(bundle);
    }
}
