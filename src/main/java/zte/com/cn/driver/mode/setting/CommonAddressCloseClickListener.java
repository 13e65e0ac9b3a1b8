/*
 * Click handler that finishes whichever CommonAddressBaseActivity it was constructed with and
 * ignores the clicked view.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;

class CommonAddressCloseClickListener implements View.OnClickListener {
    final CommonAddressBaseActivity activity;

    CommonAddressCloseClickListener(CommonAddressBaseActivity commonAddressBaseActivity) {
        this.activity = commonAddressBaseActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
