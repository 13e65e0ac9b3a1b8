package zte.com.cn.driver.mode.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Right button of DMConfirmDialog. Types 2 and 3 open the Wi-Fi settings, type 4 answers the
 * delete question with result 11 and the province, type 13 downloads the update from the URL extra
 * and type 12 the map app (both close the dialog themselves); every other type runs performAction.
 */
class ConfirmRightButtonListener implements View.OnClickListener {
    final DMConfirmDialog activity;

    ConfirmRightButtonListener(DMConfirmDialog dmConfirmDialog) {
        this.activity = dmConfirmDialog;
    }

    @Override
    public void onClick(View v) {
        DMLog.logDebug("right button, confirmType=" + activity.confirmType);
        switch (activity.confirmType) {
            case 2:
            case 3:
                // Without a Wi-Fi settings screen the failure is only logged, and the dialog still
                // closes below.
                try {
                    activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    DMLog.logDebug("open wifi settings:" + e.getMessage());
                }
                break;
            case 4: {
                Intent data = new Intent();
                data.putExtra("PROVINCE", activity.noticeProvince);
                // noticeProvince, not province, names what the delete answer refers to.
                activity.setResult(11, data);
                break;
            }
            // performAction closes the dialog itself for this type, so return skips the finish
            // below.
            case 12:
                activity.performAction();
                return;
            // The download closes the dialog itself once its page opens, so no finish here.
            case 13:
                activity.downloadApk(activity.getIntent().getStringExtra("URL"));
                return;
            default:
                activity.performAction();
                break;
        }
        activity.finish();
    }
}
