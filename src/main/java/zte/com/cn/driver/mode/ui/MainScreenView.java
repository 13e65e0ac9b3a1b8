/*
 * Holds the home screen's views and changes their visibility, enabled state, backgrounds and text
 * when other code calls in. findViews must run first: it looks up the views and then lays out the
 * music, SMS and setting entries by device type and switch state, and sets the data-network icon.
 * The voice methods share one FrameAnimator, which each show method binds to its own image and
 * frame set before starting it, and which the hide methods stop. The tip methods write into
 * helpText and flip the ViewSwitcher only after checking the id of its next view, so a flip always
 * lands on the intended panel.
 */
package zte.com.cn.driver.mode.ui;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zte.com.cn.driver.mode.component.FrameAnimator;
import zte.com.cn.driver.mode.controller.TipsManager;
import zte.com.cn.driver.mode.media.daldatec.SwitchState;
import zte.com.cn.driver.mode.poi.PoiFileScanner;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.siminfo.SimInfoManager;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.sms.SmsInbox;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

public class MainScreenView {
    private ImageView disturbButton;    //免打扰按钮
    private ImageButton musicButton;    //音乐按钮
    private ImageView voiceButton;
    private ImageView settingButton;
    private ImageView helpButton;
    private ImageButton navigationButton;
    private View dailView;
    private View smsView;
    private View musicView;
    private View mainMusicView;
    private ImageButton ibMusicButton;
    /**
     * Its tag is kept equal to the last background resource applied by setDataNetworkBackground.
     */
    private ImageView dataNetworkButton;
    /**
     * Its tag is kept equal to the last background resource applied by setBluetoothBackground.
     */
    private ImageView bluetoothIcon;

    private TextView missedCallNumber;
    private TextView missedSmsNumber;
    private RelativeLayout missedCallView;
    private RelativeLayout missedSmsView;

    //tts
    private ImageView ttsImage;
    private TextView helpText;
    private ImageView userVoiceImage;
    private ImageView recognizeImage;
    private ImageView recognizeReady;
    private View voiceFrame;      //语音识别的界面
    /**
     * One animator serves the recognizing, user-voice and TTS images, so stopping it in any hide
     * method stops whichever image it was last bound to.
     */
    private FrameAnimator voiceAnimator;

    /**
     * Switches between the button panel (buttonView) and the help panel (helpView); getNextView
     * returns the panel not on screen, so a next id of buttonView means help is showing.
     */
    private ViewSwitcher viewSwitcher;
    /**
     * Stays 0 until setTipColor is called, and highlightQuotes uses it for every span.
     */
    private int tipColor;
    private View ttsFrame;

    /**
     * Only affects tips highlighted after this call; spans already set keep their old color.
     */
    public void setTipColor(int tipColor) {
        this.tipColor = tipColor;
    }

    public void findViews(Activity activity) {
        // A fresh animator per call, so calling findViews again drops the old animator without
        // stopping it.
        voiceAnimator = new FrameAnimator();
        disturbButton = (ImageView) activity.findViewById(R.id.home_disturbButton);
        settingButton = (ImageView) activity.findViewById(R.id.home_settingButton);
        helpButton = (ImageView) activity.findViewById(R.id.home_help_btn);
        ttsImage = (ImageView) activity.findViewById(R.id.home_voice_tts);
        missedCallView = (RelativeLayout) activity.findViewById(R.id.missedCallView);
        missedCallNumber = (TextView) activity.findViewById(R.id.missedCallNumerText);
        voiceButton = (ImageView) activity.findViewById(R.id.voicebutton);
        viewSwitcher = (ViewSwitcher) activity.findViewById(R.id.viewSwitcher);
        helpText = (TextView) activity.findViewById(R.id.helpView2);
        voiceFrame = activity.findViewById(R.id.voiceFrameLayout);
        recognizeImage = (ImageView) activity.findViewById(R.id.recognize_image);
        userVoiceImage = (ImageView) activity.findViewById(R.id.user_voice);
        recognizeReady = (ImageView) activity.findViewById(R.id.recongize_ready);
        missedSmsView = (RelativeLayout) activity.findViewById(R.id.missedSMSView);
        missedSmsNumber = (TextView) activity.findViewById(R.id.missedSMSNumerText);
        ttsFrame = (View) activity.findViewById(R.id.tts_framelayout);

        dataNetworkButton = (ImageView) activity.findViewById(R.id.home_dataNetworkButton);
        dailView = activity.findViewById(R.id.home_dailButton_view);
        navigationButton = (ImageButton) activity.findViewById(R.id.home_navigationButton);
        smsView = activity.findViewById(R.id.home_smsButton_view);
        bluetoothIcon = (ImageView) activity.findViewById(R.id.home_bluetooth);
        musicButton = (ImageButton) activity.findViewById(R.id.home_musicButton);
        musicView = activity.findViewById(R.id.home_music_view);

        ibMusicButton = (ImageButton) activity.findViewById(R.id.ib_musicButton);
        mainMusicView = activity.findViewById(R.id.main_musicView);
        // These updates read smsView, ibMusicButton and dataNetworkButton, so they must stay after
        // the lookups above.
        updateMusicView(activity);
        updateSettingView(activity);
        updateDataNetworkImage(activity);
    }

