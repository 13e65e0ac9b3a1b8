/*
 * Saves the typed auto-reply text in the activity's prefs under key "autoreplaysms", then finishes
 * the activity and hides the soft keyboard.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class AutoReplySaveClickListener implements View.OnClickListener {
    final DMAutoReplyActivity activity;

    AutoReplySaveClickListener(DMAutoReplyActivity dMAutoReplyActivity) {
        this.activity = dMAutoReplyActivity;
    }

    @Override
    public void onClick(View v) {
        String content = this.activity.inputText.getEditableText().toString();
        // TextUtils.isEmpty is true for null or zero-length text, so an empty field makes the
        // click do nothing: nothing is stored, the screen stays open and the keyboard stays up.
        // Whitespace-only text is still saved.
        if (!TextUtils.isEmpty(content)) {
            this.activity.prefs.setString("autoreplaysms", content);
            this.activity.finish();
            hideKeyboard(this.activity.inputText);
        }
    }

    private void hideKeyboard(View v) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
