/*
 * Runs a search with the current text of the activity's search box when the search button is
 * clicked, passing it unchanged, even if empty.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;

class SearchButtonClickListener2 implements View.OnClickListener {
    final AudioBookSearchActivity activity;

    SearchButtonClickListener2(AudioBookSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String searchStr = activity.searchEditText.getText().toString();
        DMLog.logDebug("searchStr = " + searchStr);
        activity.performSearch(searchStr);
    }
}
