/*
 * Screen that shows an SMS being dictated by voice to one contact and number, and lets the user
 * send, re-dictate or cancel it. onCreate reads the recipient and the first text from the
 * launching intent, sets up the views, then registers SmsContentUpdateReceiver on the application
 * context. After that, its broadcasts drive the screen: a speaking wave while the user talks, a
 * spinning circle after speech ends, appended text with the buttons enabled when a fragment
 * arrives, and a reset on re-input. Pressing Back reports a cancel through a broadcast, and
 * TipsReceiver is registered only between onResume and onPause.
 */
package zte.com.cn.driver.mode.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.component.FrameAnimator;
import zte.com.cn.driver.mode.component.TipsView;
import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ThemeProvider;
import zte.com.cn.driver.mode.utils.ThemeResources;
import zte.com.cn.driverMode.R;

public class DMSmsBodyActivity extends DMBaseActivity {

    /**
     * Holds the screen's views, filled in by the init methods and onCreate; only sendButton is
     * public, and getViewHolder hands out the whole holder.
     */
    public static class SmsBodyViews {
        private Button reinputButton;
        public Button sendButton;
        private Button cancelButton;
        private BackTitleBar titleBar;
        private TextView bodyText;
        private LinearLayout voiceImageLayout;
        private ImageView voiceCircleImage;
        private LinearLayout speakWaveLayout;
        private ImageView speakWaveImage;
    }

