/*
 * Navigation-tips activity variant whose only addition is a debug log, written before the parent's
 * onCreate does all the setup.
 */
package zte.com.cn.driver.mode.navi.ui.amap;

import android.os.Bundle;

import zte.com.cn.driver.mode.navi.ui.DMBaseNaviTipsActivity;
import zte.com.cn.driver.mode.utils.DMLog;

public class DMNaviTipsInAmapActivity extends DMBaseNaviTipsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DMLog.logDebug("DMNaviTipsInAmapActivity create...");
        super.onCreate(savedInstanceState);
    }
}
