/*
 * Shows a confirm dialog whose title, text, button labels and visible buttons come from the
 * launching intent, selected by the integer extra CONFIRM_TYPE. onCreate and
 * onConfigurationChanged both rebuild the layout, look the views up again in initViews and re-read
 * the intent in applyIntent, so confirmType and the view fields are current whenever a button can
 * be clicked. The package-visible performAction branches on the same confirmType. Depending on the
 * type, it opens a download page, sets RESULT_OK, broadcasts a save request, enables GPS or opens
 * a settings screen.
 */
package zte.com.cn.driver.mode.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.GpsUtils;
import zte.com.cn.driver.mode.utils.ToastUtil;
import zte.com.cn.driverMode.R;

public class DMConfirmDialog extends WakeUpReceiverActivity {

	/**
	 * Set from the CONFIRM_TYPE extra in applyIntent and 0 when that extra is absent. Type 0 falls
	 * through to setDefaultButtons, which shows the left and right buttons.
	 */
	int confirmType = 0;

	private TextView titleText;
	private TextView contentText;
	private Button rightButton;
	private Button leftButton;
	private Button midButton;
	/**
	 * Filled from the PROVINCE extra only for confirm type 2 and stays null for every other type.
	 */
	String province;
	/**
	 * Filled from the same PROVINCE extra, but only for confirm type 4.
	 */
	String noticeProvince;
	/**
	 * Set in onCreate before initViews and applyIntent. It is null until then, so performAction
	 * and downloadApk rely on onCreate having run.
	 */
	Context appContext;

	/**
	 * Must run after every setContentView, because view references found earlier belong to the
	 * layout that was just replaced.
	 */
	protected void initViews() {
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setOnClickListener(this.rightClickListener);
		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setOnClickListener(this.leftClickListener);
		midButton = (Button) findViewById(R.id.btn_mid);
		midButton.setOnClickListener(this.midClickListener);
		
		titleText = (TextView) findViewById(R.id.confirm_title);

		contentText = (TextView) findViewById(R.id.comfirm_text);
		
	}

	/**
	 * These are field initializers, so they run during construction and each listener already
	 * holds this activity when initViews attaches it.
	 */
	protected View.OnClickListener rightClickListener = new ConfirmRightButtonListener(this);
	protected View.OnClickListener midClickListener = new ConfirmProvinceResultListener(this);
	protected View.OnClickListener leftClickListener = new ConfirmBluetoothSaveListener(this);

