/*
 * Select-address activity variant that adds nothing but a debug log, written only after the
 * parent's onCreate has finished its setup.
 */
package zte.com.cn.driver.mode.navi.ui.amap;

import android.os.Bundle;

import zte.com.cn.driver.mode.navi.ui.DMBaseSelectAddressActivity;
import zte.com.cn.driver.mode.utils.DMLog;

public class DMSelectAddressInNaviActivity extends DMBaseSelectAddressActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.logDebug("DMSelectAddressInNaviActivity onCreate");
    }
}
