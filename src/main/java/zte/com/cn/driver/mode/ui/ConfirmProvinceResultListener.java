package zte.com.cn.driver.mode.ui;

import android.content.Intent;
import android.view.View;

/**
 * Middle button of DMConfirmDialog. For type 2 ("continue on mobile data") it returns result 10
 * with the province to download; for the other types it only closes the dialog.
 */
class ConfirmProvinceResultListener implements View.OnClickListener {
    final DMConfirmDialog activity;

    ConfirmProvinceResultListener(DMConfirmDialog dmConfirmDialog) {
        this.activity = dmConfirmDialog;
    }

    @Override
    public void onClick(View v) {
        // Only the mobile-data question sets a result; other types close without one, so the
        // caller gets the cancelled default.
        if (activity.confirmType == 2) {
            Intent data = new Intent();
            data.putExtra("PROVINCE", activity.province);
            activity.setResult(10, data);
        }
        activity.finish();
    }
}
