/*
 * Closes the auto-reply activity without saving anything when cancel is clicked. It then hides the
 * soft keyboard, using the window token of the activity's inputText field.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class AutoReplyCancelClickListener implements View.OnClickListener {
    final DMAutoReplyActivity activity;

    AutoReplyCancelClickListener(DMAutoReplyActivity dMAutoReplyActivity) {
        this.activity = dMAutoReplyActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
        hideKeyboard(this.activity.inputText);
    }

    private void hideKeyboard(View v) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
