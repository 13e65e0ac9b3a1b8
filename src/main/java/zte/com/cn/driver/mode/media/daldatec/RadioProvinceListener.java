/*
 * Click handler that opens the province selection screen as a new activity, built from the radio
 * activity's context field.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Intent;
import android.view.View;

class RadioProvinceListener implements View.OnClickListener {
    final RadioActivity activity;

    RadioProvinceListener(RadioActivity radioActivity) {
        this.activity = radioActivity;
    }

    @Override
    public void onClick(final View v) {
        Intent mIntent = new Intent(activity.context, RadioProvinceActivity.class);
        activity.startActivity(mIntent);
    }
}
