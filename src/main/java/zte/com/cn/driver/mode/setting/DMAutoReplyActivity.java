/*
 * Edits the auto-reply text kept in preferences under "autoreplaysms". The layout is picked by
 * time of day, and the field is pre-filled from the saved value or from the default reply string.
 * Separate listener classes receive this activity to handle Save and Cancel. A text watcher cuts
 * the input to at most 70 characters.
 */
package zte.com.cn.driver.mode.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.KeyboardResizer;
import zte.com.cn.driverMode.R;

public class DMAutoReplyActivity extends WakeUpReceiverActivity {

    /**
     * Created in onCreate before initViews runs, because initViews reads the saved reply from it.
     */
    PrefsStore prefs;
    private View saveButton;
    private View cancelButton;
    EditText inputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(DMApplication.isDaytime() ? R.layout.auto_reply_activity : R.layout.auto_reply_activity_n);
        KeyboardResizer.attach(this);
        prefs = new PrefsStore(this);
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        // The listener classes take this activity, so they can read inputText and prefs, which are
        // package-private.
        saveButton.setOnClickListener(new AutoReplySaveClickListener(this));
        cancelButton.setOnClickListener(new AutoReplyCancelClickListener(this));
        inputText.addTextChangedListener(new LengthLimitWatcher());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initViews() {
        saveButton = findViewById(R.id.save_btn);
        cancelButton = findViewById(R.id.cancel_btn);
        inputText = (EditText) findViewById(R.id.input_text);
        String content = prefs.getString("autoreplaysms", getString(R.string.msg_reply_when_driving));
        inputText.setText(content);
        // Places the cursor after the last character so typing continues the loaded text.
        inputText.setSelection(content.length());
    }

    /**
     * Holds no state, so one instance per field is enough. Only afterTextChanged changes the text.
     */
    static class LengthLimitWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            DMLog.logDebug("beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            DMLog.logDebug("onTextChanged");
        }

        @Override
        public void afterTextChanged(Editable ster) {
            String tempstr = ster.toString();
            if (tempstr.length() > 70) {
                DMLog.logDebug("inputView ster.length():" + tempstr.length());
                int selEndIndex = 70;
                // Keeps characters 0 to 69. For example, pasting text that makes 75 characters
                // deletes indices 70 to 74. The delete fires the watcher again, but the length is
                // then 70, which is not above 70, so it stops.
                ster.delete(selEndIndex, tempstr.length());
            }
        }
    }
}
