/*
 * Handles taps on the floating view switch. The listener is attached with setOnClickListener, so
 * the setChecked call made during rebinding never triggers it.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.view.View;

/**
 * Flips FLOAT_VIEW_SHOW from the saved preference, not the view.
 */
class FloatViewClickListener implements View.OnClickListener {
    final SettingsListAdapter adapter;

    FloatViewClickListener(SettingsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        // The default of true matches the default the adapter uses when it binds the switch.
        if (adapter.settings.getBoolean("FLOAT_VIEW_SHOW", true)) {
            adapter.settings.setBoolean("FLOAT_VIEW_SHOW", false);
        } else {
            adapter.settings.setBoolean("FLOAT_VIEW_SHOW", true);
        }
    }
}
