/*
 * Closes the query activity when the back title bar is clicked; finish() is the only action taken.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    BackClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
