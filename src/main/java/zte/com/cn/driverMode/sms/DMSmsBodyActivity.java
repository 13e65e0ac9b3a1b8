/*
 * Screen that shows a dictated SMS for a contact, with send, re-input and cancel buttons. onCreate
 * reads the contact, number, body and start-speaking flag from the intent extras and builds day or
 * night views. It then registers receivers on the application context.
 * DMSmsBodyActivity$SmsContentUpdateReceier updates smsBody, accumulatedText and the views through
 * the package-visible members as voice events arrive. The help-view receiver is tied to onResume
 * and onPause, and the other two receivers to onCreate and onDestroy.
 */
package zte.com.cn.driverMode.sms;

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

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.SpeakWaveAnimator;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.ServiceHelper;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

public class DMSmsBodyActivity extends DMBaseActivity {
    /**
     * Application context, used for strings, broadcasts and every receiver registration and
     * unregistration. It is set in onCreate before initTitleBar needs it.
     */
    Context appContext;
    /**
     * The latest fragment received, or the initial body from the intent.
     */
    String smsBody = "";
    final SmsBodyViews viewHolder = new SmsBodyViews();
    /**
     * Full text shown on screen. It is seeded from the intent body unless that body is the
     * re-input prompt, appended to on each content update and cleared on re-input.
     */
    String accumulatedText = "";
    /**
     * Twelve drawable ids for the speaking wave, from the day or the night set; cleared and
     * dropped in onDestroy.
     */
    private List<Integer> voiceFrames = null;
    private SpeakWaveAnimator speakWaveAnimator;
    private RotateAnimation voiceRotateAnimation;
    private TipsView tipsView;
    /**
     * Created with the activity, but registered only between onResume and onPause.
     */
    private final HelpViewReceiver helpViewReceiver = new HelpViewReceiver(
            this);
    private DMSmsBodyActivity$SmsContentUpdateReceier contentUpdateReceiver;

    private DMSmsBodyActivity$VolumeSmsChangedReceiver volumeSmsReceiver;

    private String contactName = "";
    private String contactNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.trace("onCreate");
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must be set before any of the findViewById calls below.
        initLayout();
        dmApplication = (DMApplication) getApplication();
        appContext = getApplicationContext();

        // All four extras are read without defaults. getString returns null for a missing key, and
        // getBoolean returns false.
        Bundle bundle = getIntent().getExtras();

        contactName = bundle.getString("SMS_CONTACT");
        contactNumber = bundle.getString("SMS_NUMBER");
        smsBody = bundle.getString("SMS_BODY");
        boolean startSay = bundle.getBoolean("SMS_STATUS");

        Logger.info("name:" + contactName + ", number:"
                + contactNumber + "\n" + ", content:" + smsBody);

        // initTitleBar needs contactName, contactNumber and appContext, so it runs after they are
        // set.
        initTitleBar();
        initButtons();
        initSpeakViews();
        initVoiceFrames();

        tipsView = (TipsView) findViewById(R.id.tips);

        viewHolder.smsBodyText = (TextView) findViewById(R.id.sms_body_text);
        viewHolder.smsBodyText.setText(smsBody);

        // When speech is starting, the text is hidden and the spinning voice image is shown
        // instead.
        if (startSay) {
            viewHolder.smsBodyText.setVisibility(View.GONE);
            this.setVoiceImageVisible(true);
        }

