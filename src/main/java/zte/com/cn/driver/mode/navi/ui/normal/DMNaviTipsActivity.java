/*
 * Navigation-tips activity variant that writes a debug log, then leaves all creation work to the
 * parent's onCreate.
 */
package zte.com.cn.driver.mode.navi.ui.normal;

import android.os.Bundle;

import zte.com.cn.driver.mode.navi.ui.DMBaseNaviTipsActivity;
import zte.com.cn.driver.mode.utils.DMLog;

public class DMNaviTipsActivity extends DMBaseNaviTipsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DMLog.logDebug("DMNaviTipsActivity create...");
        super.onCreate(savedInstanceState);
    }

}
