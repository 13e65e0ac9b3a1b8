/*
 * Makes a tap on a view act like the back key for the contact-name screen.
 */
package zte.com.cn.driver.mode.call;

import android.view.View;

class ContactNameBackListener implements View.OnClickListener {
    final DMContactNameActivity activity;

    ContactNameBackListener(DMContactNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
