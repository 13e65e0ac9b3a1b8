/*
 * Starts a search from the keyboard's search key: only IME_ACTION_SEARCH is handled, using the
 * text of the view that raised the event.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import zte.com.cn.driver.mode.utils.DMLog;

class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
    final AudioBookSearchActivity activity;

    SearchEditorActionListener2(AudioBookSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            // Returning false for any other action leaves it to the default editor handling.
            return false;
        }
        String queryText = v.getText().toString();
        DMLog.logDebug("OnEditorActionListener:queryText=" + queryText);
        activity.performSearch(queryText);
        // Returning true marks the search action as consumed.
        return true;
    }
}
