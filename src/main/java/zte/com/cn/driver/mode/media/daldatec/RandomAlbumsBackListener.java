/*
 * Routes a click on the random-albums back control to the activity's normal back handling.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;

class RandomAlbumsBackListener implements View.OnClickListener {
    final AudioBookRandomAlbumsActivity activity;

    RandomAlbumsBackListener(AudioBookRandomAlbumsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
