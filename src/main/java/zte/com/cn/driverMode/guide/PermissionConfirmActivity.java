/*
 * Consent screen shown before the app proceeds. onCreate inflates the layout, sets up the
 * preferences and AppManager, looks up the views, then attaches click and check listeners, and
 * applies ServiceHelper where it is supported. It registers a Home/Recents receiver that onDestroy
 * unregisters. Pressing Back, Home or Recents releases the AppManager and kills the process.
 * updateAcceptButton links the accept button to a check box, but only for the "preload" market
 * meta-data.
 */
package zte.com.cn.driverMode.guide;

import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.AutoReplyStore;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.ServiceHelper;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.AppManager;
import zte.com.cn.driverMode.utils.Logger;

public class PermissionConfirmActivity extends DMBaseActivity {
	private DMApplication application;
	/**
	 * Package-visible so HomeKeyReceiverT can release it and set it to null.
	 */
	AppManager startupHelper;
	private TextView disclaimContent;
	private Button refuseButton;
	private Button acceptButton;
	private CheckBox attendCheckBox;
	private TextView uiImprovementText;
	AutoReplyStore preferences;
	CheckBox queryCheckBox;
	private PermissionConfirmActivity$HomeKeyReceiverT homeKeyReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permission_confirm_layout);
		this.getWindow().addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		application = (DMApplication) getApplication();
		initHelpers();
		// bindViews must run before bindListeners, because the listeners are attached to the
		// fields it fills; in the other order they would be null.
		bindViews();
		bindListeners();
		if (ServiceHelper.isSupported()) {
			ServiceHelper.apply(this);
		}

		homeKeyReceiver = new PermissionConfirmActivity$HomeKeyReceiverT(this);
		IntentFilter filter = new IntentFilter(
				"android.intent.action.CLOSE_SYSTEM_DIALOGS");
		// Registered here and unregistered in onDestroy.
		this.registerReceiver(homeKeyReceiver, filter);
	}

	private void initHelpers() {
		preferences = new AutoReplyStore(this.getApplicationContext());
		startupHelper = AppManager.getInstance(application);
		// init runs on creation; release runs on Back, Home or Recents.
		startupHelper.init();
	}

	private void bindViews() {
		disclaimContent = (TextView) findViewById(R.id.disclaim_content);
		disclaimContent.setText(R.string.htmltext);
		disclaimContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		refuseButton = (Button) findViewById(R.id.refuse_btn);
		acceptButton = (Button) findViewById(R.id.accept_btn);
		attendCheckBox = (CheckBox) findViewById(R.id.attend_checkbox);
		queryCheckBox = (CheckBox) findViewById(R.id.query_checkbox);
		uiImprovementText = (TextView) findViewById(R.id.ui_improvement);
	}

	private void bindListeners() {
		refuseButton.setOnClickListener(new RefuseClickListener(this));
		acceptButton.setOnClickListener(new AcceptClickListener(this));		
		attendCheckBox.setOnCheckedChangeListener(new AttendCheckedListener(this));
		uiImprovementText.setOnClickListener(new UiImprovementClickListener(this));
	}

	final void updateAcceptButton(boolean isChecked) {
		// Stays empty when the package lookup fails or no meta-data exists. Then the button is
		// left as it is and isChecked has no effect.
		String market = "";
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(
							getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				market = appInfo.metaData.getString("marketinfo");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(Log.getStackTraceString(e));
		}
		Logger.debug("isChecked:" + isChecked + " , market:" + market);
		// Only for "preload" is the button enabled and clickable exactly when isChecked is true.
		if ("preload".equals(market)) {
			acceptButton.setEnabled(isChecked);
			acceptButton.setClickable(isChecked);
		}
	}

	@Override
	public void onBackPressed() {
		Logger.debug("onBackPressed..");
		if (startupHelper != null) {
			startupHelper.release();
			startupHelper = null;
		}
		Logger.debug("KILL PROCESS");
		// The process is killed before super.onBackPressed, so Back ends the app rather than only
		// this screen.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		Logger.debug("onResume ..");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The null check and reset mean the receiver is unregistered only once; unregistering it
		// again would throw.
		if (homeKeyReceiver != null) {
			this.unregisterReceiver(homeKeyReceiver);
			homeKeyReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		Logger.debug("onStop ...");
		super.onStop();
	}
}
