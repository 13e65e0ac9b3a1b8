/*
 * Starts a province search with the field's current text when the keyboard reports the search
 * action.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Runs a search on the keyboard search action.
 */
class ProvinceEditorActionListener implements TextView.OnEditorActionListener {
    final RadioProvinceActivity activity;

    ProvinceEditorActionListener(RadioProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId,
                                  final KeyEvent event) {
        boolean methodResult = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The text is passed as is, so an empty field still starts a search.
            String queryText = v.getText().toString();
            DMLog.logDebug("OnEditorActionListener:queryText=" + queryText);
            activity.startSearch(queryText);
            methodResult = true;
        }
        // True only for the search action marks the event consumed; every other action falls
        // through to the text view's default handling.
        return methodResult;
    }
}
