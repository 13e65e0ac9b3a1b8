/*
 * Baidu SMS body screen that inherits all its behaviour from DMSmsBodyActivity and only logs on
 * create and destroy.
 */
package zte.com.cn.driverMode.navi.ui.baidu;

import android.os.Bundle;

import zte.com.cn.driverMode.sms.DMSmsBodyActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * Sms body interface
 * 
 */
public class BaiduSmsBodyActivity extends DMSmsBodyActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.log("onCreate...........");
        // The base creation follows the log call, so the message is recorded first.
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestroy...........");
        super.onDestroy();
    }

}
