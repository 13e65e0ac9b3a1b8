/*
 * A general confirmation dialog whose title, message, button labels and visible buttons come from
 * the launching intent. bindViews looks up the three buttons and two text views and attaches
 * listeners built once in the constructor. applyIntent then reads CONFIRM_TYPE and adjusts the
 * buttons; both steps run again after a configuration change. Package-private helpers open
 * accessibility or location settings, open a download link, or broadcast a POI grammar download
 * decision; none of them is called within this class.
 */
package zte.com.cn.driverMode.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.navi.NaviManager;
import zte.com.cn.driverMode.service.ServiceHelper;
import zte.com.cn.driverMode.utils.LocationUtils;
import zte.com.cn.driverMode.utils.Logger;

public class DMConfirmDialog extends DMBaseActivity {

    Context context;
    String provinceCode;
    String province;
    /**
     * Set by applyIntent from CONFIRM_TYPE; it is 0 when the extra is absent, which takes the
     * default branch.
     */
    int confirmType = 0;
    protected View.OnClickListener rightListener;
    protected View.OnClickListener midListener;
    protected View.OnClickListener leftListener;
    private Button midButton;
    private Button rightButton;
    private Button leftButton;
    private TextView titleView;
    private TextView textView;

    /**
     * Listeners are built once per instance, so rebinding after a configuration change reuses the
     * same objects.
     */
    public DMConfirmDialog() {
        this.rightListener = new RightClickListener(this);
        this.midListener = new MidClickListener(this);
        this.leftListener = new LeftClickListener(this);
    }

    final void openAccessibilitySettings() {
        startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
    }