        // The re-input prompt is shown as a hint with disabled buttons and is not kept as message
        // text. Any other body becomes the starting accumulated text, with the buttons enabled.
        if (smsBody.equals(this.getString(R.string.tts_prompt_sms_reinput))) {
            viewHolder.smsBodyText.setTextColor(getSmsBodyTextColor());
            this.setButtonsEnabled(false);
        } else {
            this.setButtonsEnabled(true);
            accumulatedText = smsBody;
        }
        // Registered last, after every view the receivers touch exists.
        registerSmsReceiver();
        registerVolumeReceiver();
    }

    /**
     * Night mode swaps the light colour list for the night one; the title and button colours
     * follow the same pattern.
     */
    final ColorStateList getSmsBodyTextColor() {
        ColorStateList colorStateList = this.getResources()
                .getColorStateList(R.color.smsbody_info_light);
        if (!DMApplication.isDayMode()) {
            colorStateList = this.getResources().getColorStateList(
                    R.color.smsbody_info_night);
        }
        return colorStateList;
    }

    /**
     * Dictated text gets this colour; in night mode it is plain white.
     */
    final ColorStateList getTitleTextColor() {
        ColorStateList colorStateList = this.getResources()
                .getColorStateList(R.color.title_color_light);
        if (!DMApplication.isDayMode()) {
            colorStateList = this.getResources().getColorStateList(
                    R.color.white);
        }
        return colorStateList;
    }

    private void initLayout() {
        if (DMApplication.isDayMode()) {
            setContentView(R.layout.sms_body_layout);
        } else {
            setContentView(R.layout.sms_body_layout_n);
        }
    }

    private void initSpeakViews() {
        viewHolder.speakWaveLayout = (LinearLayout) findViewById(R.id.speakwave);
        viewHolder.speakWaveImage = (ImageView) findViewById(R.id.speakwaveImage);
        viewHolder.voiceImageLayout = (LinearLayout) findViewById(R.id.voiceImage);
        viewHolder.voiceImageCircle = (ImageView) findViewById(R.id.voiceImage_circle);
        // Rotates a full turn around the view's centre, with the pivot at 0.5, 0.5 relative to
        // itself.
        voiceRotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // A repeat count of -1 repeats forever; each turn takes 1000 ms.
        voiceRotateAnimation.setRepeatCount(-1);
        voiceRotateAnimation.setDuration(1000);
    }

    private void initButtons() {
        viewHolder.sendButton = (Button) findViewById(R.id.btn_sms_send);
        viewHolder.sendButton
                .setOnClickListener(new SendClickListener(
                        this));

        viewHolder.reinputButton = (Button) findViewById(R.id.btn_sms_reinput);
        viewHolder.reinputButton
                .setOnClickListener(new ReinputClickListener(
                        this));

        viewHolder.cancelButton = (Button) findViewById(R.id.btn_sms_cancel);
        viewHolder.cancelButton
                .setOnClickListener(new CancelClickListener(
                        this));
    }

    private void sendCloseBroadcast() {
        Logger.info("---------closeSmsBody");
        // Tells other components that the screen was closed by back. The SMS_UI extra carries the
        // value "cancle" as written, so listeners must match that spelling.
        Intent broadIntent = new Intent("talletia.com.cn.driverMode.SmsBody");
        broadIntent.putExtra("SMS_UI", "cancle");
        appContext.sendBroadcast(broadIntent);
    }

    private ColorStateList getButtonColor(boolean isEnable) {
        ColorStateList colorStateList = null;
        if (isEnable) {
            colorStateList = this.getResources().getColorStateList(
                    R.color.button_enable_day);
            if (!DMApplication.isDayMode()) {
                colorStateList = this.getResources().getColorStateList(
                        R.color.button_enable_night);
            }
        } else {
            colorStateList = this.getResources().getColorStateList(
                    R.color.button_disable_day);
            if (!DMApplication.isDayMode()) {
                colorStateList = this.getResources().getColorStateList(
                        R.color.button_disable_night);
            }
        }
        return colorStateList;
    }

    final void setButtonsEnabled(boolean isEnable) {
        // All three buttons share one colour and one enabled state.
        ColorStateList colorStateList = getButtonColor(isEnable);
        viewHolder.sendButton.setTextColor(colorStateList);
        viewHolder.reinputButton.setTextColor(colorStateList);
        viewHolder.cancelButton.setTextColor(colorStateList);

        viewHolder.sendButton.setEnabled(isEnable);
        viewHolder.reinputButton.setEnabled(isEnable);
        viewHolder.cancelButton.setEnabled(isEnable);

    }

    // receiver
    private void registerSmsReceiver() {
        contentUpdateReceiver = new DMSmsBodyActivity$SmsContentUpdateReceier(
                this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.SmsContentUpdate");
        filter.addAction("talletia.com.cn.driverMode.SmsContentReinput");
        filter.addAction("talletia.com.cn.driverMode.SmsContentStartSay");
        filter.addAction("talletia.com.cn.driverMode.SmsContentEndSay");
        filter.addAction("talletia.com.cn.driverMode.SmsBody.Cancelled");

        filter.addAction("talletia.com.cn.driverMode.SmsContentAdd");
        filter.addAction("talletia.com.cn.driverMode.SmsContentRetry");

        registerAppReceiver(contentUpdateReceiver, filter);

    }

    private void registerAppReceiver(BroadcastReceiver receiver,
            IntentFilter filter) {
        // From TIRAMISU on, receivers are registered as not exported, so other apps cannot deliver
        // these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * Creates the animator and takes every other frame from 1 through 23, which gives 12 images.
     */
    private void initVoiceFrames() {
        speakWaveAnimator = new SpeakWaveAnimator();
        voiceFrames = new ArrayList<Integer>();
        if (DMApplication.isDayMode()) {
            voiceFrames.add(R.drawable.user_voice_00001);
            voiceFrames.add(R.drawable.user_voice_00003);
            voiceFrames.add(R.drawable.user_voice_00005);
            voiceFrames.add(R.drawable.user_voice_00007);
            voiceFrames.add(R.drawable.user_voice_00009);
            voiceFrames.add(R.drawable.user_voice_00011);
            voiceFrames.add(R.drawable.user_voice_00013);
            voiceFrames.add(R.drawable.user_voice_00015);
            voiceFrames.add(R.drawable.user_voice_00017);
            voiceFrames.add(R.drawable.user_voice_00019);
            voiceFrames.add(R.drawable.user_voice_00021);
            voiceFrames.add(R.drawable.user_voice_00023);
        } else {
            voiceFrames.add(R.drawable.user_voice_n_00001);
            voiceFrames.add(R.drawable.user_voice_n_00003);
            voiceFrames.add(R.drawable.user_voice_n_00005);
            voiceFrames.add(R.drawable.user_voice_n_00007);
            voiceFrames.add(R.drawable.user_voice_n_00009);
            voiceFrames.add(R.drawable.user_voice_n_00011);
            voiceFrames.add(R.drawable.user_voice_n_00013);
            voiceFrames.add(R.drawable.user_voice_n_00015);
            voiceFrames.add(R.drawable.user_voice_n_00017);
            voiceFrames.add(R.drawable.user_voice_n_00019);
            voiceFrames.add(R.drawable.user_voice_n_00021);
            voiceFrames.add(R.drawable.user_voice_n_00023);
        }
    }

    /**
     * The wave layout is shown even when the image view is missing; the animation runs only if the
     * image exists.
     */
    final void showSpeakWave() {
        viewHolder.speakWaveLayout.setVisibility(View.VISIBLE);
        if (viewHolder.speakWaveImage != null) {
            speakWaveAnimator.setFrames(viewHolder.speakWaveImage, voiceFrames);
            speakWaveAnimator.start(true, 100);
        }
    }

    final void hideSpeakWave() {
        viewHolder.speakWaveLayout.setVisibility(View.GONE);
        if (viewHolder.speakWaveImage != null) {
            speakWaveAnimator.stop();
        }
    }

    /**
     * Showing starts the endless rotation. Hiding cancels and resets it, so the next show starts
     * from 0 degrees.
     */
    final void setVoiceImageVisible(boolean visible) {
        if (visible) {
            viewHolder.voiceImageLayout.setVisibility(View.VISIBLE);
            viewHolder.voiceImageCircle
                    .startAnimation(voiceRotateAnimation);
        } else {
            viewHolder.voiceImageLayout.setVisibility(View.GONE);
            if (voiceRotateAnimation != null) {
                voiceRotateAnimation.cancel();
                voiceRotateAnimation.reset();
            }
        }
    }

    private void initTitleBar() {
        viewHolder.titleBar = (BackTitleBar) findViewById(R.id.backbar);
        // The unknown-number name is left out of the title; only the label, a space and the number
        // are shown.
        if (contactName.equals(appContext.getString(R.string.unknown_number))) {
            String title = appContext.getString(R.string.titlebar_sms_name_text)
                    + " " + contactNumber;
            viewHolder.titleBar.setText(title);
        } else {
            // The label and the name are joined with no space. For example, label "To:", name
            // "Ann" and number "123" give "To:Ann 123".
            String titleBarName = appContext
                    .getString(R.string.titlebar_sms_name_text) + contactName
                    + " " + contactNumber;
            viewHolder.titleBar.setText(titleBarName);
        }
        viewHolder.titleBar
                .setOnClickListener(new TitleClickListener(
                        this));
    }

    @Override
    public void onBackPressed() {
        // The close broadcast follows the default back handling.
        super.onBackPressed();
        this.sendCloseBroadcast();
    }

    @Override
    protected void onPause() {
        Logger.info("--------------------onPause");
        super.onPause();
        // Announces the pause before dropping the help-view receiver that was registered in
        // onResume.
        ServiceHelper.sendBroadcast(appContext,
                "talletia.com.cn.driverMode.SmsBodyActivityOnPause");
        // Pairs with the registration in onResume, so this receiver is registered only while the
        // screen is in the foreground.
        appContext.unregisterReceiver(helpViewReceiver);
    }

    @Override
    protected void onResume() {
        Logger.info("--------------------onResume");
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.changeHelpView");
        registerAppReceiver(helpViewReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        Logger.info("--------------------onDestroy");
        // Both receivers were registered on appContext, so they are unregistered there too.
        if (contentUpdateReceiver != null) {
            appContext
                    .unregisterReceiver(contentUpdateReceiver);
        }
        if (volumeSmsReceiver != null) {
            appContext
                    .unregisterReceiver(volumeSmsReceiver);
        }
        // The animator is released and dropped, so showSpeakWave and hideSpeakWave must not run
        // after this point.
        speakWaveAnimator.release();
        speakWaveAnimator = null;

        // Stops and resets the rotation and hides the voice image before the views go away.
        setVoiceImageVisible(false);

        if (voiceFrames != null) {
            voiceFrames.clear();
            voiceFrames = null;
        }
        // Superclass teardown comes last, after this class has released its own resources.
        super.onDestroy();
    }

    private void showTips(String text) {
        Logger.info("TEXT..:" + text);
        // Null or empty text shows nothing, and so does a screen whose title bar was never found.
        if (text == null || text.isEmpty()) {
            return;
        }
        if (viewHolder.titleBar == null) {
            return;
        }

        tipsView.showHelpTips(text);
    }

    private void registerVolumeReceiver() {
        volumeSmsReceiver = new DMSmsBodyActivity$VolumeSmsChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.VolumeChanged");
        registerAppReceiver(volumeSmsReceiver, filter);
    }

    /**
     * Returns the shared holder itself, so callers see and change the same view references the
     * receivers use.
     */
    public SmsBodyViews getViewHolder() {
        return viewHolder;
    }

}
