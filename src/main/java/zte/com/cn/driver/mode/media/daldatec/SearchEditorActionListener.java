/*
 * Turns the keyboard search action into a radio search on the activity, with the keyword field
 * serving as the memory of the last query.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * On the search action, hides the keyboard and searches unless the text equals the last keyword.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final RadioSearchActivity activity;

    SearchEditorActionListener(RadioSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId,
                                  final KeyEvent event) {
        boolean methodResult = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String queryText = v.getText().toString();
            DMLog.logDebug("OnEditorActionListener:queryText=" + queryText);
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view getCurrentFocus returns null and no keyboard is hidden.
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // A repeated query is still reported as handled but does not search again; pressing
            // search twice on "news" searches once.
            if (queryText.equals(activity.keyword)) {
                methodResult = true;
            } else {
                // The keyword is stored first because the search task reads activity.keyword when
                // it runs.
                activity.keyword = queryText;
                activity.startSearch();
                methodResult = true;
            }
        }
        // False for every other action leaves default handling in place.
        return methodResult;
    }
}
