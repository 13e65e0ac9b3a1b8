/*
 * Select-address activity variant that adds only a debug log, written after the parent's onCreate
 * has completed its setup.
 */
package zte.com.cn.driver.mode.navi.ui.normal;

import android.os.Bundle;

import zte.com.cn.driver.mode.navi.ui.DMBaseSelectAddressActivity;
import zte.com.cn.driver.mode.utils.DMLog;

public class DMSelectAddressActivity extends DMBaseSelectAddressActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.logDebug("DMSelectAddressActivity ..onCreate");
    }
}
