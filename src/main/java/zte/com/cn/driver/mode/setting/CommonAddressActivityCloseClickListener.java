/*
 * Click handler that finishes the common address activity it was built with and does nothing else.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;

class CommonAddressActivityCloseClickListener implements View.OnClickListener {
    final DMCommonAddressActivity activity;

    CommonAddressActivityCloseClickListener(DMCommonAddressActivity dMCommonAddressActivity) {
        this.activity = dMCommonAddressActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
