/*
 * Lets the user view and set a custom wake-up phrase. It shows the saved CUSTOM_WAKEUP_STR in the
 * input field and attaches CustomWakeUpSaveClickListener to the OK button and
 * CustomWakeUpCloseClickListener to the title bar.
 */
package zte.com.cn.driver.mode.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driverMode.R;

public class CustomWakeUpActivity extends WakeUpReceiverActivity {

	/**
	 * Package-private, as is wakeupInput, so the same-package listener classes can reach them.
	 */
	PrefsStore prefs;
	EditText wakeupInput;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.wakeup_setting_layout);
		prefs = new PrefsStore(getApplicationContext());
		setupBackBar();
		// Runs after prefs is created above, because it reads from it.
		loadSavedWakeup();
		initOkButton();
	}

	private void setupBackBar() {
		BackTitleBar backTitleBar = (BackTitleBar) findViewById(R.id.backbar);
		backTitleBar.setText(R.string.wakeup_setting_title);
		backTitleBar.setOnClickListener(new CustomWakeUpCloseClickListener(this));
	}

	private void loadSavedWakeup() {
		wakeupInput = (EditText) findViewById(R.id.wakeupedittext);
		String custom = prefs.getString("CUSTOM_WAKEUP_STR", null);
		// A missing or empty saved phrase leaves the field at its layout default.
		if (!TextUtils.isEmpty(custom)) {
			wakeupInput.setText(custom);
		}
	}

	private void initOkButton() {
		okButton = (Button) findViewById(R.id.wakeupokbutton);
		okButton.setOnClickListener(new CustomWakeUpSaveClickListener(this));
	}
}
