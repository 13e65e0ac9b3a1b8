/*
 * Forwards a click on the illegalcar entry to openViolationQuery, which sends the jump broadcast
 * and records the touch event itself.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

class ViolationClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    ViolationClickListener(DMQueryActivityNoBlock activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openViolationQuery();
    }
}
