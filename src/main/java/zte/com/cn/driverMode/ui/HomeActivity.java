/*
 * Runs the home screen of a driving mode. It inflates one of four layouts, chosen by orientation
 * and day/night mode, and keeps its views in a shared holder. It shows the voice assistant's state
 * through a two-child ViewSwitcher of tips and buttons and through frame animations. It also shows
 * Bluetooth, mobile data and do-not-disturb toggles whose icons follow the system state. Most
 * actions go out as broadcast intents, such as jump requests, back-key presses and lifecycle
 * notices, rather than as direct calls. onCreate builds everything, onResume re-syncs the
 * indicators (re-inflating if orientation changed), onPause and onDestroy undo the registrations,
 * and the back key either forwards to the assistant or runs a confirm-or-quit flow.
 */
package zte.com.cn.driverMode.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.SpeakWaveAnimator;
import zte.com.cn.driverMode.controller.DistrubController;
import zte.com.cn.driverMode.controller.PlayerState;
import zte.com.cn.driverMode.controller.PlayerStateManager;
import zte.com.cn.driverMode.controller.TipsController;
import zte.com.cn.driverMode.device.exception.DeviceException;
import zte.com.cn.driverMode.download.DMDownloadMapNoticeDialog;
import zte.com.cn.driverMode.media.daldatec.MediaCapability;
import zte.com.cn.driverMode.navi.NaviManager;
import zte.com.cn.driverMode.navi.listener.NaviListener;
import zte.com.cn.driverMode.navi.map.overlay.MapOverlayHelper;
import zte.com.cn.driverMode.prefs.WifiPromptCounter;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.DMService;
import zte.com.cn.driverMode.service.PackagePoller;
import zte.com.cn.driverMode.service.ServiceHelper;
import zte.com.cn.driverMode.siminfo.SimFactory;
import zte.com.cn.driverMode.siminfo.SiminfoManager;
import zte.com.cn.driverMode.sms.UnreadSmsStore;
import zte.com.cn.driverMode.stats.EventTracker;
import zte.com.cn.driverMode.stats.StatsEvent;
import zte.com.cn.driverMode.utils.DataNetworkUtils;
import zte.com.cn.driverMode.utils.HandlerPoster;
import zte.com.cn.driverMode.utils.Logger;

public class HomeActivity extends DMBaseActivity
{
  /**
   * Holds the views bound by initViews; every layout reload rebinds all of its fields to the newly
   * inflated views, so no view reference should be cached across a reload.
   */
  final HomeViews viewHolder = new HomeViews();
  /**
   * Only 0 counts as idle for the back-key logic. Any other value makes back presses go to the
   * assistant, and 2 together with ttsActive keeps the voice button hidden on reload.
   */
  int asrState = 0;
  /**
   * True between onStop and the next onStart.
   */
  boolean isStopped = false;
  /**
   * Cleared by resetVoiceState; read with asrState when the layout is rebuilt.
   */
  boolean ttsActive = false;
  Context appContext;
  HomeHandler uiHandler;
  private HomeStateMonitor stateMonitor;
  private DistrubController disturbController;
  private BluetoothAdapter bluetoothAdapter;
  private MainTipsReceiver mainTipsReceiver;
  private WifiDownloadReceiver wifiDownloadReceiver;
  SpeakWaveAnimator voiceAnimator;
  private List<Integer> userVoiceFrames;
  private List<Integer> phoneVoiceFrames;
  private List<Integer> loadingFrames;
  private int tipsFocusColor;
  private OrientationEventListener orientationListener;
  /**
   * Set on each window-focus gain from NaviManager, then used and cleared by
   * setNoRightReadProcess.
   */
  private boolean needNoRightMoveNaviTop = false;
  /**
   * When true and focus is lost while the map is on top, the app is brought back to the front.
   */
  private boolean noRightReadProcess = false;
  private WindowManager windowManager = null;
  /**
   * Read once from the launch intent (false if absent); it suppresses the focus broadcast and is
   * cleared by the first focus change that is not skipped by suspension.
   */
  private boolean skipWakeUp = false;
  /**
   * Records which layout was actually inflated, so isReloadLayout can detect a mismatch with the
   * current orientation.
   */
  private int currentLayoutId = R.layout.initdataactivity_layout;
  /**
   * One shared Runnable instance, so scheduleMoveNaviTop can cancel a pending run before posting
   * it again.
   */
  private final Runnable moveNaviTopTask = new NaviMoveTask(HomeActivity.this);
  
  protected void onCreate(Bundle paramBundle)
  {
    Logger.debug("onCreate");
    super.onCreate(paramBundle);
    // 128 is FLAG_KEEP_SCREEN_ON, which keeps the display awake while this window is visible.
    getWindow().addFlags(128);
    // Must run before initViews, because every findViewById there looks into the layout inflated
    // here.
    setContentLayout();
    if (ServiceHelper.shouldBindActivity()) {
      ServiceHelper.bindActivity(this);
    }
    appContext = getApplicationContext();
    application = ((DMApplication)getApplication());
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // Created before initStateMonitor so the monitor and any posted work have a handler to use.
    uiHandler = new HomeHandler(this);
    initViews();
    initStateMonitor();
    // The service is addressed by action plus an explicit package, as Android requires for service
    // intents on newer releases.
    Intent intent = new Intent();
    intent.setAction("talletia.com.cn.driverMode.start.musicService");
    intent.setPackage("talletia.com.cn.driverMode");
    startService(intent);
    // Relies on viewHolder.m, which initViews has just bound.
    showButtonView();
    addFloatingView();
    registerWifiDownloadReceiver();
    initVoiceAnimation();
    skipWakeUp = getIntent().getBooleanExtra("DONTNOT_START_WAKEUP", false);
    Logger.debug("bNotWakeUP =" + skipWakeUp);
    disturbController = DistrubController.getInstance(appContext);
    // Only created here; it is enabled in onResume and disabled in onPause.
    orientationListener = new OrientationWatcher(this, appContext);
  }
  
  /**
   * The frame lists are filled once, using the mode at creation time; reloadLayout does not refill
   * them.
   */
  private void initVoiceAnimation()
  {
    voiceAnimator = new SpeakWaveAnimator();
    loadingFrames = new ArrayList();
    phoneVoiceFrames = new ArrayList();
    userVoiceFrames = new ArrayList();
    if (DMApplication.isDayMode()) {
      initDayFrames();
    } else {
      initNightFrames();
    }
  }
  
