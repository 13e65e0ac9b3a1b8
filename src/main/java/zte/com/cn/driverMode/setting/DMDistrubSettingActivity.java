/*
 * Do-not-disturb settings screen. loadSettings reads the call, SMS and micro-message reject flags
 * and an ignored flag from DistrubController, initViews puts the reject flags into the check
 * boxes, and listeners built with this activity are then attached. The auto-reply text is read
 * again from AutoReplyStore on every resume. onPause clears the controller's modified flag, and
 * back sets a result code before finishing.
 */
package zte.com.cn.driverMode.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.controller.DistrubController;
import zte.com.cn.driverMode.service.AutoReplyStore;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;

public class DMDistrubSettingActivity extends DMBaseActivity {
    /**
     * Holds the application context, not the activity; it is the context given to the controller
     * and the reply store.
     */
    Context context;

    private boolean rejectCall;
    private boolean rejectSms;
    private boolean rejectMicroMsg;

    private EditText replyText;
    private AutoReplyStore replyStore;

    CheckBox rejectCallBox;
    CheckBox rejectSmsBox;
    CheckBox rejectMicroMsgBox;

    boolean ignoredFlag;

    DistrubController controller;

    private final CompoundButton.OnCheckedChangeListener rejectCallListener = new RejectCallCheckListener(this);
    private final CompoundButton.OnCheckedChangeListener rejectSmsListener = new RejectSmsCheckListener(this);
    private final CompoundButton.OnCheckedChangeListener rejectMicroMsgListener = new RejectMicroMsgCheckListener(this) ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(DMApplication.isDaytime() ? R.layout.distrub_setting_activity :
                R.layout.distrub_setting_activity_n);
        //无法通过点击空白处关闭此Activity
        setFinishOnTouchOutside(false);
        // DistrubController and AutoReplyStore get the application context, so neither is handed
        // this activity.
        context = getApplicationContext();
        controller = DistrubController.getInstance(context);
        // loadSettings must run before initViews, which copies the loaded flags into the boxes.
        // All three listeners are attached only after setChecked, so setting the initial state
        // does not trigger them.
        loadSettings();
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAutoReply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveSettings();
    }

    private void initViews() {
        replyText = (EditText) findViewById(R.id.reply_txt);
        rejectCallBox = (CheckBox) findViewById(R.id.distrub_setting_item_rejectCall);
        rejectSmsBox = (CheckBox) findViewById(R.id.distrub_setting_item_rejectSMS);
        rejectCallBox.setChecked(rejectCall);
        rejectSmsBox.setChecked(rejectSms);
        rejectMicroMsgBox = (CheckBox) findViewById(R.id.distrub_setting_item_rejectMicroMsg);
        rejectMicroMsgBox.setChecked(rejectMicroMsg);
        rejectMicroMsgBox.setOnCheckedChangeListener(rejectMicroMsgListener);
    }


    private void loadAutoReply() {
        // Only non-empty stored text replaces the field; if nothing is stored, the field keeps its
        // current content. The cursor goes to the start.
        String replyTxt = replyStore.getString("autoreplaysms", "");
        if (!TextUtils.isEmpty(replyTxt)) {
            replyText.setText(replyTxt);
            replyText.setSelection(0);
        }
    }

    private void loadSettings() {
        replyStore = new AutoReplyStore(context);
        ignoredFlag = controller.getIgnoredFlag();
        rejectCall = controller.isRejectCall();
        rejectSms = controller.isRejectSms();
        rejectMicroMsg = controller.isRejectMicroMsg();
    }

    private void bindListeners() {
        rejectCallBox.setOnCheckedChangeListener(rejectCallListener);
        rejectSmsBox.setOnCheckedChangeListener(rejectSmsListener);

        DistrubReplyClickListener replyClickListener = new DistrubReplyClickListener(this);
        replyText.setOnClickListener(replyClickListener);

        BackTitleBar backbar = (BackTitleBar) findViewById(R.id.backbar);
        backbar.setOnClickListener(new DistrubBackClickListener(this));
    }

    @Override
    public void onBackPressed() {
        setResult(24577);
        finish();
    }

    /**
     * Only clears the controller's modified flag; nothing else is written here.
     */
    private void saveSettings() {
        if (controller.isModified()) {
            controller.setModified(false);
        }
    }

    /**
     * True only when all three boxes are unchecked. A box still null counts as unchecked, so the
     * method returns true before initViews runs.
     */
    final boolean allRejectOff() {
        return isUnchecked(rejectCallBox) && isUnchecked(rejectSmsBox) && isUnchecked(rejectMicroMsgBox);
    }

    private boolean isUnchecked(CheckBox checkBox) {
        return checkBox == null || !checkBox.isChecked();
    }
}
