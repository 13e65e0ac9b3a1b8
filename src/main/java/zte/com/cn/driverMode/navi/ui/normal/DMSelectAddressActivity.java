/*
 * Screen for choosing the destination, taking all its behaviour from DMBaseSelectAddressActivity.
 * Its onCreate only adds a log line after the base setup.
 */
package zte.com.cn.driverMode.navi.ui.normal;

import android.os.Bundle;

import zte.com.cn.driverMode.navi.ui.DMBaseSelectAddressActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * 
 * 
 * The interface to select the destination
 * 
 */
public class DMSelectAddressActivity extends DMBaseSelectAddressActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.log("DMSelectAddressActivity ..onCreate");
    }
}
