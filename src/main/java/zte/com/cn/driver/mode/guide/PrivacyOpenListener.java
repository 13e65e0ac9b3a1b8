/*
 * Opens DMPrivacyActivity from the consent screen's improvement text. The consent screen stays
 * underneath and comes back when the privacy screen closes.
 */
package zte.com.cn.driver.mode.guide;

import android.content.Intent;
import android.view.View;

class PrivacyOpenListener implements View.OnClickListener {
    final PermissionConfirmActivity activity;

    PrivacyOpenListener(PermissionConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, DMPrivacyActivity.class);
        activity.startActivity(i);
    }
}