  /**
   * Twelve user-voice frames (every other odd index), thirteen phone-voice frames and six loading
   * frames.
   */
  private void initDayFrames()
  {
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_00001));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_00003));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_00005));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_00007));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_00009));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_00011));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_00013));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_00015));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_00017));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_00019));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_00021));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_00023));
    
    // Phone-voice frames go 1 to 7 and back down to 1, so a looping animation pulses back and
    // forth without a jump from the last frame to the first.
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00001));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00002));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00003));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00004));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00005));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00006));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00007));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00006));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00005));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00004));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00003));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00002));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00001));
    
    loadingFrames.add(Integer.valueOf(R.drawable.loading_00000));
    loadingFrames.add(Integer.valueOf(R.drawable.loading_00002));
    loadingFrames.add(Integer.valueOf(R.drawable.loading_00004));
    loadingFrames.add(Integer.valueOf(R.drawable.loading_00006));
    loadingFrames.add(Integer.valueOf(R.drawable.loading_00008));
    loadingFrames.add(Integer.valueOf(R.drawable.loading_00010));
  }
  
  /**
   * Must keep the same frame counts and order as initDayFrames, using the night drawables.
   */
  private void initNightFrames()
  {
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_n_00001));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_n_00003));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_n_00005));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_n_00007));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_n_00009));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_n_00011));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_n_00013));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_n_00015));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_n_00017));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_n_00019));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_n_00021));
    userVoiceFrames.add(Integer.valueOf(R.drawable.user_voice_n_00023));
    
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00001_n));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00002_n));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00003_n));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00004_n));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00005_n));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00006_n));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00007_n));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00006_n));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00005_n));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00004_n));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00003_n));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00002_n));
    phoneVoiceFrames.add(Integer.valueOf(R.drawable.phone_voice_00001_n));
    
    loadingFrames.add(Integer.valueOf(R.drawable.loading_00000_n));
    loadingFrames.add(Integer.valueOf(R.drawable.loading_00002_n));
    loadingFrames.add(Integer.valueOf(R.drawable.loading_00004_n));
    loadingFrames.add(Integer.valueOf(R.drawable.loading_00006_n));
    loadingFrames.add(Integer.valueOf(R.drawable.loading_00008_n));
    loadingFrames.add(Integer.valueOf(R.drawable.loading_00010_n));
  }
  
  /**
   * Called in place of recreating the activity, so rebuilding the views here keeps field state
   * such as asrState and ttsActive.
   */
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    Logger.debug("onConfigurationChanged");
    super.onConfigurationChanged(paramConfiguration);
    reloadLayout();
  }
  
   /**
    * Re-inflates and rebinds the views, then rebuilds the visible state from the fields and
    * singletons, since the new views start at their layout defaults.
    */
   final void reloadLayout()
  {
    setContentLayout();
    initViews();
    // The button is hidden only when both hold; for example, asrState 2 with ttsActive false still
    // shows it.
    if ((asrState != 2) || (!ttsActive)) {
      showVoiceButton();
    }
    restoreTips();
    updateDisturbImg();
    updateMissedCounts();
  }
  
  /**
   * Uses the state stored in TipsController, so the new views match what was shown before.
   * switchTipsView picks the switcher child first, then showTipsForState fills in the text and
   * animation.
   */
  private void restoreTips()
  {
    String str = TipsController.getInstance().getTipsState();
    Logger.debug("tipsState =" + str);
    switchTipsView(str);
    showTipsForState(str);
    Logger.debug("tips  after =" + viewHolder.l.getText());
  }
  
  /**
   * States not listed here, such as tips_tts, leave the text as switchTipsView set it; no text is
   * changed for tips_recognition either.
   */
  private void showTipsForState(String paramString)
  {
    switch (paramString)
    {
    default: 
      break;
    case "tips_recognition": 
      showRecognizeAnimation();
      break;
    case "tips_sms": 
      showTtsAnimation();
      viewHolder.l.setText(R.string.main_tips_message_receive_default);
      break;
    case "tips_wait_number_name": 
      showTtsAnimation();
      paramString = appContext.getString(R.string.home_tips_wait_name_numer);
      viewHolder.l.setText(highlightQuotes(paramString));
      break;
    case "tips_sms_callback": 
      showTtsAnimation();
      viewHolder.l.setText(R.string.main_tips_sms_callback_default);
      break;
    case "tips_sms_readend": 
      showTtsAnimation();
      viewHolder.l.setText(R.string.main_tips_sms_readend_default);
    }
  }
  
  /**
   * With two children, getNextView is the hidden one. The wakeup, normal and waiting states show
   * the buttons, flipping only if the button view is hidden. Every other state goes through
   * showTtsTips.
   */
  private void switchTipsView(String paramString)
  {
    if (!(paramString.equals("tips_wakeup")) && !(paramString.equals("tips_normal")) && !(paramString.equals("tips_waiting"))) {
      showTtsTips();
    } else if (viewHolder.m.getNextView().getId() == R.id.buttonView) {
      viewHolder.m.showNext();
    }
  }
  
   /**
    * The single shared animator is pointed at the recognize image with the loading frames.
    */
   final void showRecognizeAnimation()
  {
    if (viewHolder.t != null)
    {
      viewHolder.t.setVisibility(0);
      voiceAnimator.setFrames(viewHolder.t, loadingFrames);
      voiceAnimator.start(true, 100);
    }
  }
  
   /**
    * Visibility 0 is VISIBLE, 4 INVISIBLE (keeps its space) and 8 GONE (frees its space).
    */
   final void showRecognizeReady()
  {
    if (viewHolder.v != null)
    {
      viewHolder.v.setVisibility(0);
      viewHolder.a.setVisibility(4);
      viewHolder.s.setVisibility(8);
      viewHolder.s.setVisibility(8);
    }
  }
  
   /**
    * Only u is null-checked, but w, a, s and v come from the same initViews pass, so this must run
    * after the views are bound.
    */
   final void showUserVoice()
  {
    Logger.debug("setUserVoice");
    if (viewHolder.u != null)
    {
      viewHolder.w.setVisibility(0);
      viewHolder.u.setVisibility(0);
      viewHolder.a.setVisibility(4);
      viewHolder.s.setVisibility(8);
      viewHolder.v.setVisibility(8);
      voiceAnimator.setFrames(viewHolder.u, userVoiceFrames);
      voiceAnimator.start(true, 100);
    }
  }
  
   /**
    * Returns to the idle look: only the voice frame layout is visible and the animator stops.
    */
   final void showVoiceButton()
  {
    if (viewHolder.u != null)
    {
      viewHolder.u.setVisibility(8);
      viewHolder.w.setVisibility(8);
      viewHolder.a.setVisibility(4);
      viewHolder.s.setVisibility(0);
      viewHolder.v.setVisibility(8);
      voiceAnimator.stop();
    }
  }
  
   /**
    * Points the shared animator at the TTS image with the phone-voice frames, replacing whatever
    * it was animating before.
    */
   final void showTtsAnimation()
  {
    if (viewHolder.a != null)
    {
      viewHolder.w.setVisibility(0);
      viewHolder.a.setVisibility(0);
      viewHolder.v.setVisibility(8);
      viewHolder.s.setVisibility(8);
      voiceAnimator.setFrames(viewHolder.a, phoneVoiceFrames);
      voiceAnimator.start(true, 100);
    }
  }
  
   final void setTtsViewInvisible()
  {
    Logger.debug("setTtsViewInvisible...");
    if (viewHolder.a != null)
    {
      voiceAnimator.stop();
      viewHolder.a.setVisibility(4);
    }
    if (viewHolder.t != null)
    {
      voiceAnimator.stop();
      viewHolder.t.setVisibility(4);
    }
  }
  
  /**
   * Clears ttsActive first, so a later reload shows the voice button again.
   */
  private void resetVoiceState()
  {
    ttsActive = false;
    setTtsViewInvisible();
    showVoiceButton();
  }
  
  /**
   * Orientation 2 is landscape; any other value, including portrait (1), gets a portrait layout.
   * Each branch also sets tipsFocusColor for highlightQuotes and records currentLayoutId for
   * isReloadLayout.
   */
  private void setContentLayout()
  {
    if (getResources().getConfiguration().orientation == 2) {
      if (DMApplication.isDayMode())
      {
        setContentView(R.layout.main_land);
        currentLayoutId = R.layout.main_land;
        tipsFocusColor = getResources().getColor(R.color.main_tips_focus);
      }
      else
      {
        setContentView(R.layout.main_land_night);
        currentLayoutId = R.layout.main_land_night;
        tipsFocusColor = getResources().getColor(R.color.main_tips_focus_n);
      }
    }
    else if (DMApplication.isDayMode())
    {
      setContentView(R.layout.main_port);
      currentLayoutId = R.layout.main_port;
      tipsFocusColor = getResources().getColor(R.color.main_tips_focus);
    }
    else
    {
      setContentView(R.layout.main_port_night);
      currentLayoutId = R.layout.main_port_night;
      tipsFocusColor = getResources().getColor(R.color.main_tips_focus_n);
    }
  }
  
  /**
   * Paired with releaseStateMonitor in onDestroy.
   */
  protected void initStateMonitor()
  {
    stateMonitor = new HomeStateMonitor(this);
    stateMonitor.register();
  }
  
  /**
   * Creates fresh listeners and rebinds every holder field on each call, and must follow
   * setContentView. The help view and the TTS frame share one TipsClickListener type.
   */
  protected void initViews()
  {
    findViewById(R.id.mainback).setOnClickListener(new MainBackClickListener(this));
    
    viewHolder.c = ((ImageView)findViewById(R.id.home_disturbButton));
    viewHolder.c.setOnClickListener(new DisturbClickListener(this));
    viewHolder.d = ((ImageView)findViewById(R.id.home_settingButton));
    viewHolder.d.setOnClickListener(new SettingClickListener(this));
    updateNewDot();
    viewHolder.e = ((ImageView)findViewById(R.id.home_help_btn));
    viewHolder.e.setOnClickListener(new HelpClickListener(this));
    viewHolder.a = ((ImageView)findViewById(R.id.home_voice_tts));
    viewHolder.p = ((RelativeLayout)findViewById(R.id.missedCallView));
    viewHolder.j = ((TextView)findViewById(R.id.missedCallNumerText));
    viewHolder.b = ((ImageView)findViewById(R.id.voicebutton));
    viewHolder.b.setOnClickListener(new VoiceClickListener(this));
    
    viewHolder.m = ((ViewSwitcher)findViewById(R.id.viewSwitcher));
    viewHolder.l = ((TextView)findViewById(R.id.helpView2));
    viewHolder.s = findViewById(R.id.voiceFrameLayout);
    viewHolder.t = ((ImageView)findViewById(R.id.recognize_image));
    viewHolder.u = ((ImageView)findViewById(R.id.user_voice));
    viewHolder.v = ((ImageView)findViewById(R.id.recongize_ready));
    
    viewHolder.q = ((RelativeLayout)findViewById(R.id.missedSMSView));
    viewHolder.k = ((TextView)findViewById(R.id.missedSMSNumerText));
    
    viewHolder.x = findViewById(R.id.helpView);
    viewHolder.x.setOnClickListener(new TipsClickListener(this));
    viewHolder.w = findViewById(R.id.tts_framelayout);
    viewHolder.w.setOnClickListener(new TipsClickListener(this));
    initFunctionButtons();
    initBluetoothImg();
    initDataNetworkImg();
  }
  
   /**
    * The condition is the exact opposite of the idle test in processWhenHomeActivityIdle. For
    * example, asrState 0 with the TTS view hidden but the recognize-ready view visible counts as
    * busy and broadcasts the back key.
    */
   final void sendBackKeyIfBusy()
  {
    Logger.debug("send() | asrstate =" + asrState + "| ttsView =" + viewHolder.a.getVisibility() + "| recognizeReady=" + viewHolder.v.getVisibility());
    if ((asrState != 0) || (viewHolder.a.getVisibility() == 0) || (viewHolder.v.getVisibility() == 0))
    {
      DMApplication.refreshActiveTime();
      sendBroadcast(new Intent("talletia.com.cn.driverMode.onbackkey"));
    }
  }
  
  private void updateNewDot()
  {
    // The dot is looked up on each call because the layout may have been re-inflated since the
    // last one.
    ImageView localImageView = (ImageView)findViewById(R.id.newDot);
    int i = new WifiPromptCounter(this).getCount();
    Logger.debug("poiWifiPromptCounter = " + i);
    // The dot shows while the prompt count is below 1 and hides from 1 upward.
    if (i < 1) {
      localImageView.setVisibility(0);
    } else {
      localImageView.setVisibility(8);
    }
  }
  
  private void initFunctionButtons()
  {
    findViewById(R.id.home_query_view).setOnClickListener(new QueryClickListener(this));
    viewHolder.g = findViewById(R.id.home_dailButton_view);
    viewHolder.g.setOnClickListener(new DailClickListener(this));
    initMusicAndNavigationButtons();
  }
  
  private void initMusicAndNavigationButtons()
  {
    viewHolder.i = ((ImageButton)findViewById(R.id.home_musicButton));
    View localObject = findViewById(R.id.home_music_view);
    // The view's listener depends on MediaCapability; the fallback also swaps in the generic music
    // icon and title text.
    if (MediaCapability.isAvailable()) {
      ((View)localObject).setOnClickListener(new MusicClickListener(this));
    } else {
      viewHolder.i.setImageResource(R.drawable.music);
      ((View)localObject).setOnClickListener(new MusicFallbackClickListener(this));
      // The local variable is reused for the title TextView.
      localObject = (TextView)findViewById(R.id.tempTitle);
      ((TextView)localObject).setText(R.string.music);
    }
    viewHolder.f = ((ImageButton)findViewById(R.id.home_navigationButton));
    findViewById(R.id.home_navigation_view).setOnClickListener(new NavigationClickListener(this));
    initSmsButton();
  }
  
  private void initSmsButton()
  {
    viewHolder.h = findViewById(R.id.home_smsButton_view);
    viewHolder.h.setOnClickListener(new SmsClickListener(this));
  }
  
  private void initBluetoothImg()
  {
    Logger.debug("initBlutoothImg ....");
    viewHolder.n = ((ImageView)findViewById(R.id.home_bluetooth));
    viewHolder.n.setOnClickListener(new BluetoothClickListener(this));
    resumeBluetoothImg();
  }
  
   /**
    * Does nothing but log when there is no adapter (getDefaultAdapter returns null without
    * Bluetooth) or when the activity is finishing.
    */
   final void onBluetoothClick()
  {
    Logger.debug("bluetoothImg  onClick.");
    if ((bluetoothAdapter != null) && (!isFinishing()))
    {
      String str;
      // The command sent is the opposite of the current state: an enabled adapter sends the
      // disable command, and a disabled one sends the enable command and sets the player state to
      // uiPauseState.
      if (bluetoothAdapter.isEnabled()) {
        str = getString(R.string.cmd_string_disablebt);
      } else {
        str = getString(R.string.cmd_string_enablebt1);
        PlayerStateManager.getInstance().setState(PlayerState.uiPauseState);
      }
      // The icon shows the requested state at once, before the broadcast is handled;
      // resumeBluetoothImg later redraws it from the adapter's real state.
      if (DMApplication.isDayMode()) {
        if (bluetoothAdapter.isEnabled()) {
          setBluetoothBackground(R.drawable.bg_bluetooth_button_off_day);
        } else if (!(bluetoothAdapter.isEnabled())) {
          setBluetoothBackground(R.drawable.bg_bluetooth_button_on_day);
        }
      }
      else if (bluetoothAdapter.isEnabled()) {
        setBluetoothBackground(R.drawable.bg_bluetooth_button_off_night);
      } else if (!(bluetoothAdapter.isEnabled())) {
        setBluetoothBackground(R.drawable.bg_bluetooth_button_on_night);
      }
      Intent localintent = new Intent();
      localintent.setAction("talletia.com.cn.driverMode.ProcessBluetooth");
      localintent.putExtra("ACTION_BLUETOOTH", str);
      appContext.sendBroadcast(localintent);
      EventTracker.getInstance().track(StatsEvent.P_Touch_BlueTooth);
    }
    else
    {
      Logger.warn("btAdapter == null ,return");
    }
  }
  
  private void initDataNetworkImg()
  {
    Logger.debug("initDataNetworkImg ....");
    viewHolder.o = ((ImageView)findViewById(R.id.home_dataNetworkButton));
    viewHolder.o.setOnClickListener(new DataNetworkClickListener(this));
    setDataNetworkImg();
  }
  
  /**
   * Handles three cases. If enabling is asked but there is no SIM or data is restricted, it shows
   * the off icon and jumps to 23. If enabling is asked otherwise, it shows the on icon, enables
   * data and jumps to 21. If disabling is asked, it disables data, jumps to 22, then shows the off
   * icon.
   */
  protected void onDataNetworkChanged(boolean isEnabled)
  {
    Logger.debug("dataNetworkChangeReceiver, bisDataNetworkEnable=" + isEnabled);
    if ((isEnabled) && ((!SimFactory.getSiminfoManager().hasSimCardInPhone()) || (DataNetworkUtils.isDataRestricted(appContext))))
    {
      if (DMApplication.isDayMode()) {
        setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_day);
      } else {
        setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_night);
      }
      jumpToUi(23, false);
    }
    else if (isEnabled)
    {
      if (DMApplication.isDayMode()) {
        setDataNetworkBackground(R.drawable.bg_datanetwork_button_on_day);
      } else {
        setDataNetworkBackground(R.drawable.bg_datanetwork_button_on_night);
      }
      // The on icon is already set, so a failed enable leaves it shown after handleSwitchFailure
      // runs.
      try
      {
        DataNetworkUtils.enableDataNetwork(appContext);
        jumpToUi(21, false);
      }
      catch (DeviceException e)
      {
        Logger.debug(e.getLocalizedMessage());
        DataNetworkUtils.handleSwitchFailure(appContext);
      }
    }
    else
    {
      try
      {
        DataNetworkUtils.disableDataNetwork(appContext);
        jumpToUi(22, false);
      }
      catch (DeviceException e)
      {
        Logger.debug(e.getLocalizedMessage());
        DataNetworkUtils.handleSwitchFailure(appContext);
      }
      // The off icon is set after the attempt, whether or not the disable succeeded.
      if (DMApplication.isDayMode()) {
        setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_day);
      } else {
        setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_night);
      }
    }
  }
  
  private void setDataNetworkBackground(int paramInt)
  {
    viewHolder.o.setBackgroundResource(paramInt);
    // The tag stores the drawable id, since the id cannot be read back from the background
    // drawable.
    viewHolder.o.setTag(Integer.valueOf(paramInt));
  }
  
   /**
    * The on icon shows only when data is enabled and the SIM is not unavailable; every other
    * combination shows off, in the day or night variant.
    */
   final void setDataNetworkImg()
  {
    Logger.debug("setdataNetworkImg()..");
    boolean b1 = DataNetworkUtils.isDataNetworkEnabled(appContext);
    SiminfoManager simManager = SimFactory.getSiminfoManager();
    if (DMApplication.isDayMode()) {
      if (b1)
      {
        if (DataNetworkUtils.isSimUnavailable(simManager, appContext)) {
          setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_day);
        } else {
          setDataNetworkBackground(R.drawable.bg_datanetwork_button_on_day);
        }
      }
      else {
        setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_day);
      }
    }
    else if (b1)
    {
      if (DataNetworkUtils.isSimUnavailable(simManager, appContext)) {
        setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_night);
      } else {
        setDataNetworkBackground(R.drawable.bg_datanetwork_button_on_night);
      }
    }
    else {
      setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_night);
    }
  }
  
   /**
    * States 11 (STATE_TURNING_ON) and 12 (STATE_ON) both draw the on icon; turning off and off
    * draw the off icon.
    */
   final void resumeBluetoothImg()
  {
    Logger.debug("resumeBluetoothImg()..");
    if ((bluetoothAdapter != null) && (viewHolder.n != null))
    {
      Logger.debug("btAdapter.getState() ==" + bluetoothAdapter.getState());
      if (DMApplication.isDayMode()) {
        if ((bluetoothAdapter.getState() == 11) || (bluetoothAdapter.getState() == 12)) {
          setBluetoothBackground(R.drawable.bg_bluetooth_button_on_day);
        } else {
          setBluetoothBackground(R.drawable.bg_bluetooth_button_off_day);
        }
      }
      else if ((bluetoothAdapter.getState() == 11) || (bluetoothAdapter.getState() == 12)) {
        setBluetoothBackground(R.drawable.bg_bluetooth_button_on_night);
      } else {
        setBluetoothBackground(R.drawable.bg_bluetooth_button_off_night);
      }
    }
    else {
      Logger.warn("btAdapter == null || bluetoothImg == null,return");
    }
  }
  
  private void setBluetoothBackground(int paramInt)
  {
    viewHolder.n.setBackgroundResource(paramInt);
    viewHolder.n.setTag(Integer.valueOf(paramInt));
  }
  
  /**
   * Registered on the application context, so onDestroy must unregister it on that same context.
   */
  protected void registerWifiDownloadReceiver()
  {
    wifiDownloadReceiver = new WifiDownloadReceiver(this);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("action_wifi_download_point");
    appContext.registerReceiver(wifiDownloadReceiver, intentFilter);
  }
  
  /**
   * Opens the notice dialog only when DataNetworkUtils says the map download notice is due.
   */
  final void showDownloadMapNotice()
  {
    if (DataNetworkUtils.shouldShowMapDownloadNotice(appContext)) {
      startActivity(new Intent(HomeActivity.this, DMDownloadMapNoticeDialog.class));
    }
  }
  
  /**
   * When the app is only being moved to the front, all refreshes after enableButtons are skipped.
   */
  protected void onResume()
  {
    Logger.debug("onResume");
    super.onResume();
    orientationListener.enable();
    DMApplication.refreshActiveTime();
    enableButtons();
    if (DMApplication.isMoveToFront())
    {
      Logger.debug("onResume,isMoveToFront return");
    }
    else
    {
      // This catches a rotation that happened while the activity was not in front, when the
      // inflated layout no longer matches the orientation.
      if (isReloadLayout())
      {
        setContentLayout();
        initViews();
        if ((asrState != 2) || (!ttsActive)) {
          showVoiceButton();
        }
        restoreTips();
      }
      showButtonView();
      updateDisturbImg();
      setDataNetworkImg();
      resetVoiceUi();
      updateNewDot();
      DMApplication app = this.application;
      Logger.debug("onResume:application.missedCallsCount=" + DMApplication.getMissedCallsCount());
      updateMissedCounts();
      // The null check stops a second registration; onPause unregisters the receiver and sets it
      // back to null.
      if (mainTipsReceiver == null)
      {
        mainTipsReceiver = new MainTipsReceiver(this);
        registerReceiver(mainTipsReceiver, new IntentFilter("talletia.com.cn.driverMode.MainChangeTips"));
      }
      sendActionBroadcast("talletia.com.cn.driverMode.HomeActivityOnResume");
      // The overlay listener is cleared only while navigating and not suspended.
      if ((NaviManager.getInstance(appContext).isNavigating()) && (!(DMApplication.isSuspended())))
      {
        MapOverlayHelper.setListener((NaviListener) null);
      }
    }
  }
  
   /**
    * For example, landscape with main_port inflated returns true, and portrait with
    * main_port_night returns false. Orientation values other than 1 and 2 never request a reload.
    */
   final boolean isReloadLayout()
  {
    boolean isReloadLayout = false;
    Logger.debug("HomeAcitivity currentLayoutId:" + currentLayoutId);
    if(getResources().getConfiguration().orientation == 2
        && (currentLayoutId != R.layout.main_land && currentLayoutId != R.layout.main_land_night))
    {
      isReloadLayout = true;
    }

    if(getResources().getConfiguration().orientation == 1
        && (currentLayoutId != R.layout.main_port && currentLayoutId != R.layout.main_port_night))
    {
      isReloadLayout = true;
    }
    Logger.debug("HomeAcitivity isReloadLayout:" + isReloadLayout);
    return isReloadLayout;
  }
  
   /**
    * Each badge is hidden at zero; otherwise it shows the count as text, such as 3 missed calls
    * giving "3".
    */
   final void updateMissedCounts()
  {
    DMApplication app = this.application;
    if (DMApplication.getMissedCallsCount() == 0)
    {
      viewHolder.p.setVisibility(8);
    }
    else
    {
      viewHolder.p.setVisibility(0);
      TextView localTextView = viewHolder.j;
      DMApplication currentApp = this.application;
      localTextView.setText(Integer.toString(DMApplication.getMissedCallsCount()));
    }
    if (UnreadSmsStore.getInstance().getUnreadList().size() == 0)
    {
      viewHolder.q.setVisibility(8);
    }
    else
    {
      viewHolder.q.setVisibility(0);
      viewHolder.k.setText(Integer.toString(UnreadSmsStore.getInstance().getUnreadList().size()));
    }
  }
  
  /**
   * Stores the flag and posts a move through HandlerPoster only if the last focus gain asked for
   * one. The request is cleared in both cases, so one focus gain leads to at most one post.
   */
  private void setNoRightReadProcess(boolean paramBoolean)
  {
    noRightReadProcess = paramBoolean;
    if (noRightReadProcess)
    {
      Logger.debug("noRight, isNeedNoRightMoveNaviTop:" + needNoRightMoveNaviTop);
      if ((needNoRightMoveNaviTop))
      {
        HandlerPoster localHandlerPoster = new HandlerPoster();
        localHandlerPoster.postMoveNaviTop(uiHandler);
      }
    }
    needNoRightMoveNaviTop = false;
  }
  
  /**
   * Removing first leaves at most one pending task; for two focus gains a second apart, only the
   * last delay counts.
   */
  private void scheduleMoveNaviTop(int paramInt)
  {
    Logger.debug("delayMS:" + paramInt);
    uiHandler.removeCallbacks(moveNaviTopTask);
    uiHandler.postDelayed(moveNaviTopTask, paramInt);
  }
  
  protected void onPause()
  {
    super.onPause();
    // Undoes the enable in onResume so orientation callbacks stop while the activity is in the
    // background.
    orientationListener.disable();
    sendActionBroadcast("talletia.com.cn.driverMode.HomeActivityOnPause");
    if (mainTipsReceiver != null)
    {
      unregisterReceiver(mainTipsReceiver);
      mainTipsReceiver = null;
    }
    showButtonView();
  }
   
  /**
   * On focus gain, the map is marked as not on top before anything else, even while suspended.
   */
  public void onWindowFocusChanged(boolean hasFocuse)
  {
    Logger.debug("onWindowFocusChanged ..hasFocuse =" + hasFocuse);
    if (hasFocuse) {
      NaviManager.getInstance(appContext).setMapOnTop(false);
    }
    // A suspended app returns here, which also skips clearing skipWakeUp and the focus and home
    // flags below.
    if (DMApplication.isSuspended()) {
      return;
    }
    // Broadcasts focus and resets the voice UI only on a real gain: not finishing, app
    // initialized, not just moved to front, and not launched with the skip extra.
    if ((hasFocuse) && (!isFinishing()) && (DMApplication.isInitialized()) && (!DMApplication.isMoveToFront()) && (!skipWakeUp))
    {
      Logger.debug("send Broadcast: DMBroadCastDef.HOMEACTIVITY_ON_FOCUS");
      sendActionBroadcast("talletia.com.cn.driverMode.HomeActivityOnFocus");
      resetVoiceUi();
    }
    skipWakeUp = false;
    if (hasFocuse)
    {
      needNoRightMoveNaviTop = NaviManager.getInstance(this).isNeedMoveNaviTop();
      // The move task is posted after 1000 ms when NaviManager asks for a move and after 4000 ms
      // otherwise.
      scheduleMoveNaviTop(NaviManager.getInstance(this).isNeedMoveNaviTop() ? 1000 : 4000);
    }
    else
    {
      if ((noRightReadProcess) && (NaviManager.getInstance(getApplicationContext()).isMapOnTop()))
      {
        Logger.debug("isNoRightReadProcess, lose focus, isMapOnTop true");
        ServiceHelper.bringToFront(DMApplication.getContext());
      }
    }
    DMApplication.setFocusPending(false);
    DMApplication.setHomeShown(true);
    // super runs last, after the application flags are updated.
    super.onWindowFocusChanged(hasFocuse);
  }
  
  /**
   * Only two message codes are handled: one re-enables the voice button if it is bound, the other
   * refreshes the tips. Any other code is ignored.
   */
  private void handleUiMessage(Message paramMessage)
  {
    if ((paramMessage.what == 17665) && (viewHolder.b != null)) {
      viewHolder.b.setEnabled(true);
    } else if (paramMessage.what == 16465) {
      changeMainTips();
    }
  }
  
  /**
   * Unlike restoreTips, this starts no animation, and states not listed (such as normal or
   * waiting) leave the switcher as it is.
   */
  private void changeMainTips()
  {
    String str = TipsController.getInstance().getTipsState();
    Logger.debug("changeMainTips  tipsState =" + str);
    switch (str)
    {
    default: 
      break;
    case "tips_tts": 
      showTtsTips();
      break;
    case "tips_sms": 
      showSmsReceiveTips();
      break;
    case "tips_wakeup": 
      showButtonView();
      break;
    case "tips_wait_number_name": 
      showWaitNumberNameTips();
      break;
    case "tips_sms_callback": 
      showSmsCallbackTips();
      break;
    case "tips_sms_readend": 
      showSmsReadEndTips();
    }
    Logger.debug("tips  after =" + viewHolder.l.getText());
  }
  
  /**
   * Acts only when the help view is the hidden child, so text on tips already shown is not
   * changed. Null or empty tip text falls back to the default string.
   */
  private void showTtsTips()
  {
    if (viewHolder.m.getNextView().getId() == R.id.helpView)
    {
      String str = TipsController.getInstance().getTipsText();
      if (TextUtils.isEmpty(str))
      {
        str = appContext.getString(R.string.main_tips_in_main_reconition_default);
      }
      viewHolder.l.setText(highlightQuotes(str));
      viewHolder.m.showNext();
    }
  }
  
  /**
   * The text is set every time; the switcher flips only when the help view is hidden.
   */
  private void showSmsReceiveTips()
  {
    int i = viewHolder.m.getNextView().getId();
    viewHolder.l.setText(R.string.main_tips_message_receive_default);
    if (i == R.id.helpView) {
      viewHolder.m.showNext();
    }
  }
  
  private void showSmsCallbackTips()
  {
    int i = viewHolder.m.getNextView().getId();
    viewHolder.l.setText(R.string.main_tips_sms_callback_default);
    if (i == R.id.helpView) {
      viewHolder.m.showNext();
    }
  }
  
  private void showSmsReadEndTips()
  {
    int i = viewHolder.m.getNextView().getId();
    viewHolder.l.setText(R.string.main_tips_sms_readend_default);
    if (i == R.id.helpView) {
      viewHolder.m.showNext();
    }
  }
  
  /**
   * Does nothing if the button view is already displayed.
   */
  private void showButtonView()
  {
    if (viewHolder.m.getNextView().getId() == R.id.buttonView) {
      viewHolder.m.showNext();
    }
  }
  
  private void showWaitNumberNameTips()
  {
    int i = viewHolder.m.getNextView().getId();
    String str = appContext.getString(R.string.home_tips_wait_name_numer);
    viewHolder.l.setText(highlightQuotes(str));
    if (i == R.id.helpView) {
      viewHolder.m.showNext();
    }
  }
  
  // Colors every quoted phrase in the tips text with the focus color.
  private SpannableString highlightQuotes(String paramString)
  {
    SpannableString localSpannableString = new SpannableString(paramString);
    Logger.debug("tips:" + localSpannableString);
    // The greedy pattern stops only at a tab, line break, form feed or comma. "call mom", "play
    // music" gives two spans because the comma ends the first, while "a" or "b" gives one span
    // that also covers the text between.
    Pattern localPattern = Pattern.compile("\"[^\t\n\r\f,]+\"");
    Matcher localMatcher = localPattern.matcher(localSpannableString.toString());
    while (localMatcher.find()) {
      // 18 is SPAN_INCLUSIVE_INCLUSIVE. The color comes from setContentLayout, so the layout must
      // be set before this is called.
      localSpannableString.setSpan(new ForegroundColorSpan(tipsFocusColor), 
          localMatcher.start(), localMatcher.end(), 18);
    }
    return localSpannableString;
  }
  
  protected void sendActionBroadcast(String paramString)
  {
    // An empty action is skipped; a null action would throw a NullPointerException on isEmpty.
    if (!(paramString.isEmpty()))
    {
      Intent localIntent = new Intent();
      localIntent.setAction(paramString);
      appContext.sendBroadcast(localIntent);
    }
  }
  
  protected void jumpToMusic()
  {
    // Disabling blocks repeat taps until enableButtons runs in the next onResume.
    viewHolder.i.setEnabled(false);
    resetVoiceUi();
    jumpToUi(9, false);
  }
  
   /**
    * The click type and a flag for whether a dialog is needed are sent as extras for the receiver
    * to act on.
    */
   final void sendDisturbBroadcast(int paramInt, boolean paramBoolean)
  {
    Logger.debug("sendDisturbBroadcast" + paramInt);
    Intent localIntent = new Intent();
    localIntent.setAction("talletia.com.cn.driverMode.broadcast.DisturbCmdByUi");
    localIntent.putExtra("clickType", paramInt);
    localIntent.putExtra("needDlg", paramBoolean);
    appContext.sendBroadcast(localIntent);
  }
  
  /**
   * Draws the icon from the given flag, while updateDisturbImg reads the flag from
   * DistrubController.
   */
  private void setDisturbImg(boolean paramBoolean)
  {
    if (DMApplication.isDayMode())
    {
      if (paramBoolean) {
        viewHolder.c.setBackgroundResource(R.drawable.bg_not_disturb_button_on_day);
      } else {
        viewHolder.c.setBackgroundResource(R.drawable.bg_not_disturb_button_off_day);
      }
    }
    else if (paramBoolean) {
      viewHolder.c.setBackgroundResource(R.drawable.bg_not_disturb_button_on_night);
    } else {
      viewHolder.c.setBackgroundResource(R.drawable.bg_not_disturb_button_off_night);
    }
  }
  
  protected void showDoNotDisturbDialog()
  {
    startActivity(new Intent(this, DMDoNotDisturbDialog.class));
  }
  
  protected void resetVoiceUi()
  {
    resetVoiceState();
    resumeBluetoothImg();
  }
   
  /**
   * Negative ids are dropped; 0 and above are broadcast together with the wait-for-TTS flag.
   */
  protected void jumpToUi(int paramInt, boolean paramBoolean)
  {
    if (paramInt >= 0)
    {
      Intent localIntent = new Intent();
      localIntent.setAction("talletia.com.cn.driverMode.Jump");
      localIntent.putExtra("UI", paramInt);
      localIntent.putExtra("WaitTts", paramBoolean);
      appContext.sendBroadcast(localIntent);
    }
  }
  
  /**
   * Stops both the main service and the music service before finishing, unlike quitApp, which
   * stops only the music service.
   */
  protected void stopServicesAndFinish()
  {
    stopService(new Intent(this, DMService.class));
    Intent localIntent = new Intent();
    localIntent.setAction("talletia.com.cn.driverMode.start.musicService");
    localIntent.setPackage("talletia.com.cn.driverMode");
    stopService(localIntent);
    finish();
  }
  
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    Logger.debug("onActivityResult----requestCode=" + paramInt1 + "resultCode=" + paramInt2);
    // 4097 matches the request code used in processWhenDownloadingTaskExist, and -1 is RESULT_OK;
    // any other result leaves the app running.
    if ((paramInt1 == 4097) && (paramInt2 == -1))
    {
      Logger.debug("onActivityResult----stopService");
      stopServicesAndFinish();
    }
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }
  
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    Logger.debug("onKeyDown :" + paramInt);
    boolean b1 = false;
    // Key code 4 is KEYCODE_BACK. Returning true consumes it, so the default back handling never
    // finishes the activity; all other keys go to super.
    if (paramInt == 4)
    {
      b1 = true;
      Logger.debug("onKeyDown == KEYCODE_BACK");
      onBackKey();
    }
    else
    {
      b1 = super.onKeyDown(paramInt, paramKeyEvent);
    }
    return b1;
  }
  
   final void onBackKey()
  {
    // If the home screen is idle, the press is handled locally; otherwise it is forwarded as a
    // broadcast.
    if (!(processWhenHomeActivityIdle())) {
      DMApplication.refreshActiveTime();
      sendBroadcast(new Intent("talletia.com.cn.driverMode.onbackkey"));
    }
  }
  
  /**
   * Idle means asrState 0 and neither the TTS nor the recognize-ready view VISIBLE. It returns
   * true whenever idle, even when only the toast is shown. A running download leads to the confirm
   * dialog; otherwise the press is recorded and the app quits once the press counts as confirmed.
   */
  private boolean processWhenHomeActivityIdle()
  {
    boolean b1 = false;
    Logger.debug("asrstate =" + asrState + "|homeView.ttsView =" + viewHolder.a.getVisibility() + "|recognizeReady =" + viewHolder.v.getVisibility());
    if ((asrState == 0) && (viewHolder.a.getVisibility() != 0) && (viewHolder.v.getVisibility() != 0))
    {
      b1 = true;
      if (!(processWhenDownloadingTaskExist()))
      {
        DMApplication.recordBackPress();
        if (DMApplication.isQuitConfirmed()) {
          quitApp();
        } else {
          // 0 is Toast.LENGTH_SHORT.
          Toast.makeText(HomeActivity.this, getString(R.string.qutie_tips), 
              0).show();
        }
      }
    }
    Logger.debug("proceesWhenHomeActivityIdle :return=" + b1);
    return b1;
  }
  
  /**
   * Each check short-circuits, so a missing application or download manager simply returns false.
   * The dialog result comes back through onActivityResult.
   */
  private boolean processWhenDownloadingTaskExist()
  {
    boolean b1 = false;
    if ((application != null) && (application.getDownloadManager() != null) && (application.getDownloadManager().hasDownloadingTask()))
    {
      b1 = true;
      Logger.debug("DownloadingTaskExist, showDialog");
      Intent localIntent = new Intent(this, DMConfirmActivity.class);
      localIntent.putExtra("hasPoiDownloading", b1);
      startActivityForResult(localIntent, 4097);
    }
    Logger.debug("processWhenDownloadingTaskExist : return=" + b1);
    return b1;
  }
  
  private void quitApp()
  {
    Logger.debug("quiteApp----stopService");
    // The quitting flag is set before the exit broadcast goes out.
    DMApplication.setQuitting(true);
    sendBroadcast(new Intent("talletia.com.cn.driverMode.exit_backkey"));
    Intent localIntent = new Intent();
    localIntent.setAction("talletia.com.cn.driverMode.start.musicService");
    localIntent.setPackage("talletia.com.cn.driverMode");
    // Stops the music service through a copy of the intent and leaves the main service running.
    stopService(new Intent(localIntent));
    finish();
  }
  
  @SuppressLint({ "NewApi" })
  protected void onDestroy()
  {
    Logger.debug("onDestroy");
    showVoiceButton();
    // Releases the monitor registered in onCreate.
    releaseStateMonitor();
    if (wifiDownloadReceiver != null)
    {
      appContext.unregisterReceiver(wifiDownloadReceiver);
      wifiDownloadReceiver = null;
    }
    try
    {
      // The view was added by addFloatingView in onCreate. If that add failed, the
      // IllegalArgumentException from removing a view that was never added is caught below.
      windowManager.removeView(viewHolder.r);
    }
    catch (IllegalArgumentException | WindowManager.BadTokenException
        | WindowManager.InvalidDisplayException e)
    {
      Logger.error(e.getMessage());
    }
    PackagePoller.getInstance().stopPolling(this, "talletia.com.cn.driverMode.pollingCurrentPackage");
    super.onDestroy();
  }
  
  private void releaseStateMonitor()
  {

    stateMonitor.unregister();
  }
  
  /**
   * Reads the live flag from DistrubController and draws the matching day or night icon.
   */
  private void updateDisturbImg()
  {
    if (disturbController.isNotDisturbEnabled()) {
      if (DMApplication.isDayMode()) {
        viewHolder.c.setBackgroundResource(R.drawable.bg_not_disturb_button_on_day);
      } else {
        viewHolder.c.setBackgroundResource(R.drawable.bg_not_disturb_button_on_night);
      }
    }
    else if (DMApplication.isDayMode()) {
      viewHolder.c.setBackgroundResource(R.drawable.bg_not_disturb_button_off_day);
    } else {
      viewHolder.c.setBackgroundResource(R.drawable.bg_not_disturb_button_off_night);
    }
  }
  
  protected void onStart()
  {
    Logger.debug("onStart");
    isStopped = false;
    super.onStart();
  }
  
  protected void onStop()
  {
    isStopped = true;
    super.onStop();
  }
  
  /**
   * Re-enables buttons that click handlers such as jumpToMusic disabled, skipping any that are not
   * bound.
   */
  private void enableButtons()
  {
    Logger.debug("enableButtons()");
    if (viewHolder.d != null) {
      viewHolder.d.setEnabled(true);
    }
    if (viewHolder.i != null) {
      viewHolder.i.setEnabled(true);
    }
    if (viewHolder.g != null) {
      viewHolder.g.setEnabled(true);
    }
    if (viewHolder.h != null) {
      viewHolder.h.setEnabled(true);
    }
    if (viewHolder.e != null) {
      viewHolder.e.setEnabled(true);
    }
    if (viewHolder.f != null) {
      viewHolder.f.setEnabled(true);
    }
    if (viewHolder.c != null)
    {
      Logger.debug("enableButtons--setdisturbButton-True");
      viewHolder.c.setEnabled(true);
    }
    if (viewHolder.b != null) {
      viewHolder.b.setEnabled(true);
    }
  }
  
  // Adds a transparent 1x1 system window.
  @SuppressLint({ "NewApi" })
  private void addFloatingView()
  {
    if (windowManager == null) {
      windowManager = ((WindowManager)getApplicationContext()
          .getSystemService("window"));
    }
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    // Below API 19 the type is 2002 (TYPE_PHONE); from 19 it is 2005 (TYPE_TOAST).
    if (Build.VERSION.SDK_INT >= 19) {
      params.type = 2005;
    } else {
      params.type = 2002;
    }
    // 1 is PixelFormat.RGBA_8888.
    params.format = 1;

    // 40 is FLAG_NOT_FOCUSABLE (8) plus FLAG_NOT_TOUCH_MODAL (32): the window never takes key
    // focus, and touches outside it pass through.
    params.flags = (40);

    params.x = 0;
    params.y = 0;

    params.width = 1;
    params.height = 1;
    
    viewHolder.r = new ImageView(this);
    viewHolder.r.setImageResource(R.drawable.bg_voice_day);
    // With alpha 0, the image draws nothing even though the window exists.
    viewHolder.r.setAlpha(0);
    // 3 is Gravity.LEFT, so the window sits at x 0, y 0 on the left edge.
    params.gravity = 3;
    try
    {
      // A failed add is only logged, and the activity carries on without the window.
      windowManager.addView(viewHolder.r, params);
    }
    catch (WindowManager.BadTokenException
        | WindowManager.InvalidDisplayException e)
    {
      Logger.error(e.getMessage());
    }
  }
}
