/*
 * Starts a province search with the given field's text when tapped; unlike the radio search
 * button, it passes empty text through too.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;
import android.widget.EditText;

import zte.com.cn.driver.mode.utils.DMLog;

class ProvinceSearchClickListener implements View.OnClickListener {
    final RadioProvinceActivity activity;
    final EditText searchText;

    ProvinceSearchClickListener(RadioProvinceActivity activity,
                                EditText searchText) {
        this.activity = activity;
        this.searchText = searchText;
    }

    @Override
    public void onClick(View v) {
        String searchStr = searchText.getText().toString();
        DMLog.logDebug("searchStr = " + searchStr);
        activity.startSearch(searchStr);
    }
}
