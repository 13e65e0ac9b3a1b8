/*
 * On each tab switch, restyles the tabs. It then shows the empty view only when noData is set and
 * the all tab is selected, and hides it when the downloaded tab is selected. In any other case the
 * view's visibility is left as it was.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;
import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final DMPoiDownloadActivity activity;

    TabChangeListener(DMPoiDownloadActivity dMPoiDownloadActivity) {
        this.activity = dMPoiDownloadActivity;
    }

    public void onTabChanged(String str) {
        this.activity.updateTabStyles(this.activity.tabHost);
        if (this.activity.noData && this.activity.isAllTabSelected()) {
            this.activity.showEmptyView();
        } else if (this.activity.isDownloadedTabSelected()) {
            // The empty view never shows on the downloaded tab.
            this.activity.emptyDataView.setVisibility(View.GONE);
        }
    }
}
