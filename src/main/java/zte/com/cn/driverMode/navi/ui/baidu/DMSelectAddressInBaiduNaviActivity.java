/*
 * Destination selection screen for Baidu navigation. The logic comes from
 * DMBaseSelectAddressActivity, and the override only logs after base creation.
 */
package zte.com.cn.driverMode.navi.ui.baidu;

import android.os.Bundle;

import zte.com.cn.driverMode.navi.ui.DMBaseSelectAddressActivity;
import zte.com.cn.driverMode.utils.Logger;

public class DMSelectAddressInBaiduNaviActivity extends DMBaseSelectAddressActivity {

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        Logger.log("DMSelectAddressInBaiduNaviActivity onCreate");
    }

}