    public void setMainMusicListener(View.OnClickListener listener) {
        // This entry is only visible on prohibited devices, per updateMusicView.
        mainMusicView.setOnClickListener(listener);
    }

    public void setMusicViewListener(View.OnClickListener listener) {
        musicView.setOnClickListener(listener);
        // With the switch off, the music entry falls back to the plain music icon and title,
        // looking the title up inside musicView.
        if (!SwitchState.getEnabled()) {
            musicButton.setImageResource(R.drawable.music);
            TextView title = (TextView) musicView.findViewById(R.id.tempTitle);
            title.setText(R.string.music);
        }
    }

    /**
     * 禁行时显示主页面音乐入口并隐藏短信入口，否则相反；
     * 开关关闭时将按钮图标和标题设置为音乐
     */
    private void updateMusicView(Activity activity) {
        View mainMusic = (View) activity.findViewById(R.id.main_musicView);
        // On a prohibited device the main-page music entry takes the SMS entry's place; otherwise
        // the SMS entry shows and the main music entry is gone.
        if (DMApplication.isProhibitedDevice()) {
            mainMusic.setVisibility(View.VISIBLE);
            smsView.setVisibility(View.GONE);
        } else {
            mainMusic.setVisibility(View.GONE);
            smsView.setVisibility(View.VISIBLE);
        }
        if (!SwitchState.getEnabled()) {
            ibMusicButton.setImageResource(R.drawable.music);
            TextView musicTitle = (TextView) activity.findViewById(R.id.musicTitle);
            musicTitle.setText(R.string.music);
        }
    }

    /**
     * 禁行时显示主页面设置入口和点击小点，隐藏音乐入口、设置图标和新小点
     * 否则显示音乐入口、设置图标和新小点，隐藏主页面设置入口和点击小点
     */
    private void updateSettingView(Activity activity) {
        View mainSetting = activity.findViewById(R.id.main_settingView);
        // Same view as the musicView field, looked up again locally.
        View musicView = activity.findViewById(R.id.home_music_view);
        View settingIcon = activity.findViewById(R.id.fl_settingIcon);
        ImageView dot = (ImageView) activity.findViewById(R.id.newDot);
        ImageView clickDot = (ImageView) activity.findViewById(R.id.settingClickDot);
        // On a prohibited device settings move to the main-page entry and use the click dot;
        // otherwise the settings icon and new dot are used.
        if (DMApplication.isProhibitedDevice()) {
            mainSetting.setVisibility(View.VISIBLE);
            musicView.setVisibility(View.GONE);
            settingIcon.setVisibility(View.GONE);
            dot.setVisibility(View.GONE);
            // Shown here, but updateDotVisibility on the next step decides its final state.
            clickDot.setVisibility(View.VISIBLE);
            updateDotVisibility(clickDot, activity);
        } else {
            mainSetting.setVisibility(View.GONE);
            musicView.setVisibility(View.VISIBLE);
            settingIcon.setVisibility(View.VISIBLE);
            dot.setVisibility(View.VISIBLE);
            clickDot.setVisibility(View.GONE);
            updateDotVisibility(dot, activity);
        }
    }

