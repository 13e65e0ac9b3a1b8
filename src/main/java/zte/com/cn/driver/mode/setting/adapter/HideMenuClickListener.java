/*
 * Counts taps on the About title and opens HideMenuActivity on the tenth tap.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.content.Intent;
import android.view.View;

import zte.com.cn.driver.mode.ui.HideMenuActivity;
import zte.com.cn.driver.mode.utils.DMLog;

class HideMenuClickListener implements View.OnClickListener {
    final SettingsListAdapter adapter;

    HideMenuClickListener(SettingsListAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The count is kept on the adapter, so it survives row rebinds. Taps 1 to 9 only log; the
        // 10th tap resets the count to 0 and launches the menu.
        adapter.hideMenuClickCount++;
        DMLog.logDebug("hideMenuClickCount:" + adapter.hideMenuClickCount);
        if (adapter.hideMenuClickCount >= 10) {
            adapter.hideMenuClickCount = 0;
            Intent gotoHidMenu = new Intent(adapter.activity,
                    HideMenuActivity.class);
            adapter.activity.startActivity(gotoHidMenu);
        }
    }
}
