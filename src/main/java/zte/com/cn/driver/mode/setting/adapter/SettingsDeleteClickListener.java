/*
 * Listener for a row's delete icon. It keeps the row position it was created with and passes it to
 * the address activity's confirmDelete when tapped.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.view.View;

class SettingsDeleteClickListener implements View.OnClickListener {
    final AddressListAdapter adapter;
    final int position;

    SettingsDeleteClickListener(AddressListAdapter addressListAdapter, int i) {
        this.adapter = addressListAdapter;
        this.position = i;
    }

    public void onClick(View view) {
        this.adapter.activity.confirmDelete(this.position);
    }
}
