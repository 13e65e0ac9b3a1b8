/*
 * First-run consent screen that shows the disclaimer text and two checkboxes. The decision goes to
 * AcceptClickListener, which saves preferences and moves on to InitDataActivity, or to
 * RefuseClickListener, which ends the process. The keyguard is disabled as soon as the screen is
 * created. Each of the three exits that kill the process re-enables the keyguard first: Refuse,
 * Back, and a home or recent-apps press caught by a receiver registered for the activity's
 * lifetime. queryCheckBox, prefs and screenLock are package-visible so those listeners can reach
 * them.
 */
package zte.com.cn.driver.mode.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.text.method.ScrollingMovementMethod;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.EngineTagUtil;
import zte.com.cn.driver.mode.utils.LanguageUtils;
import zte.com.cn.driver.mode.utils.ScreenLock;
import zte.com.cn.driverMode.R;

public class PermissionConfirmActivity extends DMBaseActivity {

    private DMApplication application;
    private Button acceptButton;
    private Button refuseButton;
    private CheckBox attendCheckBox;
    /**
     * Read by AcceptClickListener, which skips the preference when this is null.
     */
    CheckBox queryCheckBox;
    private TextView uiImprovementText;
    /**
     * Set to null once the keyguard has been re-enabled, so only the first exit path re-enables
     * it.
     */
    ScreenLock screenLock;
    PrefsStore prefs;

    private HomeKeyReceiverT homeKeyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_confirm_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        application = (DMApplication) getApplication();
        // Order matters: prefs and screenLock must exist before the listeners use them, and the
        // views must be found before bindListeners attaches to them.
        initManagers();
        initViews();
        bindListeners();

        if (LanguageUtils.isLanguageChanged()) {
            LanguageUtils.showLanguagePrompt(this);
        }

        homeKeyReceiver = new HomeKeyReceiverT();
        final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered here and unregistered in onDestroy, so home and recent-apps presses are
        // caught only while this screen exists.
        registerReceiver(homeKeyReceiver, filter);
    }

    private void initManagers() {
        prefs = new PrefsStore(getApplicationContext());

        screenLock = ScreenLock.getInstance(application);
        screenLock.disableKeyguard();
    }

    private void initViews() {
        TextView privacyText = (TextView) findViewById(R.id.disclaim_content);
        // The movement method makes the long disclaimer scroll inside its TextView.
        privacyText.setText(R.string.htmltext);
        privacyText.setMovementMethod(ScrollingMovementMethod.getInstance());

        refuseButton = (Button) findViewById(R.id.refuse_btn);
        acceptButton = (Button) findViewById(R.id.accept_btn);
        attendCheckBox = (CheckBox) findViewById(R.id.attend_checkbox);
        queryCheckBox = (CheckBox) findViewById(R.id.query_checkbox);

        uiImprovementText = (TextView) findViewById(R.id.ui_improvement);
    }

    private void bindListeners() {
        refuseButton.setOnClickListener(new RefuseClickListener(this));
        acceptButton.setOnClickListener(new AcceptClickListener(this));
        attendCheckBox.setOnCheckedChangeListener(new AcceptCheckListener());
        uiImprovementText.setOnClickListener(new PrivacyOpenListener(this));
    }

    @Override
    public void onBackPressed() {
        DMLog.logDebug("onBackPressed..");
        if (screenLock != null) {
            screenLock.reenableKeyguard();
            screenLock = null;
        }
        DMLog.logDebug("KILL PROCESS");
        Process.killProcess(Process.myPid());
        super.onBackPressed();

    }

    @Override
    protected void onResume() {
        DMLog.logDebug("onResume ..");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        DMLog.logDebug("onStop ...");
        super.onStop();
    }

    protected class HomeKeyReceiverT extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            DMLog.logDebug("HomeKeyReceiver----action = " + action);
            // The platform sends ACTION_CLOSE_SYSTEM_DIALOGS with a reason extra. Only the home
            // and recent-apps reasons end the app; any other reason, or a missing one, is ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                DMLog.logDebug("HomeKeyReceiver----reason = " + reason);

                if (isHomeKeyReason(reason)) {
                    killApp();
                }
            }
        }

        private boolean isHomeKeyReason(String reason) {
            return reason != null && (reason.equals("homekey")
                    || reason.equals("recentapps"));
        }

        /**
         * Same exit as Refuse and Back, but without finish(), so the process ends while the
         * activity is still open.
         */
        private void killApp() {
            if (screenLock != null) {
                screenLock.reenableKeyguard();
                screenLock = null;
            }
            DMLog.logDebug("KILL PROCESS");
            Process.killProcess(Process.myPid());
        }
    }

    private class AcceptCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            updateAcceptButton(isChecked);

        }

        private void updateAcceptButton(boolean isChecked) {
            // The accept button follows the checkbox only when EngineTagUtil's check returns
            // false; otherwise ticking the box has no effect on the button.
            if (!EngineTagUtil.isNotBaiduApk()) {
                acceptButton.setEnabled(isChecked);
                acceptButton.setClickable(isChecked);
            }
        }
    }

}
