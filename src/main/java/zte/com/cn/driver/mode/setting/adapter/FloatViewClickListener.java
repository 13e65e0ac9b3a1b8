package zte.com.cn.driver.mode.setting.adapter;

import android.view.View;

/**
 * Flips FLOAT_VIEW_SHOW from the value captured when the row was bound.
 */
class FloatViewClickListener implements View.OnClickListener {
    final SettingsListAdapter adapter;
    final boolean checked;

    FloatViewClickListener(SettingsListAdapter adapter, boolean checked) {
        this.adapter = adapter;
        this.checked = checked;
    }

    @Override
    public void onClick(View v) {

        if (checked == true) {
            adapter.settings.setBoolean("FLOAT_VIEW_SHOW", false);
        } else {
            adapter.settings.setBoolean("FLOAT_VIEW_SHOW", true);
        }
    }
}
