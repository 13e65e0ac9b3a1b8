/*
 * Closes the privacy screen when its button is clicked, returning to the screen that opened it.
 */
package zte.com.cn.driver.mode.guide;

import android.view.View;

class PrivacyCloseListener implements View.OnClickListener {
    final DMPrivacyActivity activity;

    PrivacyCloseListener(DMPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
