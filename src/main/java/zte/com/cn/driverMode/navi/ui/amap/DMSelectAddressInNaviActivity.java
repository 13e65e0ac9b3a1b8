/*
 * Destination selection screen for Amap navigation. All selection logic is inherited, and the
 * override only logs after the base onCreate has completed.
 */
package zte.com.cn.driverMode.navi.ui.amap;

import android.os.Bundle;

import zte.com.cn.driverMode.navi.ui.DMBaseSelectAddressActivity;
import zte.com.cn.driverMode.utils.Logger;

public class DMSelectAddressInNaviActivity extends DMBaseSelectAddressActivity {

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        Logger.log("DMSelectAddressInNaviActivity onCreate");
    }

}
