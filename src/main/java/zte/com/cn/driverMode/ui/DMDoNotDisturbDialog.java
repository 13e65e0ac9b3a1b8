/*
 * Shows a two-button do-not-disturb confirmation with a checkbox that starts checked. Both buttons
 * share DisturbClickListener2. Choices leave as broadcasts built by sendDisturbCmd, carrying
 * clickType and needDlg. A receiver registered on the application context lets another component
 * close the dialog, and onDestroy unregisters it.
 */
package zte.com.cn.driverMode.ui;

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

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.utils.Logger;

public class DMDoNotDisturbDialog extends DMBaseActivity {

	Button rightButton;
	Button leftButton;

	CheckBox remindCheckBox;

	/**
	 * Created when the activity is constructed, so the same listener is reattached every time
	 * setupButtons rebuilds the buttons.
	 */
	protected View.OnClickListener clickListener = new DisturbClickListener2(this);
	private DMDoNotDisturbDialog$DismissDialogReceiver dismissReceiver;
	private Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.confirm_dialog_view);
		setFinishOnTouchOutside(false);

		// The application context is used both to send broadcasts and to register the receiver, so
		// the same context must be used to unregister it.
		appContext = getApplicationContext();
		setupTitle();
		setupText();
		setupButtons();
		setupCheckBox();
		registerDismissReceiver();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The checked state is read before the layout is replaced, because setupCheckBox always
		// resets the new checkbox to checked.
		boolean wasChecked = remindCheckBox.isChecked();
		setContentView(R.layout.confirm_dialog_view);
		setupTitle();
		setupText();
		setupButtons();
		setupCheckBox();
		remindCheckBox.setChecked(wasChecked);
	}

	private void setupCheckBox() {
		remindCheckBox = (CheckBox) this.findViewById(R.id.cb_do_not_remind);
		remindCheckBox.setVisibility(View.VISIBLE);
		remindCheckBox.setChecked(true);
	}

	private void setupButtons() {
		rightButton = (Button) this.findViewById(R.id.btn_right);
		leftButton = (Button) this.findViewById(R.id.btn_left);
		rightButton.setOnClickListener(clickListener);
		leftButton.setOnClickListener(clickListener);
		Button mid = (Button) findViewById(R.id.btn_mid);
		mid.setVisibility(View.GONE);
	}

	private void setupTitle() {
		TextView title = (TextView) this.findViewById(R.id.confirm_title);
		title.setText(R.string.disturb_title);
	}

	private void setupText() {
		TextView text = (TextView) this.findViewById(R.id.comfirm_text);
		text.setText(R.string.tts_disturb_describe_callandsms);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports clickType 3 with needDlg false, whatever the checkbox shows, and then
		// leaves the default back handling to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendDisturbCmd(3, false);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The broadcast is implicit, with only an action and two extras, so any receiver registered
	 * for that action gets it.
	 */
	final void sendDisturbCmd(int clickType, boolean needDlg) {
		Intent intent = new Intent();
		intent.setAction("talletia.com.cn.driverMode.broadcast.DisturbCmdByUi");
		intent.putExtra("clickType", clickType);
		intent.putExtra("needDlg", needDlg);
		Logger.debug("clickType = " + clickType + ", needDlg = " + needDlg);
		appContext.sendBroadcast(intent);
	}

	/**
	 * The receiver lives on the application context, not the activity, so it must be unregistered
	 * in onDestroy. Otherwise it stays registered and keeps a reference to the finished dialog.
	 */
	protected void registerDismissReceiver() {
		dismissReceiver = new DMDoNotDisturbDialog$DismissDialogReceiver(this);
		final IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.drivermod.dismissdisturbdialog");
		appContext.registerReceiver(dismissReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		Logger.debug("onDestroy@@@@@@@");

		// The null check covers a destroy that happens before registerDismissReceiver ran.
		if (null != dismissReceiver) {
			appContext.unregisterReceiver(dismissReceiver);
		}

		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, R.anim.dialog_exit);
	}
}
