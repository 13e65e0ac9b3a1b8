/*
 * Treats a tap on the catalog screen's back control exactly like the system back key by calling
 * onBackPressed.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;

class CatalogBackListener implements View.OnClickListener {
    final AudioBookCatalogActivity activity;

    CatalogBackListener(AudioBookCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
