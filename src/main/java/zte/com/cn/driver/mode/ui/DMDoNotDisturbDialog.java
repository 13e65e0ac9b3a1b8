/*
 * Asks the user about do-not-disturb for calls and messages, with a do-not-remind checkbox that
 * starts checked. Button clicks go to DoNotDisturbClickListener and the back key sends command 3.
 * A dismiss broadcast makes the inner receiver send command 2 or 3, depending on its isSure extra,
 * and then close the dialog. Commands go out as DisturbCmdByUi broadcasts carrying clickType and
 * needDlg. The receiver is registered on the application context in onCreate and unregistered in
 * onDestroy.
 */
package zte.com.cn.driver.mode.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class DMDoNotDisturbDialog extends DMBaseActivity {

	Button rightButton;
	Button leftButton;

	CheckBox doNotRemindBox;
	private Context appContext;
	private DismissDialogReceiver dismissReceiver;
	protected View.OnClickListener clickListener = new DoNotDisturbClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.confirm_dialog_view);
		setFinishOnTouchOutside(false);
		appContext = getApplicationContext();
		setTitleText();
		setDescriptionText();
		initButtons();
		initCheckBox();
		registerDismissReceiver();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// initCheckBox resets the box to checked, so the user's choice is saved before the rebuild
		// and restored afterwards.
		boolean wasChecked = doNotRemindBox.isChecked();
		setContentView(R.layout.confirm_dialog_view);
		setTitleText();
		setDescriptionText();
		initButtons();
		initCheckBox();
		doNotRemindBox.setChecked(wasChecked);
	}

	private void initCheckBox() {
		doNotRemindBox = (CheckBox) findViewById(R.id.cb_do_not_remind);
		doNotRemindBox.setVisibility(View.VISIBLE);
		doNotRemindBox.setChecked(true);
	}

	private void initButtons() {
		rightButton = (Button) findViewById(R.id.btn_right);
		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton.setOnClickListener(this.clickListener);
		leftButton.setOnClickListener(this.clickListener);
		Button midButton = (Button) findViewById(R.id.btn_mid);
		midButton.setVisibility(View.GONE);
	}

	private void setTitleText() {
		TextView titleText = (TextView) findViewById(R.id.confirm_title);
		titleText.setText(R.string.disturb_title);
	}

	private void setDescriptionText() {
		TextView messageText = (TextView) findViewById(R.id.comfirm_text);
		messageText.setText(R.string.tts_disturb_describe_callandsms);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back reports clickType 3 with needDlg false regardless of the checkbox, and then
				// super.onKeyDown lets the default back handling run.
				sendDisturbCommand(3, false);
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * clickType values sent from this class are 2 for a confirmed dismiss and 3 for back or an
	 * unconfirmed dismiss.
	 */
	final void sendDisturbCommand(int clickType, boolean needDlg) {
		Intent intent = new Intent();
		intent.setAction("talletia.com.cn.driverMode.broadcast.DisturbCmdByUi");
		intent.putExtra("clickType", clickType);
		intent.putExtra("needDlg", needDlg);
		DMLog.logDebug("clickType = " + clickType + ", needDlg = " + needDlg);
		appContext.sendBroadcast(intent);
	}

	protected void registerDismissReceiver() {
		dismissReceiver = new DismissDialogReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.drivermod.dismissdisturbdialog");
		// Registered on the application context, so it has to be unregistered on that same
		// context, which onDestroy does.
		appContext.registerReceiver(dismissReceiver, filter);
	}

	protected class DismissDialogReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// needDlg is the inverse of the checkbox, so a checked box gives false. isSure
			// defaults to true, so a dismiss broadcast without that extra sends command 2. When
			// isRetry3Times is true no command is sent, but the dialog still finishes.
			boolean needDlg = !doNotRemindBox.isChecked();
			DMLog.logDebug("DismissDialogReceiver = " + intent.getBooleanExtra("isSure", true) + "flag = " + doNotRemindBox.isChecked());
			if (!intent.getBooleanExtra("isRetry3Times", false)) {
				if (intent.getBooleanExtra("isSure", true)) {
					sendDisturbCommand(2, needDlg);
				} else {
					sendDisturbCommand(3, needDlg);
				}
			}
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		DMLog.logDebug("onDestroy@@@@@@@");
		// The receiver is null only if onCreate never reached registerDismissReceiver.
		if (dismissReceiver != null) {
			appContext.unregisterReceiver(dismissReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.dialog_exit);
	}

}
