/*
 * Handles the accept button on the consent screen: it saves the user's answers in the activity's
 * prefs and turns on offline mode with a tip when DMApplication's loaded flag is set. It then
 * opens InitDataActivity and closes the consent screen.
 */
package zte.com.cn.driver.mode.guide;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

class AcceptClickListener implements View.OnClickListener {
    final PermissionConfirmActivity activity;

    AcceptClickListener(PermissionConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DMLog.logDebug("acceptBtn");

        // The preference is stored inverted, so a checked box writes false. If the box is absent,
        // the stored value is left as it was.
        if (activity.queryCheckBox != null)
            activity.prefs.setBoolean("query_everytime", !activity.queryCheckBox
                    .isChecked());
        if (DMApplication.isLoadedFlag()) {

            DMApplication.setOfflineMode(true);

            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.carmode_lancher_tips), Toast.LENGTH_SHORT).show();
        }

        activity.prefs.setBoolean("first_time", false);

        Intent intent = new Intent(activity.getApplicationContext(), InitDataActivity.class);
        activity.startActivity(intent);

        activity.finish();
    }
}
