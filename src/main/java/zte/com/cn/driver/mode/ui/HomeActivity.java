/*
 * Runs the driving mode home screen. It inflates one of four layouts chosen by orientation and day
 * or night, binds MainScreenView to it, and rebuilds it when the orientation changes. Taps mostly
 * send a "Jump" broadcast carrying a UI number instead of starting screens here. Receivers for
 * recognition, wakeup, TTS, disturb mode and network events update asrState and the view, so the
 * voice button, the back key and those receivers all share that one state field. ReceiverManager
 * registers its receivers in onCreate and releases them in onDestroy, while the tips receiver
 * lives only from onResume to onPause.
 */
package zte.com.cn.driver.mode.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import zte.com.cn.driver.mode.controller.DisturbModeManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.TipsManager;
import zte.com.cn.driver.mode.device.platform.PlatformException;
import zte.com.cn.driver.mode.media.daldatec.SwitchState;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PollingManager;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.LanguageUtils;
import zte.com.cn.driver.mode.utils.NaviWakeupHelper;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.DMService;

@SuppressWarnings("deprecation")
public class HomeActivity extends DMBaseActivity {
    static final int STATE_IDLE = 0;
    static final int STATE_RECOGNIZE_READY = 1;
    private static final int STATE_RECOGNIZEING = 2;
    /**
     * STATE_WAKEUP has the same value as STATE_IDLE, so a wakeup broadcast puts the screen back to
     * idle. The voice button then treats that state as a request to start.
     */
    private static final int STATE_WAKEUP = STATE_IDLE;
    static final int STATE_WAKEUPING = 3;
    /**
     * These are sent as the "UI" extra of the Jump broadcast by onDataNetworkChanged,
     * enableDataNetwork and disableDataNetwork.
     */
    private static final int JUMP_TO_TURNON_DATANETWORK = 21;
    private static final int JUMP_TO_TURNOFF_DATANETWORK = 22;
    private static final int JUMP_TO_SIMCARD_NOT_EXIST = 23;
    /**
     * Each is a Message.what code handled by dispatchMessage. The two values only need to differ
     * from each other.
     */
    private static final int MESSAGEID_DISTURBBUTTON_ENABLE = 17665;
    private static final int MESSAGE_CHANGE_TIPS = 16465;
    /**
     * A single instance is reused across every layout rebuild. findViews must be called again
     * after each setContentView so it points at the new views.
     */
    final MainScreenView homeView = new MainScreenView();
    Context context;
    /**
     * Written by onVoiceButtonClick, RecognitionReceiver and WakedUpReceiver, and read by the back
     * handling and the help tip click. Holds one of the STATE_ values.
     */
    int asrState = STATE_IDLE;
    private BluetoothAdapter bluetoothAdapter;
    private ReceiverManager receiverManager;
    /**
     * True between onStop and onStart. TtsStateReceiver ignores its broadcasts while this is set.
     */
    private boolean stopped = false;
    /**
     * True only between a startRecognition and the next endRecognition, wakeup, stop click or
     * focus refresh. Layout rebuilds use it to decide whether the user voice view stays visible.
     */
    private boolean recognizing = false;
    /**
     * Set on gaining focus to whether navigation is running, then read once and cleared by
     * setNoRight.
     */
    private boolean isNeedNoRightMoveNaviTop = false;
    /**
     * When true and the window loses focus while navigation is available, the navigation screen is
     * moved to the top.
     */
    private boolean noRight = false;
    private MessageHandler messageHandler;
    private WindowManager windowManager = null;
    private TipsChangeReceiver tipsReceiver;
    private DisturbModeManager disturbModeManager;
    /**
     * Read from the launch intent. It blocks the focus broadcast in onFocusChanged for the first
     * focus change only, because onWindowFocusChanged clears it right after.
     */
    private boolean noWakeUp = false;
    /**
     * Records which layout setupLayout inflated, so needsLayoutChange can compare it with the
     * current orientation.
     */
    private int currentLayout = R.layout.foodoverallrating_layout;
    private OrientationListener orientationListener;
    private ImageView voiceImage = null;
    /**
     * A single instance, so delayMoveNavi can remove the pending post before scheduling a new one.
     */
    private final Runnable delayedMoveRunnable = new MoveNaviTopRunnable(this);