    final void sendConfirmBroadcast(final String s, final String s2) {
        final Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.ConfirmDownloadPoiGrammar");
        intent.putExtra("action", s);
        intent.putExtra("type", s2);
        // PROVINCE is read from the intent at send time, not from the provinceCode or province
        // fields.
        intent.putExtra("PROVINCE", this.getIntent().getStringExtra("PROVINCE"));
        this.context.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.confirm_dialog_view);
        this.setFinishOnTouchOutside(false);
        this.context = this.getApplicationContext();
        this.bindViews();
        this.applyIntent();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.setContentView(R.layout.confirm_dialog_view);
        this.bindViews();
        this.applyIntent();
    }

    protected void bindViews() {
        this.rightButton = (Button) this.findViewById(R.id.btn_right);
        this.rightButton.setOnClickListener(this.rightListener);
        this.leftButton = (Button) this.findViewById(R.id.btn_left);
        this.leftButton.setOnClickListener(this.leftListener);
        this.midButton = (Button) this.findViewById(R.id.btn_mid);
        this.midButton.setOnClickListener(this.midListener);
        this.titleView = (TextView) this.findViewById(R.id.confirm_title);
        this.textView = (TextView) this.findViewById(R.id.comfirm_text);
    }

    protected void applyIntent() {
        Intent intent = this.getIntent();
        this.titleView.setText(intent.getStringExtra("TITLE"));
        this.textView.setText(intent.getStringExtra("TEXT"));
        this.confirmType = intent.getIntExtra("CONFIRM_TYPE", 0);
        // Buttons that are not hidden keep the layout's labels unless a case sets them. For
        // example, type 11 hides left and right and labels the middle button from BTN_TEXT_MID.
        // Type 2 hides nothing and takes all three labels from extras. An unlisted type such as 9
        // shows left and right.
        switch (this.confirmType) {
            case 1:
            case 5:
                this.setButtonsVisible(true, false, true);
                break;
            case 2:
                this.setButtonTexts(intent);
                // Types 2 and 4 store the same PROVINCE extra in different fields.
                this.provinceCode = intent.getStringExtra("PROVINCE");
                break;
            case 3: {
                this.rightButton.setText(intent.getStringExtra("BTN_TEXT_RIGHT"));
                this.leftButton.setText(intent.getStringExtra("BTN_TEXT_LEFT"));
                this.setButtonsVisible(true, false, true);
                break;
            }
            case 4: {
                this.province = intent.getStringExtra("PROVINCE");
                this.setButtonsVisible(true, false, true);
                break;
            }
            case 6:
            case 7:
            case 8: {
                this.leftButton.setText(intent.getStringExtra("BTN_TEXT_LEFT"));
                this.setButtonsVisible(true, false, false);
                break;
            }
            case 11: {
                this.setButtonsVisible(false, true, false);
                this.midButton.setText(intent.getStringExtra("BTN_TEXT_MID"));
                break;
            }
            case 12:
            case 13: {
                this.rightButton.setText(R.string.dialog_download);
                this.setButtonsVisible(true, false, true);
                break;
            }
            case 16:
            case 19: {
                this.setButtonsVisible(true, false, false);
                this.leftButton.setText(intent.getStringExtra("BTN_TEXT_LEFT"));
                break;
            }
            case 17: {
                this.setButtonsVisible(false, false, true);
                break;
            }
            default:
                this.setButtonsVisible(true, false, true);
                break;
        }
    }

    /**
     * Only hides buttons and never makes one visible; this is enough because each setContentView
     * inflates fresh buttons in the layout's state.
     */
    private void setButtonsVisible(boolean isLeftVisible, boolean isMidVisible, boolean isRightVisible) {
        if (!isLeftVisible) {
            this.leftButton.setVisibility(View.GONE);
        }
        if (!isMidVisible) {
            this.midButton.setVisibility(View.GONE);
        }
        if (!isRightVisible) {
            this.rightButton.setVisibility(View.GONE);
        }
    }

    private void setButtonTexts(final Intent intent) {
        this.leftButton.setText(intent.getStringExtra("BTN_TEXT_LEFT"));
        this.midButton.setText(intent.getStringExtra("BTN_TEXT_MID"));
        this.rightButton.setText(intent.getStringExtra("BTN_TEXT_RIGHT"));
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back (code 4) closes without setting a result, and every key is consumed.
        if (keyCode == 4) {
            this.finish();
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.dialog_exit);
    }

    final void downloadMapApp() {
        // The URL comes from the navigation manager; null leads to a failure toast in
        // openDownloadUrl.
        final String s = NaviManager.getInstance(this.getApplicationContext()).getMapAppDownloadUrl();
        Logger.info("MapAppDownloadUrl:" + s);
        this.openDownloadUrl(s);
    }

    final void downloadDriverMode() {
        final String stringExtra = this.getIntent().getStringExtra("URL");
        Logger.info("downloadDriverMode:" + stringExtra);
        this.openDownloadUrl(stringExtra);
    }

    private void openDownloadUrl(final String s) {
        // A null URL and a missing handler activity both end in the same failure toast, and in
        // both cases the dialog stays open.
        if (s == null) {
            ServiceHelper.showToast(this.context, this.context.getString(R.string.prompt_toast_download_map_fail));
        } else {
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
            try {
                this.startActivity(intent);
                // Only after the viewer starts are screens told to exit through exit_backkey,
                // which each DMBaseActivity exit receiver listens for. 2500 ms later,
                // PostDownloadRunnable runs on the title view's thread.
                this.sendBroadcast(new Intent("talletia.com.cn.driverMode.exit_backkey"));
                this.titleView.postDelayed(new PostDownloadRunnable(this), 2500L);
            } catch (ActivityNotFoundException ex) {
                ServiceHelper.showToast(this.context, this.context.getString(R.string.prompt_toast_download_map_fail));
            }
        }
    }

    final void checkLocationSettings() {
        // Opens settings only when location is off; otherwise it does nothing.
        if (!LocationUtils.isLocationEnabled(this.context)) {
            this.openLocationSettings();
        }
    }

    private void openLocationSettings() {
        final Intent intent = new Intent();
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        // 268435456 is FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(268435456);
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Falls back to the general settings screen when no location settings activity exists;
            // if that also fails, only a log entry remains.
            intent.setAction("android.settings.SETTINGS");
            try {
                this.startActivity(intent);
            } catch (ActivityNotFoundException ex2) {
                Logger.info("open location settings exception:" + ex2.getMessage());
            }
        }
    }
}
