/*
 * Makes the media screen's back control behave like the system back key by calling onBackPressed.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;

class MediaBackListener implements View.OnClickListener {
    final DaldatecMediaActivity activity;

    MediaBackListener(DaldatecMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