    /**
     * Runs on the handler's looper. The disturb-button code re-enables the voice button 1000 ms
     * after a click, and the tips code refreshes the help tip. Any other what value is ignored.
     */
    private void dispatchMessage(Message message) {
        if (message.what == MESSAGEID_DISTURBBUTTON_ENABLE) {
            homeView.setVoiceButtonEnabled(true);
        } else if (message.what == MESSAGE_CHANGE_TIPS) {
            changeMainTips();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DMLog.logDebug("onCreate");
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The content view must be in place before setupHomeView, because findViews looks up views
        // in it.
        setupLayout();
        if (LanguageUtils.isLanguageChanged())
            LanguageUtils.showLanguagePrompt(this);
        // Must be assigned before startReceivers and the click handlers, which all send and
        // register broadcasts through this application context.
        context = HomeActivity.this.getApplicationContext();
        app = (DMApplication) getApplication();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Created before any click can post the delayed re-enable message or schedule the
        // navigation move.
        messageHandler = new MessageHandler(this);
        setupHomeView();
        if (SwitchState.getEnabled())
            homeView.setMusicViewListener(new EntertainmentButtonListener());
        else
            homeView.setMusicViewListener(new MusicButtonListener());
        startReceivers();
        homeView.hideHelpTip();
        addFloatingVoiceView();
        // A missing extra defaults to false, which means the first focus broadcast is sent as
        // usual.
        noWakeUp = getIntent().getBooleanExtra("DONTNOT_START_WAKEUP", false);
        DMLog.logDebug("bNotWakeUP =" +noWakeUp);
        // Assigned after setupHomeView. refreshLayout and onResume read it later to restore the
        // disturb button state.
        disturbModeManager = DisturbModeManager.getInstance(context);
        // Only created here. onResume enables it and onPause disables it.
        orientationListener = new OrientationListener(context);
    }

    /**
     * When configuration changes are delivered here rather than recreating the activity, the
     * layout is rebuilt in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DMLog.logDebug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        refreshLayout();

    }

    /**
     * setContentView throws away every view, so all visible state is applied again: music
     * listener, user voice, tips, disturb state and missed counts. Called from
     * onConfigurationChanged and OrientationListener.
     */
    private void refreshLayout() {
        setupLayout();
        setupHomeView();
        if (SwitchState.getEnabled())
            homeView.setMusicViewListener(new EntertainmentButtonListener());
        else
            homeView.setMusicViewListener(new MusicButtonListener());
        // The user voice view is kept only while recognition is running. For example, asrState 2
        // with recognizing true keeps it. After endRecognition, asrState is 1 and recognizing is
        // false, so it is hidden.
        if (!(asrState == STATE_RECOGNIZEING && recognizing))
            homeView.hideUserVoice();
        refreshTips();
        homeView.setDisturbButtonState(disturbModeManager.isDisturbStateOn());
        homeView.updateMissedCounts();
    }

    /**
     * Reads the shared tips state from TipsManager. It applies it first to the view's own state
     * handling and then to the TTS text chosen in showTips.
     */
    private void refreshTips() {
        String tipsState = TipsManager.getInstance().getTipsState();
        DMLog.logDebug("tipsState =" + tipsState);
        homeView.showTipsForState(tipsState);
        showTips(tipsState);
    }

    private void showTips(String tipsState) {
        // States not listed, such as "tips_wakeup" or "tips_tts", add no text. A null state would
        // throw NullPointerException from this string switch.
        switch (tipsState) {
            case "tips_recognition":
                homeView.showRecognizeImage();
                break;
            case "tips_sms":
                homeView.showTtsText(context.getString(R.string.main_tips_message_receive_default));
                break;
            case "tips_sms_readend":
                showSmsReadEndTips();
                break;
            case "tips_sms_callback":
                showSmsCallbackTips();
                break;
            case "tips_wait_number_name":
                String waitForNameOrNumer = context.getString(R.string.home_tips_wait_name_numer);
                homeView.showTtsText(waitForNameOrNumer);
                break;
        }
    }

    /**
     * Prohibited devices get a different read-end string from other devices.
     */
    private void showSmsReadEndTips() {
        if (DMApplication.isProhibitedDevice())
            homeView.showTtsText(context.getString(R.string.main_tips_sms_readend));
        else
            homeView.showTtsText(context.getString(R.string.main_tips_sms_readend_default));
    }

    /**
     * Prohibited devices get a different callback string from other devices.
     */
    private void showSmsCallbackTips() {
        if (DMApplication.isProhibitedDevice())
            homeView.showTtsText(context.getString(R.string.main_tips_sms_callback));
        else
            homeView.showTtsText(context.getString(R.string.main_tips_sms_callback_default));
    }

    /**
     * Chooses from a two-by-two grid of orientation and day or night, and sets the matching tip
     * color. For example, portrait at night gives main_port_night with main_tips_focus_n. Any
     * orientation that is not landscape takes the portrait branch.
     */
    private void setupLayout() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (DMApplication.isDaytime()) {
                setContentView(R.layout.main_land);
                currentLayout = R.layout.main_land;
                homeView.setTipColor(getResources().getColor(R.color.main_tips_focus));
            } else {
                setContentView(R.layout.main_land_night);
                currentLayout = R.layout.main_land_night;
                homeView.setTipColor(getResources().getColor(R.color.main_tips_focus_n));
            }
        } else {
            if (DMApplication.isDaytime()) {
                setContentView(R.layout.main_port);
                currentLayout = R.layout.main_port;
                homeView.setTipColor(getResources().getColor(R.color.main_tips_focus));
            } else {
                setContentView(R.layout.main_port_night);
                currentLayout = R.layout.main_port_night;
                homeView.setTipColor(getResources().getColor(R.color.main_tips_focus_n));
            }
        }
    }

    protected void startReceivers() {
        receiverManager = new ReceiverManager();
        receiverManager.registerAll();
    }

    /**
     * Does nothing on an idle screen. Otherwise it sends the same back-key broadcast that
     * handleBack sends when the screen is busy.
     */
    public void onHelpTipsViewClick(View view) {
        DMLog.logDebug("send() | asrstate =" + asrState);
        if (asrState != STATE_IDLE || homeView.getTtsVisibility() == View.VISIBLE || homeView.getRecognizeReadyVisibility() == View.VISIBLE) {
            DMApplication.resetQuitNum();
            sendBroadcast(new Intent("talletia.com.cn.driverMode.onbackkey"));
        }
    }

    /**
     * Uses the same path as the hardware back key.
     */
    public void onBackViewClick(View view) {
        handleBack();
    }

    /**
     * Each tile resets the quit counter and asks, through jumpToUi, for the screen with that
     * number.
     */
    public void onQueryViewClick(View view) {
    	DMApplication.resetQuitNum();
        jumpToUi(17, false);
        UserEventManager.getInstance().onEvent(EventId.P_Touch_QueryNearby);
    }

    public void onDialViewClick(View view) {
    	DMApplication.resetQuitNum();
        // Disabled so repeated taps cannot send several jumps. onResume calls
        // homeView.enableButtons when the screen returns.
        homeView.setDailEnabled(false);
        jumpToUi(3, false);
        UserEventManager.getInstance().onEvent(EventId.P_Touch_Call);
    }

    public void onNaviViewClick(View view) {
    	DMApplication.resetQuitNum();
        jumpToUi(10, false);
        UserEventManager.getInstance().onEvent(EventId.P_Touch_Navigation);
    }

    public void onSmsViewClick(View view) {
    	DMApplication.resetQuitNum();
        homeView.setSmsEnabled(false);
        jumpToUi(20, false);
        UserEventManager.getInstance().onEvent(EventId.P_Touch_SendSms);
    }

    /**
     * Sends the same jump as the settings button, but does not disable any button first.
     */
    public void onSettingViewForSmsRemovedClick(View view) {
        jumpToUi(11, false);
    }

    public void onBluetoothClick(View view) {
        // Announces the click before the toggle's own broadcast is sent.
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.3button.click"));
        toggleBluetooth();
    }

    public void onDataNetworkImgClick(View view) {
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.3button.click"));
        DMLog.logDebug("dataNetworkImg  onClick.");
        // The view's tag is expected to hold the drawable id of its current background. A null tag
        // becomes 0, matches neither branch, and only the touch event is logged. For example, a
        // tag of bg_datanetwork_button_on_night calls onDataNetworkChanged(false).
        Integer currentbg = (Integer) view.getTag();
        int bg = 0;
        if (currentbg != null) {
            bg = currentbg;
        }
        if (bg == R.drawable.bg_datanetwork_button_on_day
                || bg == R.drawable.bg_datanetwork_button_on_night) {
            onDataNetworkChanged(false);
        } else if (bg == R.drawable.bg_datanetwork_button_off_day
                || bg == R.drawable.bg_datanetwork_button_off_night) {
            onDataNetworkChanged(true);
        }
        UserEventManager.getInstance().onEvent(EventId.P_Touch_DataNetwork);
    }

    /**
     * Does not switch the adapter here. It sends a ProcessBluetooth broadcast with a command
     * string and immediately shows the target state: an enabled adapter shows the off image.
     * Turning on first pauses all media with UI_PAUSE_STATE. Nothing happens if there is no
     * adapter or the activity is finishing.
     */
    private void toggleBluetooth() {
        DMLog.logDebug("bluetoothImg  onClick.");
        if (bluetoothAdapter != null && !isFinishing()) {
            String cmd;
            if (bluetoothAdapter.isEnabled()) {
                cmd = getString(R.string.cmd_string_disablebt);
            } else {
                cmd = getString(R.string.cmd_string_enablebt1);
                MediaStateManager.getInstance().pauseAll(MediaStateManager.MediaState.UI_PAUSE_STATE);
            }
            if (DMApplication.isDaytime()) {
                if (bluetoothAdapter.isEnabled())
                    homeView.setBluetoothBackground(R.drawable.bg_bluetooth_button_off_day);
                else if (!bluetoothAdapter.isEnabled())
                    homeView.setBluetoothBackground(R.drawable.bg_bluetooth_button_on_day);
            } else {
                if (bluetoothAdapter.isEnabled())
                    homeView.setBluetoothBackground(R.drawable.bg_bluetooth_button_off_night);
                else if (!bluetoothAdapter.isEnabled())
                    homeView.setBluetoothBackground(R.drawable.bg_bluetooth_button_on_night);
            }
            // The command is a localized resource string, which the receiver of ProcessBluetooth
            // is expected to match.
            Intent intentbtstate = new Intent("talletia.com.cn.driverMode.ProcessBluetooth");
            intentbtstate.putExtra("ACTION_BLUETOOTH", cmd);
            context.sendBroadcast(intentbtstate);
            UserEventManager.getInstance().onEvent(EventId.P_Touch_BlueTooth);
        } else {
            DMLog.logInfo("btAdapter == null ,return");
        }
    }

    /**
     * There are three cases. Enabling with no SIM or with airplane mode on shows the off image and
     * jumps to JUMP_TO_SIMCARD_NOT_EXIST. Enabling otherwise turns data on and shows the on image.
     * Disabling shows the off image.
     */
    protected void onDataNetworkChanged(boolean bisDataNetworkEnable) {
        DMLog.logDebug("dataNetworkChangeReceiver, bisDataNetworkEnable=" + bisDataNetworkEnable);
        if(bisDataNetworkEnable && (!SimInfoManagerFactory.getInstance().hasSimCardInPhone()
                || NetworkUtil.isAirplaneModeOn(context))){
            showDataNetworkOff();
            jumpToUi(JUMP_TO_SIMCARD_NOT_EXIST, false);
        } else if (bisDataNetworkEnable) {
            enableDataNetwork();
            showDataNetworkOn();
        } else {
            disableDataNetwork();
            showDataNetworkOff();
        }
    }

    /**
     * If the platform call throws PlatformException, the system network settings are opened
     * instead and no jump is sent. The on image is still shown by the caller.
     */
    private void enableDataNetwork() {
        try {
            NetworkUtil.turnOnNetwork(context);
            jumpToUi(JUMP_TO_TURNON_DATANETWORK, false);
        } catch (PlatformException e) {
            DMLog.logDebug(e.getLocalizedMessage());
            NetworkUtil.openNetworkSettings(context);
        }
    }

    /**
     * Like enableDataNetwork, a PlatformException sends no jump and opens the network settings
     * instead.
     */
    private void disableDataNetwork() {
        try {
            NetworkUtil.setNetworkEnabled(context);
            jumpToUi(JUMP_TO_TURNOFF_DATANETWORK, false);
        } catch (PlatformException e) {
            DMLog.logDebug(e.getLocalizedMessage());
            NetworkUtil.openNetworkSettings(context);
        }
    }

    private void showDataNetworkOff() {
        if (DMApplication.isDaytime())
            homeView.setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_day);
        else
            homeView.setDataNetworkBackground(R.drawable.bg_datanetwork_button_off_night);
    }

    private void showDataNetworkOn() {
        if (DMApplication.isDaytime())
            homeView.setDataNetworkBackground(R.drawable.bg_datanetwork_button_on_day);
        else
            homeView.setDataNetworkBackground(R.drawable.bg_datanetwork_button_on_night);
    }

    /**
     * STATE_TURNING_ON counts as on, so the button does not flicker while the radio starts.
     * STATE_TURNING_OFF and STATE_OFF show the off image. With no adapter the image is left
     * unchanged.
     */
    final void refreshBluetoothImage() {
        DMLog.logDebug("resumeBluetoothImg()..");
        if (bluetoothAdapter == null) {
            DMLog.logInfo("btAdapter == null");
        } else {
            DMLog.logDebug("btAdapter.getState() ==" + bluetoothAdapter.getState());
            if (DMApplication.isDaytime()) {
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON || bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON)
                    homeView.setBluetoothBackground(R.drawable.bg_bluetooth_button_on_day);
                else
                    homeView.setBluetoothBackground(R.drawable.bg_bluetooth_button_off_day);
            } else {
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON || bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON)
                    homeView.setBluetoothBackground(R.drawable.bg_bluetooth_button_on_night);
                else
                    homeView.setBluetoothBackground(R.drawable.bg_bluetooth_button_off_night);
            }
        }
    }

    @Override
    protected void onResume() {
        DMLog.logDebug("onResume");
        super.onResume();
        // Paired with disable in onPause, so sensor events arrive only while the screen is in the
        // foreground.
        orientationListener.enable();
        DMApplication.resetQuitNum();
        homeView.enableButtons();
        // This early return skips the layout check, the data and missed-count refresh, the tips
        // receiver registration and the OnResume broadcast.
        if (DMApplication.isMoveToFront()) {
            DMLog.logDebug("onResume,isMoveToFront return");
            return;
        }
        // Catches an orientation change that happened while the activity was paused, when no
        // rebuild could run.
        if (needsLayoutChange()) {
            setupLayout();
            setupHomeView();
            if (!(asrState == STATE_RECOGNIZEING && recognizing))
                homeView.hideUserVoice();
            refreshTips();
        }
        homeView.hideHelpTip();

        homeView.setDisturbButtonState(disturbModeManager.isDisturbStateOn());
        homeView.updateDataNetworkImage(this);
        refreshAfterFocus();
        homeView.refreshDots(this);
        DMLog.logDebug("onResume:application.missedCallsCount=" + DMApplication.getLaunchCount());
        homeView.updateMissedCounts();
        // The null check prevents a second registration. onPause unregisters the receiver and sets
        // it back to null.
        if (tipsReceiver == null) {
            tipsReceiver = new TipsChangeReceiver();
            registerReceiver(tipsReceiver, new IntentFilter("talletia.com.cn.driverMode.MainChangeTips"));
        }
        sendActionBroadcast("talletia.com.cn.driverMode.HomeActivityOnResume");
    }

    /**
     * Must run after every setContentView. It rebinds the views, restores the Bluetooth image, and
     * attaches the same listener type to both music entry points.
     */
    private void setupHomeView() {
        homeView.findViews(HomeActivity.this);
        refreshBluetoothImage();
        if (SwitchState.getEnabled()) {
            homeView.setMusicViewListener(new EntertainmentButtonListener());
            homeView.setMainMusicListener(new EntertainmentButtonListener());
        } else {
            homeView.setMusicViewListener(new MusicButtonListener());
            homeView.setMainMusicListener(new MusicButtonListener());
        }
    }

    /**
     * Returns true when the orientation does not match the inflated layout. For example, landscape
     * with currentLayout main_port gives true. Orientations other than landscape and portrait
     * always give false.
     */
    private boolean needsLayoutChange() {
        return (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && currentLayout != R.layout.main_land
                && currentLayout != R.layout.main_land_night) ||
                (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        && currentLayout != R.layout.main_port
                        && currentLayout != R.layout.main_port_night);
    }

    /**
     * A missing ASR engine counts as not busy. Otherwise the device is busy in wakeup mode, during
     * recognition, or during music barge-in.
     */
    final boolean isDeviceBusy() {
        return EngineRegistry.getAsrEngine() != null && (EngineRegistry.getAsrEngine().isInWakeupMode()
                || EngineRegistry.getAsrEngine().isRecognizing()
                || EngineRegistry.getAsrEngine().isInMusicBargeIn());
    }

    /**
     * The pending navigation move is scheduled at most once per focus gain, because
     * isNeedNoRightMoveNaviTop is cleared whether or not noRight is true.
     */
    private void setNoRight(boolean noRight) {
        this.noRight = noRight;
        if (this.noRight) {
            DMLog.logDebug("noRight, isNeedNoRightMoveNaviTop:" + isNeedNoRightMoveNaviTop);
            if (isNeedNoRightMoveNaviTop)
                new NaviWakeupHelper().scheduleWakeup(messageHandler);
        }
        isNeedNoRightMoveNaviTop = false;
    }

    /**
     * Removing the pending runnable first keeps only one move queued. For example, two focus gains
     * 2 s apart while not navigating leave one move, 4000 ms after the second.
     */
    private void delayMoveNavi(int delayMS) {
        DMLog.logDebug("delayMS:" + delayMS);
        messageHandler.removeCallbacks(delayedMoveRunnable);
        messageHandler.postDelayed(delayedMoveRunnable, delayMS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the listener being enabled in onResume, so sensor events stop while the
        // screen is paused.
        orientationListener.disable();
        sendActionBroadcast("talletia.com.cn.driverMode.HomeActivityOnPause");
        if (tipsReceiver != null) {
            // The tips receiver exists only between onResume and onPause.
            unregisterReceiver(tipsReceiver);
            tipsReceiver = null;
        }
        homeView.hideHelpTip();
    }

    /**
     * The order of steps matters. The map-launched flag is cleared before the early return, and
     * onFocusChanged reads the back-home and move-to-front flags before they are reset below.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DMLog.logDebug("onWindowFocusChanged ..hasFocuse =" + hasFocus);
        if (hasFocus) NaviModule.getInstance(context).setMapLaunched(false);
        // This return also skips super.onWindowFocusChanged and the flag resets.
        if (DMApplication.isSpecialDoPublicAmap()) return;
        onFocusChanged(hasFocus);
        // Cleared after onFocusChanged, so the launch extra blocks only the first focus broadcast.
        noWakeUp = false;
        if (hasFocus) {
            isNeedNoRightMoveNaviTop = NaviModule.getInstance(this).isNavigating();
            // The navigation move is delayed 1000 ms while navigating and 4000 ms otherwise.
            delayMoveNavi(NaviModule.getInstance(this).isNavigating() ? 1000 : 4000);
        } else if (noRight && NaviModule.getInstance(getApplicationContext()).isNaviAvailable()) {
            DMLog.logDebug("isNoRightReadProcess, lose focus, isMapOnTop true");
            NaviWakeupHelper.moveNaviToTop(DMApplication.getAppContext());
        }
        DMApplication.setMoveToFront(false);
        DMApplication.setBackHome(true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The focus broadcast and the refresh run only when all of these hold: the window has focus,
     * it is not finishing, the app has come back home, it was not just moved to the front, and
     * noWakeUp is not set.
     */
    private void onFocusChanged(boolean hasFocus) {
        if (hasFocus && !isFinishing() && DMApplication.isBackHome() && !DMApplication.isMoveToFront() && !noWakeUp) {
            DMLog.logDebug("send Broadcast: DMBroadCastDef.HOMEACTIVITY_ON_FOCUS");
            sendActionBroadcast("talletia.com.cn.driverMode.HomeActivityOnFocus");
            refreshAfterFocus();
        }
    }

    /**
     * Maps the shared tips state to a help tip. States not listed, including "tips_recognition",
     * leave the tip unchanged. A null state would throw NullPointerException from this string
     * switch.
     */
    private void changeMainTips() {
        String tipsState = TipsManager.getInstance().getTipsState();
        DMLog.logDebug("changeMainTips  tipsState =" + tipsState);
        switch (tipsState) {
            case "tips_wakeup":
                homeView.hideHelpTip();
                break;
            case "tips_tts":
                homeView.showDefaultTip();
                break;
            case "tips_sms":
                homeView.showReceiveDefaultTip();
                break;
            case "tips_sms_readend":
                homeView.showSmsReadEndTip();
                break;
            case "tips_sms_callback":
                homeView.showSmsCallbackTip();
                break;
            case "tips_wait_number_name":
                homeView.showWaitingNameTip(context);
                break;
        }
    }

    /**
     * An empty action is skipped. A null action would throw NullPointerException from isEmpty.
     */
    protected void sendActionBroadcast(String action) {
        if (!action.isEmpty()) {
            Intent intent = new Intent();
            intent.setAction(action);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Disables the button and re-enables it 1000 ms later through the handler. The action depends
     * on asrState: 0 jumps to UI 2 and moves to STATE_WAKEUPING, 3 restarts wakeup, and 2 stops
     * recognition. STATE_RECOGNIZE_READY (1) does nothing beyond the re-enable delay.
     */
    public void onVoiceButtonClick(View arg) {
        DMLog.logDebug("voiceButtonListener---onClick, asrstate=" + asrState);
        DMApplication.resetQuitNum();
        homeView.setVoiceButtonEnabled(false);
        Message message = messageHandler.obtainMessage();
        message.what = MESSAGEID_DISTURBBUTTON_ENABLE;
        messageHandler.sendMessageDelayed(message, 1000);
        if (asrState == STATE_WAKEUP) {
            DMLog.logDebug("asrstate == STATE_WAKEUP");
            jumpToUi(2, false);
            homeView.setTtsVisibility(View.VISIBLE);
            homeView.setVoiceFrameVisibility(View.GONE);
            asrState = STATE_WAKEUPING;
            // The pending type is 1 when starting from idle, 2 when restarting wakeup and 0 when
            // recognition is stopped.
            DMApplication.setPendingType(1);
            TipsManager.getInstance().setTipsState("tips_recognition");
            messageHandler.sendEmptyMessage(MESSAGE_CHANGE_TIPS);
        } else if (asrState == STATE_WAKEUPING) {
            DMLog.logDebug("asrstate == STATE_WAKEUPING");
            Intent intentWakeup = new Intent("talletia.com.cn.driverMode.RestartWakeup");
            sendBroadcast(intentWakeup);
            DMApplication.setPendingType(2);
        } else if (asrState == STATE_RECOGNIZEING) {
            DMLog.logDebug("send zte.com.cn.driverMode.StopRecognize!!!!");
            recognizing = false;
            DMApplication.setPendingType(0);
            homeView.showRecognizeImage();
            homeView.hideUserVoice();
            Intent intent = new Intent("talletia.com.cn.driverMode.StopRecognize");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Only asks for the toggle. The button's look changes later, when DisturbReceiver gets
     * enableDistrubBtn with the new state.
     */
    public void onDisturbButtonListenerClick(View arg) {
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.3button.click"));
        DMLog.logDebug("sendDisturbBroadcast :" + "CLICK_DISTURB");
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.broadcast.DisturbCmdByUi");
        intent.putExtra("clickType", 1);
        intent.putExtra("needDlg", false);
        context.sendBroadcast(intent);
        UserEventManager.getInstance().onEvent(EventId.P_Touch_Disturb);
    }

    /**
     * Started when DisturbReceiver gets the appeardisturbdialog broadcast.
     */
    protected void startDoNotDisturbDialog() {
        startActivity(new Intent(this, DMDoNotDisturbDialog.class));
    }

    public void onSettingButtonClick(View v) {
        // Disabled so repeated taps cannot send several jumps. onResume calls
        // homeView.enableButtons when the screen returns.
        homeView.setSettingEnabled(false);
        jumpToUi(11, false);
    }

    public void onHelpButtonClick(View v) {
        // Disabled so repeated taps cannot send several jumps. onResume calls
        // homeView.enableButtons when the screen returns.
        homeView.setHelpEnabled(false);
        jumpToUi(15, false);
        UserEventManager.getInstance().onEvent(EventId.P_Touch_Help);
    }

    /**
     * Clears the recognition views and the recognizing flag and repaints the Bluetooth button.
     * asrState is left as it is.
     */
    protected void refreshAfterFocus() {
        resetRecognition();
        refreshBluetoothImage();
    }

    private void resetRecognition() {
        recognizing = false;
        homeView.hideTtsAndRecognize();
        homeView.hideUserVoice();
    }

    /**
     * Every screen change here is a broadcast carrying the UI and WaitTts extras. A negative UI
     * number is ignored.
     */
    protected void jumpToUi(int ui, boolean waitTts) {
        if (ui >= 0) {
            Intent intent = new Intent();
            intent.setAction("talletia.com.cn.driverMode.Jump");
            intent.putExtra("UI", ui);
            intent.putExtra("WaitTts", waitTts);
            context.sendBroadcast(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DMLog.logDebug("onActivityResult----requestCode=" + requestCode + "resultCode=" + resultCode);
        // 4097 is the request code used by processDownloadingTask. Confirming the dialog with
        // RESULT_OK stops the service and finishes the activity.
        if (requestCode == 4097 && RESULT_OK == resultCode) {
            DMLog.logDebug("onActivityResult----stopService");
            stopDMService();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops the service first, then finishes this activity.
     */
    protected void stopDMService() {
        stopService(new Intent(HomeActivity.this, DMService.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DMLog.logDebug("onKeyDown :" + keyCode);
        boolean handled = false;
        // Back is always consumed here and never reaches super, so the default finish does not
        // happen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DMLog.logDebug("onKeyDown == KEYCODE_BACK");
            handleBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * If the screen is not idle, the back-key broadcast is sent so the voice flow that is running
     * can react.
     */
    private void handleBack() {
        // Handling with idle
        if (!handleIdleBack()) {
            DMApplication.resetQuitNum();
            sendBroadcast(new Intent("talletia.com.cn.driverMode.onbackkey"));
        }
    }

    /**
     * The screen is idle when asrState is 0 and neither TTS nor recognize-ready is shown. Idle
     * always returns true. An active download opens the confirm dialog without counting a quit
     * press. Otherwise the counter is incremented, and the app quits once DMApplication reports
     * isQuit; until then a toast is shown.
     */
    private boolean handleIdleBack() {
        DMLog.logDebug("asrstate =" + asrState + "|homeView.ttsView ="
                + homeView.getTtsVisibility() + "|recognizeReady ="
                + homeView.getRecognizeReadyVisibility());
        boolean result = false;
        if (asrState == STATE_IDLE && homeView.getTtsVisibility() != View.VISIBLE
                && homeView.getRecognizeReadyVisibility() != View.VISIBLE) {
            result = processDownloadingTask();
            if (!result) {
                DMApplication.incrementQuitNum();
                if (DMApplication.isQuit()) {
                    quitApp();
                } else {
                    Toast.makeText(HomeActivity.this, getString(R.string.qutie_tips), Toast.LENGTH_SHORT).show();
                }
            }
            result = true;
        }
        DMLog.logDebug("processWhenHomeActivityIdle :return=" + result);
        return result;
    }

    /**
     * A null application or a missing offline POI service counts as no download in progress.
     */
    private boolean processDownloadingTask() {
        boolean isDowning;
        if (app != null && app.getOfflinePoiService() != null
                && app.getOfflinePoiService().hasActiveDownload()) {
            DMLog.logDebug("DownloadingTaskExist, showDialog");
            isDowning = true;
            Intent intent = new Intent(this, DMConfirmActivity.class);
            intent.putExtra("hasPoiDownloading", true);
            startActivityForResult(intent, 4097);
        } else {
            isDowning = false;
        }
        DMLog.logDebug("processWhenDownloadingTaskExist : return=" + isDowning);
        return isDowning;
    }

    /**
     * The exit broadcast is sent before the service is stopped and the activity finishes.
     */
    private void quitApp() {
        DMLog.logDebug("quitApp----stopService");
        sendBroadcast(new Intent("talletia.com.cn.driverMode.exit_backkey"));
        stopDMService();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onDestroy() {
        DMLog.logDebug("onDestroy");
        homeView.hideUserVoice();
        stopReceivers();
        // The overlay might never have been attached if addView failed. removeView then throws
        // IllegalArgumentException, which is logged here.
        try {
            windowManager.removeView(voiceImage);
        } catch (WindowManager.BadTokenException | WindowManager.InvalidDisplayException | IllegalArgumentException e) {
            DMLog.logErrorMessage(e.getMessage());
        }
        // The same activity instance is passed to stopPolling.
        PollingManager.getInstance().stopPolling(this);
        super.onDestroy();
    }

    /**
     * receiverManager is created in onCreate, so this expects onCreate to have run.
     */
    private void stopReceivers() {
        receiverManager.unregisterAll();
    }

    @Override
    protected void onStart() {
        DMLog.logDebug("onStart");
        // Cleared before super.onStart so TTS broadcasts are handled as soon as the screen starts.
        stopped = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Set before super.onStop so TTS broadcasts are ignored from this point.
        stopped = true;
        super.onStop();
    }

    /**
     * Adds a fully transparent 1x1 ImageView as its own window at the left edge. Being not
     * focusable and not touch-modal lets input pass to the windows around it. API 19 and later use
     * TYPE_TOAST, earlier versions TYPE_PHONE. A failed add is only logged.
     */
    @SuppressLint("NewApi")
    private void addFloatingVoiceView() {
        if (windowManager == null) {
            windowManager = (WindowManager) getApplicationContext().getSystemService(
                    Context.WINDOW_SERVICE);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        voiceImage = new ImageView(this);
        voiceImage.setImageResource(R.drawable.bg_voice_day);
        voiceImage.setAlpha(0);
        params.gravity = Gravity.LEFT;
        try {
            windowManager.addView(voiceImage, params);
        } catch (WindowManager.BadTokenException | WindowManager.InvalidDisplayException e) {
            DMLog.logErrorMessage(e.getMessage());
        }
    }

    /**
     * Holds the activity weakly, so delayed messages such as the 1000 ms re-enable do not keep a
     * destroyed activity alive. Once the activity is collected, messages are dropped.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<HomeActivity> activityRef;

        MessageHandler(HomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeActivity homeActivity = activityRef.get();
            if (homeActivity != null)
                homeActivity.dispatchMessage(msg);
        }
    }

    /**
     * Uses two registration styles. Eight receivers go through the application context and three
     * through the activity's own registerReceiver. unregisterAll must release each with the same
     * context it was registered on, which is why unregisterIfSet takes a nullable context.
     */
    class ReceiverManager {
        final HomeActivity activity = HomeActivity.this;
        private RecognitionReceiver recognitionReceiver;
        private WakedUpReceiver wakeupReceiver;
        private CarModeExitReceiver dockReceiver;
        private FinishReceiver finishReceiver;
        private DisturbReceiver disturbReceiver;
        private TtsStateReceiver ttsReceiver;
        private BroadcastReceiver wakeupingReceiver;
        private BroadcastReceiver bluetoothReceiver;
        private BroadcastReceiver dataNetworkReceiver;
        private BroadcastReceiver missedCallReceiver;
        private BroadcastReceiver anyDataReceiver;

        private ReceiverManager() {
        }

        /**
         * Must be called once, from startReceivers in onCreate. unregisterAll in onDestroy is its
         * counterpart.
         */
        protected void registerAll() {
            registerRecognitionReceiver();
            registerWakeupReceiver();
            registerDisturbReceiver();
            registerDockReceiver();
            registerFinishReceiver();
            registerTtsReceiver();
            registerWakeuping();
            registerBluetoothReceiver();
            registerDataNetworkReceiver();
            registerMissedCallReceiver();
            registerAnyDataReceiver();
        }

        /**
         * Receivers registered on the activity pass null, so unregisterIfSet uses the activity
         * itself. The others use the application context they were registered on.
         */
        protected void unregisterAll() {
            unregisterIfSet(context, wakeupReceiver);
            unregisterIfSet(context, recognitionReceiver);
            unregisterIfSet(context, disturbReceiver);
            unregisterIfSet(context, dockReceiver);
            unregisterIfSet(context, finishReceiver);
            unregisterIfSet(context, ttsReceiver);
            unregisterIfSet(context, wakeupingReceiver);
            wakeupingReceiver = null;
            unregisterIfSet(null, bluetoothReceiver);
            bluetoothReceiver = null;
            unregisterIfSet(null, dataNetworkReceiver);
            dataNetworkReceiver = null;
            unregisterIfSet(null, missedCallReceiver);
            missedCallReceiver = null;
            unregisterIfSet(context, anyDataReceiver);
            anyDataReceiver = null;
        }

        /**
         * Does nothing for a null receiver. A null context means the receiver was registered on
         * the activity.
         */
        private void unregisterIfSet(Context context, BroadcastReceiver receiver) {
            if (receiver != null) {
                if (context == null)
                    unregisterReceiver(receiver);
                else
                    context.unregisterReceiver(receiver);
            }
        }

        private void registerRecognitionReceiver() {
            recognitionReceiver = new RecognitionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("talletia.com.cn.driverMode.startRecognition");
            filter.addAction("talletia.com.cn.driverMode.endRecognition");
            context.registerReceiver(recognitionReceiver, filter);
        }

        private void registerWakeupReceiver() {
            wakeupReceiver = new WakedUpReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("talletia.com.cn.driverMode.hasWakedUp");
            context.registerReceiver(wakeupReceiver, filter);
        }

        private void registerFinishReceiver() {
            finishReceiver = new FinishReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("talletia.com.cn.drivermod.FinishHomeActivity");
            context.registerReceiver(finishReceiver, filter);
        }

        private void registerDisturbReceiver() {
            disturbReceiver = new DisturbReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("talletia.com.cn.drivermod.appeardisturbdialog");
            filter.addAction("talletia.com.cn.drivermod.enableDistrubBtn");
            context.registerReceiver(disturbReceiver, filter);
        }

        private void registerTtsReceiver() {
            ttsReceiver = new TtsStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("talletia.com.cn.driverMode.StartTts");
            filter.addAction("talletia.com.cn.driverMode.EndTts");
            filter.addAction("talletia.com.cn.driverMode.recognizeReady");
            context.registerReceiver(ttsReceiver, filter);
        }

        private void registerWakeuping() {
            wakeupingReceiver = new WakeupReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("talletia.com.cn.driverMode.Wakeuping");
            context.registerReceiver(wakeupingReceiver, filter);
        }

        private void registerDockReceiver() {
            dockReceiver = new CarModeExitReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("talletia.com.cn.driverMode.DOCK_DISCONNECT");
            context.registerReceiver(dockReceiver, filter);
        }

        /**
         * Listens for the system Bluetooth state broadcast, so the button tracks changes made
         * outside this screen.
         */
        private void registerBluetoothReceiver() {
            bluetoothReceiver = new HomeEventReceiver(this);
            registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }

        private void registerDataNetworkReceiver() {
            dataNetworkReceiver = new ResultReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("talletia.com.cn.drivermod.DataNetworkDialog");
            registerReceiver(dataNetworkReceiver, filter);
        }

        private void registerMissedCallReceiver() {
            missedCallReceiver = new ModeChangeReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("talletia.com.cn.drivermode.missedCallOrSMS");
            registerReceiver(missedCallReceiver, filter);
        }

        /**
         * Tests for an exact match against five resource strings. Spacing or case differences do
         * not match, and a null text gives false.
         */
        final boolean isDisableDataNetworkCmd(String text) {
            return getString(R.string.cmd_string_disableDataNetwork).equals(text)
                    || getString(R.string.cmd_string_disableDataNetwork1).equals(text)
                    || getString(R.string.cmd_string_disableDataNetwork2).equals(text)
                    || getString(R.string.cmd_string_disableDataNetwork3).equals(text)
                    || getString(R.string.cmd_string_disableDataNetwork4).equals(text);
        }

        /**
         * Tests for an exact match against ten resource strings. Spacing or case differences do
         * not match, and a null text gives false.
         */
        final boolean isEnableDataNetworkCmd(String text) {
            return getString(R.string.cmd_string_enableDataNetwork1).equals(text)
                    || getString(R.string.cmd_string_enableDataNetwork2).equals(text)
                    || getString(R.string.cmd_string_enableDataNetwork3).equals(text)
                    || getString(R.string.cmd_string_enableDataNetwork4).equals(text)
                    || getString(R.string.cmd_string_enableDataNetwork5).equals(text)
                    || getString(R.string.cmd_string_enableDataNetwork6).equals(text)
                    || getString(R.string.cmd_string_enableDataNetwork7).equals(text)
                    || getString(R.string.cmd_string_enableDataNetwork8).equals(text)
                    || getString(R.string.cmd_string_enableDataNetwork9).equals(text)
                    || getString(R.string.cmd_string_enableDataNetwork10).equals(text);
        }

        /**
         * Listens for the platform's ANY_DATA_STATE broadcast, on the application context.
         */
        protected void registerAnyDataReceiver() {
            anyDataReceiver = new MobileDataChangedReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.ANY_DATA_STATE");
            context.registerReceiver(anyDataReceiver, filter);
        }
    }

    /**
     * Most sensor events do nothing. A rebuild happens only when the configuration orientation no
     * longer matches the inflated layout. Unknown readings and exactly 0 degrees are skipped.
     */
    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (ORIENTATION_UNKNOWN != orientation && orientation != 0 && needsLayoutChange())
                refreshLayout();
        }
    }

    /**
     * Used when SwitchState is disabled. It clears the recognition UI and disables the music
     * button before jumping to UI 9.
     */
    class MusicButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DMLog.logDebug("musicButtonListener---onClick");
            DMApplication.resetQuitNum();
            playMusic();
            UserEventManager.getInstance().onEvent(EventId.P_Touch_PlayMusic);
        }

        private void playMusic() {
            homeView.setMusicEnabled(false);
            refreshAfterFocus();
            jumpToUi(9, false);
        }
    }

    /**
     * Used when SwitchState is enabled. It jumps to UI 25 without disabling any button.
     */
    class EntertainmentButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DMLog.logDebug("entertainment ButtonListener---onClick");
            jumpToUi(25, false);
            UserEventManager.getInstance().onEvent(EventId.P_Touch_Entertainment);
        }

    }

    /**
     * Ignored while the activity is stopped. StartTts shows the current help text as TTS text,
     * EndTts hides it, and recognizeReady shows the ready view.
     */
    private class TtsStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!stopped) {
                String action = intent.getAction();
                DMLog.logDebug("action = " + action);
                switch (action) {
                    case "talletia.com.cn.driverMode.StartTts":
                        homeView.showTtsText(homeView.getHelpText().toString());
                        break;
                    case "talletia.com.cn.driverMode.EndTts":
                        homeView.hideTtsAndRecognize();
                        break;
                    case "talletia.com.cn.driverMode.recognizeReady":
                        homeView.showRecognizeReady();
                        break;
                }
            }
        }
    }

    /**
     * Not gated by stopped, so asrState stays current while the screen is hidden. Start moves to
     * STATE_RECOGNIZEING with recognizing true. End moves to STATE_RECOGNIZE_READY with
     * recognizing false.
     */
    private class RecognitionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DMLog.logDebug("action: " + action);
            if (action.equals("talletia.com.cn.driverMode.startRecognition")) {
                homeView.showUserVoice();
                asrState = STATE_RECOGNIZEING;
                recognizing = true;
            } else if (action.equals("talletia.com.cn.driverMode.endRecognition")) {
                homeView.hideTtsAndRecognize();
                homeView.hideUserVoiceView();
                recognizing = false;
                asrState = STATE_RECOGNIZE_READY;
            }
        }
    }

    /**
     * Returns to STATE_WAKEUP, which equals idle, and resets the voice views.
     */
    private class WakedUpReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DMLog.logDebug("wakedUpReceiver@@@@@@");
            recognizing = false;
            asrState = STATE_WAKEUP;
            homeView.resetVoiceViews();
            DMLog.logDebug("wakeup--setmusicButtonTrue");
        }
    }

    /**
     * Finishes only this activity and does not stop the service.
     */
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DMLog.logDebug("Receive the FinishHomeActivityReceier");
            finish();
        }
    }

    /**
     * appeardisturbdialog disables the button and opens the dialog. Any other action on this
     * filter, which is enableDistrubBtn, applies the isOpenDisturb extra and re-enables the
     * button. A missing extra counts as on.
     */
    private class DisturbReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "talletia.com.cn.drivermod.appeardisturbdialog")) {
                homeView.setDisturbEnabled(false);
                startDoNotDisturbDialog();
            } else {
                boolean isOpenDisturb = intent.getBooleanExtra("isOpenDisturb", true);
                DMLog.logDebug("change UI ----state " + isOpenDisturb);
                homeView.setDisturbButtonState(isOpenDisturb);
                homeView.setDisturbEnabled(true);
            }
        }
    }

    /**
     * A dock disconnect stops the service and finishes this activity.
     */
    private class CarModeExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DMLog.logDebug("Receive the carmodeexitreceiver!!!!!!!!!!!");
            stopDMService();
        }
    }

    /**
     * Acts only while the help view is visible, and hands the work to changeMainTips through the
     * handler. It is registered only between onResume and onPause.
     */
    private class TipsChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (homeView.getHelpViewVisibility() == View.VISIBLE)
                messageHandler.sendEmptyMessage(MESSAGE_CHANGE_TIPS);

        }

    }
}
