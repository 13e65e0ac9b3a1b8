/*
 * Starts a radio search from the button. It stores the field's text as the activity keyword before
 * calling startSearch.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import zte.com.cn.driver.mode.utils.DMLog;

class SearchButtonClickListener implements View.OnClickListener {
    final RadioSearchActivity activity;
    final EditText searchInput;


    SearchButtonClickListener(RadioSearchActivity activity, EditText searchInput) {
        this.activity = activity;
        this.searchInput = searchInput;
    }

    @Override
    public void onClick(View v) {
        Editable text = searchInput.getText();
        if (text != null) {
            String searchStr = text.toString();
            DMLog.logDebug("searchStr = " + searchStr);
            // Empty text never starts a search and leaves the previous keyword in place.
            if (searchStr.length() > 0) {
                activity.keyword = searchStr;
                activity.startSearch();
            }
        }
    }
}
