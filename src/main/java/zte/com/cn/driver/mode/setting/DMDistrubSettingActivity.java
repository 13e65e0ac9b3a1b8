/*
 * Settings screen for blocking calls, SMS and WeChat messages while driving, with a field that
 * opens the auto-reply editor. onCreate reads the current flags from DisturbModeManager into
 * fields, then sets the checkboxes from them, and only then attaches the change listeners. Each
 * resume reloads the saved reply text, and each pause turns off the disturb dialog flag when any
 * blocking is active. The listener classes receive this activity, which exposes its boxes, manager
 * and allUnchecked.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.controller.DisturbModeManager;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driverMode.R;

public class DMDistrubSettingActivity extends WakeUpReceiverActivity {

	private PrefsStore prefs;
	Context context;
	boolean driveModeOn;
	private boolean rejectCallOn;
	private boolean rejectSmsOn;
	private boolean rejectWeChatOn;
	/**
	 * Shared singleton obtained with the application context. It is both the source of the initial
	 * flags and the target the listener classes can update.
	 */
	DisturbModeManager settingsController;

	CheckBox rejectCallBox;
	CheckBox rejectSmsBox;
	CheckBox rejectWeChatBox;
	private EditText replyText;

	/**
	 * Each box gets its own listener class built with this activity, so a change can be handled
	 * per channel.
	 */
	private final CompoundButton.OnCheckedChangeListener callCheckListener = new DistrubSettingCheckListener(this);

	private final CompoundButton.OnCheckedChangeListener smsCheckListener = new DistrubSettingSecondCheckListener(this);

	private final CompoundButton.OnCheckedChangeListener wechatCheckListener = new DistrubSettingThirdCheckListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(DMApplication.isDaytime() ? R.layout.distrub_setting_activity : R.layout.distrub_setting_activity_n);
		setFinishOnTouchOutside(false);
		context = getApplicationContext();
		settingsController = DisturbModeManager.getInstance(context);
		// Must run before initViews, because initViews copies the fields it fills into the
		// checkboxes.
		loadSettings();
		initViews();
		// Listeners are attached after setChecked in initViews, so the initial state does not fire
		// change callbacks.
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done on every resume, not only in onCreate, so text saved in the auto-reply editor shows
		// when this screen returns.
		loadReplyText();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopDisturbMode();
	}

	private void initViews() {
		replyText = (EditText) findViewById(R.id.reply_txt);
		rejectCallBox = (CheckBox) findViewById(R.id.distrub_setting_item_rejectCall);
		rejectSmsBox = (CheckBox) findViewById(R.id.distrub_setting_item_rejectSMS);

		rejectCallBox.setChecked(rejectCallOn);
		rejectSmsBox.setChecked(rejectSmsOn);

		rejectWeChatBox = (CheckBox) findViewById(R.id.distrub_setting_item_rejectMicroMsg);
		rejectWeChatBox.setChecked(rejectWeChatOn);
		rejectWeChatBox.setOnCheckedChangeListener(wechatCheckListener);
	}

	private void loadReplyText() {
		String replyContent;
		replyContent = prefs.getString("autoreplaysms", "");
		// An empty or missing stored reply leaves whatever text the layout provides. The cursor is
		// put at the start so the beginning of a long reply is visible.
		if (!TextUtils.isEmpty(replyContent)) {
			replyText.setText(replyContent);
			replyText.setSelection(0);
		}
	}

	private void loadSettings() {
		prefs = new PrefsStore(context);
		driveModeOn = settingsController.isDisturbStateOn();
		rejectCallOn = settingsController.isRejectCall();
		rejectSmsOn = settingsController.isRejectSms();
		rejectWeChatOn = settingsController.isRejectMicroMsg();
	}

	private void bindListeners() {
		rejectCallBox.setOnCheckedChangeListener(callCheckListener);
		rejectSmsBox.setOnCheckedChangeListener(smsCheckListener);
		DistrubSettingAutoReplyClickListener replyListener = new DistrubSettingAutoReplyClickListener(this);
		replyText.setOnClickListener(replyListener);

		BackTitleBar backbar = (BackTitleBar) findViewById(R.id.backbar);
		backbar.setOnClickListener(new DistrubSettingCloseClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// Returns result code 24577 to the activity that started this one.
		setResult(24577);
		finish();
	}

	private void stopDisturbMode() {
		// Only acts when at least one channel is blocked. The flag is then cleared each time this
		// screen leaves the foreground.
		if (settingsController.isRejectingAny()) {
			settingsController.setShowDisturbDialog(false);
		}
	}

	private boolean isUnchecked(CheckBox checkBox) {
		return checkBox == null || !checkBox.isChecked();
	}

	/**
	 * A box that is null counts as unchecked, so this gives true before initViews has run.
	 * Package-private for the listener classes.
	 */
	final boolean allUnchecked() {
		return isUnchecked(rejectCallBox) && isUnchecked(rejectSmsBox) && isUnchecked(rejectWeChatBox);
	}
}
