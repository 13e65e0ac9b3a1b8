/*
 * Click handler that simply finishes the custom address activity passed to its constructor and
 * ignores the clicked view.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;

class CustomAddressCloseClickListener implements View.OnClickListener {
    final CustomAddressActivity activity;

    CustomAddressCloseClickListener(CustomAddressActivity customAddressActivity) {
        this.activity = customAddressActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
