/*
 * Makes the search screen's back control behave like the system back key by calling onBackPressed.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;

class SearchBaseBackListener implements View.OnClickListener {
    final SearchBaseActivity activity;

    SearchBaseBackListener(SearchBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
