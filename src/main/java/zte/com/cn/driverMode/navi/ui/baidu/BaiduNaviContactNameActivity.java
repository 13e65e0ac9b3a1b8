/*
 * Baidu contact-name screen built on DMContactNameActivity. Both overrides log and then defer to
 * the base lifecycle, so it behaves like the base screen.
 */
package zte.com.cn.driverMode.navi.ui.baidu;

import android.os.Bundle;

import zte.com.cn.driverMode.call.DMContactNameActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * 
 * Interface for requesting the contact name
 * 
 */
public class BaiduNaviContactNameActivity extends DMContactNameActivity {

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        Logger.log("onCreate ...........");
        // The log line is written first, before base setup starts.
        super.onCreate(saveInstanceState);
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestroy ...........");
        super.onDestroy();
    }

}
