/*
 * Makes the province screen's back control behave like the system back key by calling
 * onBackPressed.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;

class ProvinceBackListener implements View.OnClickListener {
    final RadioProvinceActivity activity;

    ProvinceBackListener(RadioProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