	/**
	 * Only types 12, 14, 15, 18 and 20 do anything here; every other value, including the
	 * display-only types handled in applyIntent, falls to the empty default.
	 */
	final void performAction() {
		switch (confirmType) {
			// map app download
			case 12: {
				String downloadUrl = null;
				String apkFilePath = null;
				downloadUrl = NaviModule.getInstance(getApplicationContext()).getNaviVoiceStatus();
                DMLog.logDebug("MapAppDownloadUrl:" + downloadUrl);
                // A null URL is passed on unchanged, and downloadApk then only shows the failure
                // toast.
                if (downloadUrl != null) {
                    apkFilePath = downloadUrl;
                }
                downloadApk(apkFilePath);
                break;}
			case 18:
				// Type 18 is the only case that sets a result here; performAction itself never
				// calls finish() for any type.
				setResult(RESULT_OK);
				break;
			
			// save the bluetooth device to the list
			case 20:
			{
				// Sent through the application context with SAVE_TO_LIST set to true.
				Intent SaveBluetoothDeviceintent = new Intent("talletia.com.cn.driverMode.save_bluetooth_to_list");
				SaveBluetoothDeviceintent.putExtra("SAVE_TO_LIST", true);
				appContext.sendBroadcast(SaveBluetoothDeviceintent);
				break;
			}
			
			// open the location settings if gps could not be enabled
			case 14:
				// openLocationSettings is the fallback, used only when enableGps reports false.
				boolean isPerformOpenSetting = GpsUtils.enableGps(appContext);
				if ( !isPerformOpenSetting ) {
					openLocationSettings();
				}
				break;
			
			// accessibility settings
			case 15:
				// Started without FLAG_ACTIVITY_NEW_TASK, unlike openLocationSettings, so the
				// settings screen joins this activity's task.
				Intent openBreathIntent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
				startActivity(openBreathIntent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: appContext must be set and initViews must bind the views before
		// applyIntent writes text into them.
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.confirm_dialog_view);
		// Touches outside the dialog window do not finish it.
		setFinishOnTouchOutside(false);
		appContext =  getApplicationContext();
		initViews();
		applyIntent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout is inflated again for the new configuration, so the views are looked up
		// afresh and confirmType is re-read from the intent rather than kept.
		setContentView(R.layout.confirm_dialog_view);
		initViews();
		applyIntent();
	}

	/**
	 * Example: types 6, 7, 8, 16 and 19 show only the left button, labelled from BTN_TEXT_LEFT;
	 * type 11 shows only the middle button; type 3 shows left and right; unmatched types go to
	 * setDefaultButtons.
	 */
	protected void applyIntent() {
		Intent intent = getIntent();

		titleText.setText(intent.getStringExtra("TITLE"));
		contentText.setText(intent.getStringExtra("TEXT"));
		confirmType = intent.getIntExtra("CONFIRM_TYPE", 0);
		// button texts and visibility depend on the confirm type
		switch (confirmType) {

			case 6:
			case 7:
			case 8:
			case 16:
			case 19:
				leftButton.setText(intent
						.getStringExtra("BTN_TEXT_LEFT"));
				setButtonVisibility(true, false, false);
				break;
				
			case 11: {
				DMLog.logDebug("CONFIRM_DOWNLOAD_POI_INVALID");
				midButton.setText(intent.getStringExtra("BTN_TEXT_MID"));
				setButtonVisibility(false, true, false);
				break;
			}
			case 3: {

				rightButton.setText(intent.getStringExtra("BTN_TEXT_RIGHT"));
				leftButton.setText(intent.getStringExtra("BTN_TEXT_LEFT"));
				setButtonVisibility(true, false, true);

				break;
			}
			// Type 2 sets all three labels but leaves each button's visibility as the layout
			// inflated it.
			case 2: {
				leftButton.setText(intent.getStringExtra("BTN_TEXT_LEFT"));
				midButton.setText(intent.getStringExtra("BTN_TEXT_MID"));
				rightButton.setText(intent.getStringExtra("BTN_TEXT_RIGHT"));
				this.province = intent.getStringExtra("PROVINCE");
				break;
			}
			
			case 4: {
				this.noticeProvince = intent.getStringExtra("PROVINCE");
				setButtonVisibility(true, false, true);
				break;
			}
			
			// Type 20 hides only the middle button, so the left and right buttons keep their
			// layout labels and visibility.
			case 20: {
				midButton.setVisibility(View.GONE);
				break;
			}
			
			default: {
				setDefaultButtons();
				break;
			}
		}
	}

	/**
	 * Reached for every type that applyIntent does not match. Types 12 and 13 relabel the right
	 * button as download and show left and right, type 17 shows only the right button, and
	 * anything else shows left and right.
	 */
	private void setDefaultButtons() {
		switch (confirmType) {
			case 12:
			case 13:
				rightButton.setText(R.string.dialog_download);
				setButtonVisibility(true, false, true);
				break;
			case 17:
				setButtonVisibility(false, false, true);
				break;
			default:
				setButtonVisibility(true, false, true);
				break;
		}
	}

	/**
	 * Each flag maps to VISIBLE or GONE, and GONE also removes the button's space from the row.
	 */
	private void setButtonVisibility(boolean showLeft, boolean showMid,
			boolean showRight) {
		if (showLeft) {
			leftButton.setVisibility(View.VISIBLE);
		} else {
			leftButton.setVisibility(View.GONE);
		}

		if (showMid) {
			midButton.setVisibility(View.VISIBLE);
		} else {
			midButton.setVisibility(View.GONE);
		}

		if (showRight) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.dialog_exit);
	}

	/**
	 * Opens the URL with ACTION_VIEW. On success it broadcasts exit_backkey and posts a
	 * DelayedFinishRunnable 2500 ms later. A null URL, ActivityNotFoundException or
	 * SecurityException leaves isJumpSuccess false, and the failure toast is shown instead.
	 */
	final void downloadApk(String downloadUrl) {
		boolean isJumpSuccess = false;
		if (downloadUrl != null) {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(downloadUrl));
			try {
				startActivity(intent);
				
				// broadcast exit after jump
				Intent driveModeCloseIntent = new Intent("talletia.com.cn.driverMode.exit_backkey");
				sendBroadcast(driveModeCloseIntent);
				
				// postDelayed on a view runs the runnable on the UI thread through that view's
				// handler.
				titleText.postDelayed(new DelayedFinishRunnable(this), 2500L);
				isJumpSuccess = true;
				
			} catch (ActivityNotFoundException e) {
				DMLog.logDebug("downloadApk:" + e.getMessage());
			} catch (SecurityException e1) {
                 DMLog.logDebug("downloadApk:" + e1.getMessage());
            }
		}
			if ( !isJumpSuccess ) {
				ToastUtil.showToast(appContext, appContext.getString(R.string.prompt_toast_download_map_fail));
			}
	}

	/**
	 * Tries the location source settings first and falls back to the general settings screen; if
	 * that also fails, the failure is only logged.
	 */
	private void openLocationSettings() {
		
		final Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The same intent object is reused, so FLAG_ACTIVITY_NEW_TASK carries over to the
			// fallback action.
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e1) {
				DMLog.logDebug("open location settings exception:"+e1.getMessage());
			}
		}
		
	}
	
}
