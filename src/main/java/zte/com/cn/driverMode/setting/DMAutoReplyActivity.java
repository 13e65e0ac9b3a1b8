/*
 * Auto-reply text editor. It loads the text from AutoReplyStore under the "autoreplaysms" key,
 * falling back to the msg_reply_when_driving string. Save and cancel clicks go to their own
 * listeners, each built with this activity; inputText, replyStore and hideKeyboard are
 * package-visible for them.
 */
package zte.com.cn.driverMode.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.AutoReplyStore;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.utils.ActivityUtils;

public class DMAutoReplyActivity extends Activity {
    EditText inputText;

    private View saveButton;

    private View cancelButton;

    AutoReplyStore replyStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(DMApplication.isDaytime() ? R.layout.auto_reply_activity :
                R.layout.auto_reply_activity_n);
        ActivityUtils.setup(this);
        // The store must exist before initViews, which reads the saved text from it.
        replyStore = new AutoReplyStore(this);
        initViews();
        bindButtons();
    }

    private void bindButtons() {
        saveButton.setOnClickListener(new AutoReplySaveListener(this));
        cancelButton.setOnClickListener(new AutoReplyCancelListener(this));
    }

    final void hideKeyboard(View editText) {
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initViews() {
        saveButton = findViewById(R.id.save_btn);
        cancelButton = findViewById(R.id.cancel_btn);
        inputText = (EditText) findViewById(R.id.input_text);

        String replyTxt = replyStore.getString("autoreplaysms", getString(R.string.msg_reply_when_driving));
        inputText.setText(replyTxt);
        // The cursor is placed after the last character of the loaded text.
        inputText.setSelection(replyTxt.length());
    }

}