    /**
     * shouldPromptWifi() 为 true 时隐藏小点，否则显示
     */
    private void updateDotVisibility(ImageView dot, Activity activity) {
        // A new PoiFileScanner is built for each call.
        PoiFileScanner settingsPrefs = new PoiFileScanner(activity);
        boolean isShow = settingsPrefs.shouldPromptWifi();
        // When the scanner says the Wi-Fi prompt is due, the dot is hidden; otherwise it is shown.
        if (isShow) {
            dot.setVisibility(View.GONE);
        } else {
            dot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses one of four backgrounds: day or night, crossed with on or off. It is on only when
     * data is enabled and checkSimAndAirplaneState returns false. For example, at daytime with
     * data enabled and the check returning true, the off_day background is set.
     */
    public void updateDataNetworkImage(Activity activity) {
        DMLog.logDebug("setDataNetworkImg()..");
        boolean isData = NetworkUtil.isDataNetworkEnabled(activity);
        SimInfoManager simInfoManager = SimInfoManagerFactory.getInstance();
        if (DMApplication.isDaytime()) {
            if (isData) {
                if (NetworkUtil.checkSimAndAirplaneState(simInfoManager, activity)) {
                    setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_day);
                } else {
                    setDataNetworkBackground(R.drawable.bg_datanetwork_button_on_day);
                }
            } else {
                setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_day);
            }
        } else {
            if (isData) {
                if (NetworkUtil.checkSimAndAirplaneState(simInfoManager, activity)) {
                    setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_night);
                } else {
                    setDataNetworkBackground(R.drawable.bg_datanetwork_button_on_night);
                }
            } else {
                setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_night);
            }
        }
    }

    public void showRecognizeImage() {
        if (recognizeImage != null) {
            recognizeImage.setVisibility(View.VISIBLE);
            // Binds the loading frames to the recognizing image and starts a repeating animation.
            voiceAnimator.bind(recognizeImage, voiceAnimator.loadingFrames);
            voiceAnimator.start(true, 100);
        }
    }

    public void hideUserVoice() {
        // Only userVoiceImage is null-checked; the other views are assumed to have been found
        // together with it.
        if (userVoiceImage != null) {
            userVoiceImage.setVisibility(View.GONE);
            ttsFrame.setVisibility(View.GONE);
            ttsImage.setVisibility(View.INVISIBLE);
            // Unlike hideUserVoiceView, this also brings the voice frame back and hides the ready
            // image.
            voiceFrame.setVisibility(View.VISIBLE);
            recognizeReady.setVisibility(View.GONE);
            voiceAnimator.stop();
        }
    }

    /**
     * Enables the music, navigation, disturb, dial and SMS entries first, then clears the voice
     * overlays. Unlike enableButtons, there are no null checks, so findViews must have run.
     */
    public void resetVoiceViews() {
        setMusicEnabled(true);
        navigationButton.setEnabled(true);
        DMLog.logDebug("wakeup--setdisturbButton-True");
        disturbButton.setEnabled(true);
        dailView.setEnabled(true);
        smsView.setEnabled(true);

        // hideUserVoice leaves the voice frame visible; hideTtsAndRecognize then hides the TTS and
        // recognizing images.
        hideUserVoice();
        hideTtsAndRecognize();
    }

    public void hideTtsAndRecognize() {
        if (ttsImage != null) {
            // Stop may run twice if both images exist; each call stops the same shared animator.
            voiceAnimator.stop();
            ttsImage.setVisibility(View.INVISIBLE);
        }
        if (recognizeImage != null) {
            voiceAnimator.stop();
            recognizeImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the user-voice overlay and stops the animation, but leaves voiceFrame and
     * recognizeReady as they are.
     */
    public void hideUserVoiceView() {
        DMLog.logDebug("setTtsViewInvisible...");
        if (userVoiceImage != null) {
            userVoiceImage.setVisibility(View.GONE);
            ttsFrame.setVisibility(View.GONE);
            ttsImage.setVisibility(View.INVISIBLE);
            voiceAnimator.stop();
        }
    }

    /**
     * Replaces the voice frame with the TTS frame showing the animated user-voice image.
     */
    public void showUserVoice() {
        DMLog.logDebug("setUserVoice");
        if (userVoiceImage != null) {
            ttsFrame.setVisibility(View.VISIBLE);
            userVoiceImage.setVisibility(View.VISIBLE);
            ttsImage.setVisibility(View.INVISIBLE);
            voiceFrame.setVisibility(View.GONE);
            recognizeReady.setVisibility(View.GONE);
            voiceAnimator.bind(userVoiceImage, voiceAnimator.userFrames);
            voiceAnimator.start(true, 100);
        }
    }

    /**
     * Shows the ready image without starting or stopping the animator.
     */
    public void showRecognizeReady() {
        if (recognizeReady != null) {
            recognizeReady.setVisibility(View.VISIBLE);
            ttsImage.setVisibility(View.INVISIBLE);
            voiceFrame.setVisibility(View.GONE);
            voiceFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the animated TTS image and puts the highlighted text into helpText, but does not flip
     * the switcher, so the text is seen only if the help panel is already showing.
     */
    public void showTtsText(String tts) {
        if (ttsImage != null) {
            ttsFrame.setVisibility(View.VISIBLE);
            ttsImage.setVisibility(View.VISIBLE);
            recognizeReady.setVisibility(View.GONE);
            voiceFrame.setVisibility(View.GONE);
            voiceAnimator.bind(ttsImage, voiceAnimator.phoneFrames);
            voiceAnimator.start(true, 100);
            helpText.setText(highlightQuotes(tts));
        }
    }

    public void showTipsForState(String state) {
        // state must not be null, since equals is called on it.
        if (state.equals("tips_wakeup") || state.equals("tips_normal")
                || state.equals("tips_waiting")) {
            // For these three states the switcher is moved to the button panel when help is
            // showing, as hideHelpTip does; any other state shows the default tip.
            if (this.viewSwitcher.getNextView().getId() == R.id.buttonView) {
                this.viewSwitcher.showNext();
            }
        } else {
            showDefaultTip();
        }
    }

    public void showDefaultTip() {
        // Only when the button panel is showing are the main tips loaded and the switcher flipped;
        // if help already shows, the text is left as it was.
        if (this.viewSwitcher.getNextView().getId() == R.id.helpView) {
            String tipString = TipsManager.getInstance().getMainTips();
            helpText.setText(highlightQuotes(tipString));
            this.viewSwitcher.showNext();
        }
    }

    public void showReceiveDefaultTip() {
        // Holds the id of the panel not on screen, read before the text changes.
        int shown = this.viewSwitcher.getNextView().getId();
        // The text is set whether or not a flip is needed, so an already visible help panel is
        // updated too.
        helpText.setText(R.string.main_tips_message_receive_default);
        if (shown == R.id.helpView) {
            this.viewSwitcher.showNext();
        }
    }

    public void showSmsCallbackTip() {
        int shown = this.viewSwitcher.getNextView().getId();
        // Prohibited devices get their own wording of the callback tip.
        if (DMApplication.isProhibitedDevice()) {
            helpText.setText(R.string.main_tips_sms_callback);
        } else {
            helpText.setText(R.string.main_tips_sms_callback_default);
        }
        if (shown == R.id.helpView) {
            this.viewSwitcher.showNext();
        }
    }

    public void showSmsReadEndTip() {
        int shown = this.viewSwitcher.getNextView().getId();
        // Prohibited devices get their own wording of the read-end tip.
        if (DMApplication.isProhibitedDevice()) {
            helpText.setText(R.string.main_tips_sms_readend);
        } else {
            helpText.setText(R.string.main_tips_sms_readend_default);
        }
        if (shown == R.id.helpView) {
            this.viewSwitcher.showNext();
        }
    }

    public void hideHelpTip() {
        if (this.viewSwitcher.getNextView().getId() == R.id.buttonView) {
            this.viewSwitcher.showNext();
        }
    }

    /**
     * Same flow as showReceiveDefaultTip, but the string is highlighted so quoted names stand out.
     */
    public void showWaitingNameTip(Context context) {
        int shown = this.viewSwitcher.getNextView().getId();
        String tips = context.getString(R.string.home_tips_wait_name_numer);
        helpText.setText(highlightQuotes(tips));
        if (shown == R.id.helpView) {
            this.viewSwitcher.showNext();
        }
    }

    public void updateMissedCounts() {
        // The missed-call badge shows DMApplication.getLaunchCount(); a count of 0 hides it, and 3
        // shows "3".
        if (DMApplication.getLaunchCount() == 0) {
            missedCallView.setVisibility(View.GONE);
        } else {
            missedCallView.setVisibility(View.VISIBLE);
            missedCallNumber.setText(Integer.toString(DMApplication
                    .getLaunchCount()));
        }
        // The SMS badge shows the size of the inbox message list and is hidden when the list is
        // empty.
        if (SmsInbox.getInstance().getMessages().size() == 0) {
            missedSmsView.setVisibility(View.GONE);
        } else {
            missedSmsView.setVisibility(View.VISIBLE);
            missedSmsNumber.setText(Integer.toString(SmsInbox.getInstance()
                    .getMessages().size()));
        }
    }

    /**
     * The null check lets this run before findViews without throwing; the tag lets the applied
     * resource be read back from the view.
     */
    public void setBluetoothBackground(int resId) {
        if (bluetoothIcon != null) {
            bluetoothIcon.setBackgroundResource(resId);
            bluetoothIcon.setTag(resId);
        }
    }

    public void setDataNetworkBackground(int resId) {
        if (dataNetworkButton != null) {
            dataNetworkButton.setBackgroundResource(resId);
            dataNetworkButton.setTag(resId);
        }
    }

    /**
     * Re-reads the Wi-Fi prompt flag and applies it to both the new dot and the click dot.
     */
    public void refreshDots(Activity activity) {
        ImageView newDot = (ImageView) activity.findViewById(R.id.newDot);
        ImageView clickDot = (ImageView) activity.findViewById(R.id.settingClickDot);
        updateDotVisibility(newDot, activity);
        updateDotVisibility(clickDot, activity);
    }

    /**
     * Colors each quoted phrase, quotes included, with tipColor.
     */
    private SpannableString highlightQuotes(String srt) {
        // 将英文双引号的内容高亮显示，这里双引号必须是英文的
        SpannableString sp = new SpannableString(srt);
        DMLog.logDebug("tips:" + sp);
        // The match runs from a straight double quote to the last quote reachable without crossing
        // a tab, line break, form feed or comma. For '"call home", "play music"' there are two
        // spans; for '"call home" or "play music"' there is one span from the first quote to the
        // last.
        String regex = "\"[^\t\n\r\f,]+\"";
        Pattern pattern = Pattern.compile(regex);
        String string = sp.toString();
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Inclusive flags make text later inserted at either edge of the span take the color
            // too.
            sp.setSpan(new ForegroundColorSpan(tipColor), start, end,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        }
        return sp;
    }

    /**
     * Chooses one of four backgrounds, day or night crossed with on or off; unlike the
     * data-network button, no tag is set.
     */
    public void setDisturbButtonState(boolean on) {
        if (DMApplication.isDaytime()) {
            if (on) {
                disturbButton
                        .setBackgroundResource(R.drawable.bg_not_disturb_button_on_day);
            } else {
                disturbButton
                        .setBackgroundResource(R.drawable.bg_not_disturb_button_off_day);
            }
        } else {
            if (on) {
                disturbButton
                        .setBackgroundResource(R.drawable.bg_not_disturb_button_on_night);
            } else {
                disturbButton
                        .setBackgroundResource(R.drawable.bg_not_disturb_button_off_night);
            }
        }
    }

    /**
     * Every view is null-checked, so this can run before findViews without throwing; ibMusicButton
     * and mainMusicView are not touched.
     */
    public void enableButtons() {
        DMLog.logDebug("enableButtons()");
        if (settingButton != null)
            settingButton.setEnabled(true);
        if (musicButton != null)
            musicButton.setEnabled(true);
        if (dailView != null)
            dailView.setEnabled(true);
        if (smsView != null)
            smsView.setEnabled(true);
        if (helpButton != null)
            helpButton.setEnabled(true);
        if (navigationButton != null)
            navigationButton.setEnabled(true);

        if (disturbButton != null) {
            DMLog.logDebug("enableButtons--setdisturbButton-True");
            disturbButton.setEnabled(true);
        }
        if (voiceButton != null)
            voiceButton.setEnabled(true);
    }

    public int getHelpViewVisibility() {
        // Gives the visibility of the whole switcher, not which panel is showing.
        return viewSwitcher.getVisibility();
    }

    /**
     * Like the other setters below without a null check, this throws NullPointerException if
     * findViews has not run.
     */
    public void setDailEnabled(boolean enabled) {
        dailView.setEnabled(enabled);
    }

    public void setSmsEnabled(boolean enabled) {
        smsView.setEnabled(enabled);
    }

    public void setVoiceButtonEnabled(boolean enabled) {
        if (voiceButton != null)
            voiceButton.setEnabled(enabled);
    }

    public void setDisturbEnabled(boolean enabled) {
        disturbButton.setEnabled(enabled);
    }

    public void setSettingEnabled(boolean enabled) {
        settingButton.setEnabled(enabled);
    }

    public void setHelpEnabled(boolean enabled) {
        helpButton.setEnabled(enabled);
    }

    public void setTtsVisibility(int visibility) {
        ttsImage.setVisibility(visibility);
    }

    public void setVoiceFrameVisibility(int visibility) {
        voiceFrame.setVisibility(visibility);
    }

    public int getTtsVisibility() {
        return ttsImage.getVisibility();
    }

    public int getRecognizeReadyVisibility() {
        return recognizeReady.getVisibility();
    }

    public CharSequence getHelpText() {
        return helpText.getText();
    }

    public void setMusicEnabled(boolean b) {
        // Only the music button on the bottom row is changed; ibMusicButton is left as it is.
        musicButton.setEnabled(b);
    }
}
