/*
 * SMS-body activity variant that only adds debug logging around creation and destruction; each log
 * is written before the super call, and all real behaviour comes from the parent.
 */
package zte.com.cn.driver.mode.navi.ui.baidu;

import android.os.Bundle;

import zte.com.cn.driver.mode.sms.DMSmsBodyActivity;
import zte.com.cn.driver.mode.utils.DMLog;

public class BaiduSmsBodyActivity extends DMSmsBodyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DMLog.logDebug("onCreate...........");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        DMLog.logDebug("onDestroy...........");
        super.onDestroy();
    }
}
