/*
 * Handles the send action or the Enter key in the common address search field. It copies the field
 * text into the activity's queryText and hides the keyboard. It then asks the activity to rerun
 * the query through onQueryChanged, but only when the text differs from pendingQuery or when the
 * no-result view is showing.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import zte.com.cn.driver.mode.utils.DMLog;

class CommonAddressEditorActionListener implements TextView.OnEditorActionListener {
    final CommonAddressBaseActivity activity;

    CommonAddressEditorActionListener(CommonAddressBaseActivity commonAddressBaseActivity) {
        this.activity = commonAddressBaseActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEve) {
        // keyEve may be null for IME actions.
        if (actionId == EditorInfo.IME_ACTION_SEND || (keyEve != null && keyEve.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            this.activity.queryText = textView.getText().toString();
            DMLog.logDebug("OnEditorActionListener:queryText=" + this.activity.queryText);
            hideKeyboard(this.activity.searchInput);
            // A new query is stored in pendingQuery before onQueryChanged runs. For repeated text,
            // the query reruns only while noResultView is VISIBLE (0); otherwise the event is
            // consumed with no search.
            if (!this.activity.queryText.equals(this.activity.pendingQuery)) {
                this.activity.pendingQuery = this.activity.queryText;
                this.activity.onQueryChanged();
            } else if (this.activity.noResultView.getVisibility() != 0) {
                return true;
            } else {
                this.activity.onQueryChanged();
            }
            return true;
        }
        // Returning false leaves every other action and key to default handling.
        return false;
    }

    private void hideKeyboard(View v) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
