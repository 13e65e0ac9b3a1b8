/*
 * Navigation-tips activity variant that writes a debug log, then leaves all creation work to the
 * parent's onCreate.
 */
package zte.com.cn.driver.mode.navi.ui.baidu;

import android.os.Bundle;

import zte.com.cn.driver.mode.navi.ui.DMBaseNaviTipsActivity;
import zte.com.cn.driver.mode.utils.DMLog;

public class DMNaviTipsInBaiduActivity extends DMBaseNaviTipsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DMLog.logDebug("onCreate ...........");
        super.onCreate(savedInstanceState);
    }

}