    /**
     * Updates the screen from the actions added in registerSmsReceiver; it compares action names
     * ignoring case and ignores any other action.
     */
    protected class SmsContentUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DMLog.logDebug("onReceive action: " + action);
            if (action.equalsIgnoreCase("talletia.com.cn.driverMode.SmsContentUpdate")) {
                // Each update carries only the new fragment, which is appended to mSmsAllBody; for
                // example, a shown "Meet at " plus the fragment "six" displays "Meet at six".
                mSmsBody = intent.getStringExtra("SMS_BODY");
                mSmsAllBody += mSmsBody;
                viewHolder.bodyText.setTextColor(themeHelper.getTitleColors(context));
                viewHolder.bodyText.setText(mSmsAllBody);
                // The fragment has arrived, so the spinner is hidden, the text is shown and the
                // buttons are enabled.
                setVoiceAnimating(false);
                viewHolder.bodyText.setVisibility(View.VISIBLE);
                setButtonsEnabled(true);
            } else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.SmsContentReinput")) {
                viewHolder.bodyText.setTextColor(defaultTextColor());
                // The re-input prompt replaces the text in the default colour. The buttons stay
                // disabled until the next fragment, and mSmsAllBody is emptied so the new
                // dictation starts from nothing.
                viewHolder.bodyText.setText(getString(R.string.tts_prompt_sms_reinput));
                viewHolder.bodyText.setVisibility(View.VISIBLE);
                setButtonsEnabled(false);
                setVoiceAnimating(false);
                mSmsAllBody = "";
            } else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.SmsContentStartSay")) {
                // The user is speaking: the wave animation is shown and the text is hidden.
                startVoiceAnimation();
                viewHolder.bodyText.setVisibility(View.GONE);
            } else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.SmsContentEndSay")) {
                // Speech has ended: the wave stops and the spinning circle stays until a content,
                // re-input, add or retry broadcast hides it.
                stopVoiceAnimation();
                setVoiceAnimating(true);
            } else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.SmsBody.Cancelled")) {
                DMLog.logDebug("receive finish sms body activity broadcast!!!");
                // The screen closes first, then MapDownloadHelper.ensureMapInFront is called with
                // the application context.
                finish();
                MapDownloadHelper.ensureMapInFront(getApplicationContext());
            } else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.SmsContentAdd") || action.equalsIgnoreCase(
                    "talletia.com.cn.driverMode.SmsContentRetry")) {
                // The text becomes visible again in the default colour and keeps its content, with
                // the buttons disabled and the spinner hidden.
                viewHolder.bodyText.setTextColor(defaultTextColor());
                viewHolder.bodyText.setVisibility(View.VISIBLE);
                setButtonsEnabled(false);
                setVoiceAnimating(false);
            }
        }
    }

    /**
     * Registered on the application context in registerSmsReceiver and removed in onDestroy.
     */
    private SmsContentUpdateReceiver smsContentReceiver;
    Context appContext;
    private ThemeResources themeHelper;
    private RotateAnimation rotateAnimation;
    private String mContact = "";
    private String mPhoneNumber = "";
    /**
     * Latest fragment received, or the body from the launching intent.
     */
    private String mSmsBody = "";
    /**
     * Registered in onResume and unregistered in onPause, so it hears tips only while the screen
     * is resumed.
     */
    private final TipsReceiver helpViewReceiver = new TipsReceiver();
    private TipsView tipsView;
    private final SmsBodyViews viewHolder = new SmsBodyViews();
    /**
     * All text dictated since the last re-input; it grows by one fragment with each content
     * update.
     */
    private String mSmsAllBody = "";
    private FrameAnimator speakWave;
    /**
     * Frame resource ids for the speaking wave, taken from the theme and cleared in onDestroy.
     */
    private List<Integer> mSmsAnim = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DMLog.logVerbose("onCreate");
        super.onCreate(savedInstanceState);

        themeHelper = ThemeProvider.getTheme();

        // Keeps the display on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(themeHelper.getSmsBodyLayout());
        appContext = getApplicationContext();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mContact = bundle.getString("SMS_CONTACT");
        mPhoneNumber = bundle.getString("SMS_NUMBER");
        mSmsBody = bundle.getString("SMS_BODY");
        // When SMS_STATUS is true, the screen starts with the text hidden and the spinning circle
        // shown.
        boolean flag = bundle.getBoolean("SMS_STATUS");

        DMLog.logDebug(
                "name:" + mContact + ", number:" + mPhoneNumber + "\n, content:" + mSmsBody);
        // The title uses mContact and mPhoneNumber, so it is built after they are read. The
        // buttons and voice views must exist before the setButtonsEnabled and setVoiceAnimating
        // calls below, which use them.
        initTitleBar();
        initButtons();

        initVoiceViews();

        speakWave = new FrameAnimator();
        mSmsAnim = themeHelper.getVoiceIconIds();

        tipsView = (TipsView) findViewById(R.id.tips);
        viewHolder.bodyText = (TextView) findViewById(R.id.sms_body_text);
        viewHolder.bodyText.setText(mSmsBody);
        if (flag) {
            viewHolder.bodyText.setVisibility(View.GONE);
            setVoiceAnimating(true);
        }
        // A body equal to the re-input prompt is only the prompt: it keeps the default colour, the
        // buttons stay disabled and it is not added to mSmsAllBody. Any other body seeds
        // mSmsAllBody so later fragments are appended to it.
        if (mSmsBody.equals(getString(R.string.tts_prompt_sms_reinput))) {
            viewHolder.bodyText.setTextColor(defaultTextColor());
            setButtonsEnabled(false);
        } else {
            setButtonsEnabled(true);
            mSmsAllBody = mSmsBody;
        }

        // Registered last, after every view the receiver uses has been found.
        registerSmsReceiver();
    }

    private ColorStateList defaultTextColor() {
        return themeHelper.getSmsBodyInfoColors(appContext);
    }

    private void initVoiceViews() {
        viewHolder.speakWaveLayout = (LinearLayout) findViewById(R.id.speakwave);
        viewHolder.speakWaveImage = (ImageView) findViewById(R.id.speakwaveImage);
        viewHolder.voiceImageLayout = (LinearLayout) findViewById(R.id.voiceImage);
        viewHolder.voiceCircleImage = (ImageView) findViewById(R.id.voiceImage_circle);

        // One full turn around the view's centre each second, repeated without end because -1 is
        // the infinite repeat count.
        rotateAnimation =
                new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setDuration(1000L);
    }

    private void initButtons() {
        viewHolder.sendButton = (Button) findViewById(R.id.btn_sms_send);
        viewHolder.sendButton.setOnClickListener(new SendSmsClickListener(this));

        viewHolder.reinputButton = (Button) findViewById(R.id.btn_sms_reinput);
        viewHolder.reinputButton.setOnClickListener(new RetrySmsClickListener(this));

        viewHolder.cancelButton = (Button) findViewById(R.id.btn_sms_cancel);
        viewHolder.cancelButton.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Sends the SMS_UI value "cancel", which SmsBodyReceiver routes to cancelSms; setting the
     * package keeps the broadcast within this app.
     */
    private void broadcastCancel() {
        DMLog.logDebug("---------closeSmsBody");
        Intent intent = new Intent("talletia.com.cn.driverMode.SmsBody");
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("SMS_UI", "cancel");
        appContext.sendBroadcast(intent);
    }

    private ColorStateList getButtonColor(boolean isEnabled) {
        return isEnabled ? themeHelper.getButtonEnableColors(appContext) : themeHelper.getButtonDisableColors(appContext);
    }

    /**
     * Sets the colour and enabled state of all three buttons together, so they match after each
     * call.
     */
    private void setButtonsEnabled(boolean isEnabled) {
        ColorStateList colorStateList = getButtonColor(isEnabled);
        viewHolder.sendButton.setTextColor(colorStateList);
        viewHolder.reinputButton.setTextColor(colorStateList);
        viewHolder.cancelButton.setTextColor(colorStateList);
        viewHolder.sendButton.setEnabled(isEnabled);
        viewHolder.reinputButton.setEnabled(isEnabled);
        viewHolder.cancelButton.setEnabled(isEnabled);
    }

    private void registerSmsReceiver() {
        smsContentReceiver = new SmsContentUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("talletia.com.cn.driverMode.SmsContentUpdate");
        intentFilter.addAction("talletia.com.cn.driverMode.SmsContentReinput");
        intentFilter.addAction("talletia.com.cn.driverMode.SmsContentStartSay");
        intentFilter.addAction("talletia.com.cn.driverMode.SmsContentEndSay");
        intentFilter.addAction("talletia.com.cn.driverMode.SmsBody.Cancelled");
        intentFilter.addAction("talletia.com.cn.driverMode.SmsContentAdd");
        intentFilter.addAction("talletia.com.cn.driverMode.SmsContentRetry");
        // On API 33 and later the receiver is registered as not exported, so other apps'
        // broadcasts don't reach it; older versions lack that flag argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(smsContentReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(smsContentReceiver, intentFilter);
        }
    }

    private void startVoiceAnimation() {
        viewHolder.speakWaveLayout.setVisibility(View.VISIBLE);
        // The layout is shown either way, but the wave is bound and started only if its image was
        // found.
        if (viewHolder.speakWaveImage != null) {
            speakWave.bind(viewHolder.speakWaveImage, mSmsAnim);
            speakWave.start(true, 100);
        }
    }

    private void stopVoiceAnimation() {
        viewHolder.speakWaveLayout.setVisibility(View.GONE);
        if (viewHolder.speakWaveImage != null) {
            speakWave.stop();
        }
    }

    /**
     * true shows the circle layout and spins the circle. false hides it, then cancels and resets
     * the rotation so the next start begins from the first frame.
     */
    private void setVoiceAnimating(boolean isAnimating) {
        if (isAnimating) {
            viewHolder.voiceImageLayout.setVisibility(View.VISIBLE);
            viewHolder.voiceCircleImage.startAnimation(rotateAnimation);
        } else {
            viewHolder.voiceImageLayout.setVisibility(View.GONE);
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
                rotateAnimation.reset();
            }
        }
    }

    private void initTitleBar() {
        viewHolder.titleBar = (BackTitleBar) findViewById(R.id.backbar);
        // If the contact is the unknown-number string or just the number, only the number follows
        // the label. Otherwise the name goes right after the label; for example, contact "Home"
        // and number "5551234" give the label + "Home 5551234".
        if (mContact.equals(appContext.getString(R.string.unknown_number)) || mContact.equals(
                mPhoneNumber)) {
            viewHolder.titleBar.setText(appContext.getString(R.string.titlebar_sms_name_text) + " " + mPhoneNumber);
        } else {
            viewHolder.titleBar.setText(
                    appContext.getString(R.string.titlebar_sms_name_text) + mContact + " " + mPhoneNumber);
        }
        viewHolder.titleBar.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // The parent handles Back first, then the cancel is reported to SmsBodyReceiver.
        super.onBackPressed();
        broadcastCancel();
    }

    @Override
    protected void onPause() {
        DMLog.logDebug("--------------------onPause");
        super.onPause();
        // Announces the pause with a broadcast and stops listening for tips until onResume
        // registers the receiver again.
        ServiceUtils.sendBroadcastAction(appContext, "talletia.com.cn.driverMode.SmsBodyActivityOnPause");
        appContext.unregisterReceiver(helpViewReceiver);
    }

    @Override
    protected void onResume() {
        DMLog.logDebug("--------------------onResume");
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("talletia.com.cn.driverMode.changeHelpView");
        appContext.registerReceiver(helpViewReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        DMLog.logDebug("--------------------onDestroy");
        // The content receiver is registered on the application context, so it must be removed
        // here or it would outlive the activity.
        if (smsContentReceiver != null) {
            appContext.unregisterReceiver(smsContentReceiver);
        }
        // Releases the wave animator, stops the spinner and clears the frame ids before the parent
        // teardown.
        speakWave.release();
        speakWave = null;
        setVoiceAnimating(false);
        if (mSmsAnim != null) {
            mSmsAnim.clear();
            mSmsAnim = null;
        }

        super.onDestroy();
    }

    class TipsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tips = intent.getStringExtra("Tips");
            DMLog.logDebug("TEXT..:" + tips);
            // Missing or empty tips are ignored, and none are shown until onCreate has found the
            // title bar.
            if (tips != null && !tips.isEmpty() && viewHolder.titleBar != null) {
                tipsView.showHelpTips(tips);
            }
        }
    }

    public SmsBodyViews getViewHolder() {
        return viewHolder;
    }
}
