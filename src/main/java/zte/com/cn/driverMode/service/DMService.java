/*
 * Runs the driver-mode voice assistant as an Android service that owns the TTS and ASR engines, an
 * ordered list of message processors, and one ServiceHandler through which most events pass.
 * onCreate wires up singletons, receivers and the handler, and onStartCommand creates the TTS
 * engine and, when its condition holds, the ASR engine and processors. Handler messages are routed
 * by their what code through handleMessage, handleCommonMessage, dispatchHandlerMessage,
 * dispatchNaviMessage, dispatchEvent and dispatchCallMessageDefault, each passing unmatched codes
 * to the next. Speech flows push follow-up actions onto CommandController, and onTtsEnd replays
 * them through stateLoop, so speak-then-act sequences depend on that queue. Quitting by the home
 * key unregisters receivers, queues action 10 and speaks a farewell, and that action later stops
 * the service.
 */
package zte.com.cn.driverMode.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import zte.com.cn.driver.mode.halo.AsrManagerFactory;
import zte.com.cn.driver.mode.beep.BeepManager;
import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.CallerInfo;
import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.controller.AppUpdateChecker;
import zte.com.cn.driver.mode.controller.BluetoothController;
import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.controller.CallController;
import zte.com.cn.driver.mode.controller.CommandController;
import zte.com.cn.driver.mode.controller.DisturbModeManager;
import zte.com.cn.driver.mode.controller.DriverModeController;
import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.ForegroundNotifier;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.MusicFloatManager;
import zte.com.cn.driver.mode.controller.ScreenController;
import zte.com.cn.driver.mode.controller.ScreenHistory;
import zte.com.cn.driver.mode.controller.TipsManager;
import zte.com.cn.driver.mode.controller.audio.LocalMusicLibrary;
import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.controller.media.MediaButtonManager;
import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.engine.asr.AsrCommandUtils;
import zte.com.cn.driver.mode.engine.asr.AsrEngine;
import zte.com.cn.driver.mode.engine.asr.BaseAsrEngine;
import zte.com.cn.driver.mode.engine.asr.HaloAsrEngine;
import zte.com.cn.driver.mode.engine.asr.VoconParamPresets;
import zte.com.cn.driver.mode.engine.tts.TtsCallback;
import zte.com.cn.driver.mode.engine.tts.TtsManager;
import zte.com.cn.driver.mode.help.ScreenHelpTextMap;
import zte.com.cn.driver.mode.media.daldatec.SwitchState;
import zte.com.cn.driver.mode.navi.NaviModeState;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;
import zte.com.cn.driver.mode.navi.poi.PoiHistoryDb;
import zte.com.cn.driver.mode.navi.poi.NaviRequest;
import zte.com.cn.driver.mode.navi.ui.publicamap.PublicWaitForWakeupActivity;
import zte.com.cn.driver.mode.processer.audiobook.AudioBookRootProcessor;
import zte.com.cn.driver.mode.processer.bluetooth.BluetoothProcessor;
import zte.com.cn.driver.mode.processer.dial.CallProcessor;
import zte.com.cn.driver.mode.processer.disturb.DisturbProcessor;
import zte.com.cn.driver.mode.processer.incomingcall.IncomingCallProcessor;
import zte.com.cn.driver.mode.processer.mainflow.MainFlowProcessor;
import zte.com.cn.driver.mode.processer.media.MediaProcessor;
import zte.com.cn.driver.mode.processer.micromsg.MicroMsgPlayer;
import zte.com.cn.driver.mode.processer.music.MusicProcessor;
import zte.com.cn.driver.mode.processer.sms.SmsProcessor;
import zte.com.cn.driver.mode.processer.state.VoiceStateProcessor;
import zte.com.cn.driver.mode.processer.volume.VolumeProcessor;
import zte.com.cn.driver.mode.processer.radio.WakeupProcessor;
import zte.com.cn.driver.mode.processer.weather.WeatherProcessor;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.service.AudioFocusManager;
import zte.com.cn.driver.mode.service.CallLogObserver;
import zte.com.cn.driver.mode.service.CallStateListener;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.NotificationBroadcastReceiver;
import zte.com.cn.driver.mode.service.PlaybackState;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.service.PollingManager;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.service.ResultCallback;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.service.SpeakerRotationManager;
import zte.com.cn.driver.mode.setting.autoLaunch.AutoLaunchManager;
import zte.com.cn.driver.mode.sms.SmsHelper;
import zte.com.cn.driver.mode.sms.SmsMessage2;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.AutoTestBroadcaster;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.EngineTagUtil;
import zte.com.cn.driver.mode.utils.GpsUtils;
import zte.com.cn.driver.mode.utils.ImageLoaderHolder;
import zte.com.cn.driver.mode.utils.NaviHelper;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driver.mode.utils.PoiInfo;
import zte.com.cn.driver.mode.utils.PoiTypeSqliteHelper;
import zte.com.cn.driver.mode.utils.ScreenLock;
import zte.com.cn.driver.mode.utils.StorageUtils;
import zte.com.cn.driver.mode.utils.ToastUtil;
import zte.com.cn.driver.mode.utils.VolumeController;
import zte.com.cn.driver.mode.weather.WeatherManager;
import zte.com.cn.driverMode.R;

/**
 * Implements ResultCallback so CallController can route spoken results through onResult and
 * onComplete; DMBinder hands this same instance to bound clients.
 */
public class DMService extends Service implements ResultCallback {
    /**
     * Application context assigned in onCreate; every receiver registered on it must be
     * unregistered on it too, as unregisterReceivers and unregisterPhoneListener do.
     */
    Context context;

    private final IBinder binder = new DMBinder();
    /**
     * Set only inside checkPoiFlowInit when a startup update or map dialog is shown, and read only
     * there.
     */
    private boolean initPromptExecuted = false;
    /**
     * True after onHomeKeyQuite and cleared again by onStartCommand; while true, onUserResume,
     * doCancelActionWithTts and message 4113 do nothing, and onTtsEnd always runs stateLoop so
     * queued action 10 can stop the service.
     */
    private boolean homeKeyQuit = false;
    /**
     * Armed in onCreate so the first checkPoiFlowInit shows the startup update or map prompts;
     * cleared there, on first launch and when no map package is installed, so those prompts appear
     * at most once per service life.
     */
    private boolean doCheckPoiFlow = false;
    private ServiceHandler handler;
    /**
     * Passed to the ASR engine in initAsrEngine; handleAsrResultOk reads its commands and results,
     * and zteVoiceStartNaviNoNetWork writes a synthetic command into it before posting message
     * 4099.
     */
    private final EngineResultHolder asrResult = new EngineResultHolder();
    private PrefsStore preferences;
    private DMApplication application;
    /**
     * Set by flows that speak and then expect a wakeup; resumeAfterBackToHome consumes it, queuing
     * wakeup action 1 when speech is still playing, and onReceiveJumpIntent overwrites it from the
     * WaitTts extra.
     */
    private boolean waitTtsEnd = false;

    private CallStateListener phoneStateListener;
    private DisturbModeManager disturbModeManager;
    /**
     * Null until initProcessors runs; its order is priority order for the first-match loops in
     * handleMessageByProcessor, handleAsrResultByProcessor, onWakeUpResult and
     * doMusicBargeInResult.
     */
    private List<MessageDispatcher> processors;
    private CallLogObserver callLogObserver;
    private NotificationBroadcastReceiver notificationReceiver;

    AudioFocusManager audioFocusManager;
    SpeakerRotationManager speakerRotationManager;

    private BeepManager beepPlayer;
    private ScreenLock screenLock;
    private WeatherManager weatherManager;

    private DriverModeController actionHandler;
    private PoiSearchManager poiSearchManager;
    private NaviModule naviController;
    private PoiHistoryDb poiHistoryDb;

    /**
     * One-shot timer started on call off-hook without headset or Bluetooth; stopOpenSpeakerTimer
     * cancels it before wakeups, barge-in checks and call end.
     */
    private Timer openSpeakerTimer;

    private BroadcastReceiver userSwitchReceiver;
    /**
     * Listens for the three-button click broadcast; registered in registerReceivers and
     * unregistered in unregisterReceivers.
     */
    private final BroadcastReceiver bargeInReceiver = new UiButtonReceiver(this);


    @Override
    public void onCreate() {
        super.onCreate();
        DMLog.logInfo("onCreate ......");
        context = getApplicationContext();
        poiSearchManager = PoiSearchManager.getInstance();
        StorageUtils.createResDir(context);

        // Must exist before initSettings, which reads the stored route preference from it.
        preferences = new PrefsStore(this);
        initSettings();

        // Created on the thread running onCreate, so it uses that thread's looper; it has to exist
        // before AsrManagerFactory, NaviModule, AudioFocusManager and WeatherManager bind to it
        // below.
        handler = new ServiceHandler();
        DMLog.logInfo("engineTag=NI");
        // The ASR manager factory is bound to the handler only under the two configurations that
        // use the Halo engine.
        if (EngineTagUtil.isNuanceAsrHaloIflyTtsEnabled(context)
                || EngineTagUtil.isHaloIflyAsrTtsEnabled(context)) {
            AsrManagerFactory.getInstance(context).bindHandler(handler);
        }
        speakerRotationManager = new SpeakerRotationManager(this);
        // Depends on application, which initSettings assigned above, so this order cannot be
        // swapped.
        this.screenLock = ScreenLock.getInstance(this.application);
        naviController = NaviModule.getInstance(context);
        naviController.start(handler);
        beepPlayer = BeepManager.getInstance();

        audioFocusManager = AudioFocusManager.getInstance(handler, context);
        audioFocusManager.requestAudioFocus();
        poiHistoryDb = PoiHistoryDb.getInstance(context);
        CallCommandHandler.getInstance().setContext(context);

        // Runs after naviController exists because registerNaviListener installs its launch
        // callback on it, and after handler because the phone listener and call log observer post
        // to it.
        registerReceivers();
        ScreenController.getInstance().setContext(this);
        ScreenController.getInstance().acquireCpuWakeLock();
        speakerRotationManager.enableAutoRotation();
        BluetoothController.getInstance();

        disturbModeManager = DisturbModeManager.getInstance(this.context);

        // Value 1 here pairs with value 2 sent in onDestroy.
        disturbModeManager.updateDisturbBroadcast(1);
        TipsManager.getInstance().showWaitingTips(this.context);

        // Makes this service the ResultCallback that receives spoken command requests from
        // CallController.
        CallController.getInstance().setResultCallback(this);
        UserEventManager.getInstance().init(this);
        MapDownloadHelper.loadAdcodeAsync(this.context);
        AutoLaunchManager.getInstance().start();
        // Arms the one-time startup prompt check performed by checkPoiFlowInit.
        doCheckPoiFlow = true;
        weatherManager = WeatherManager.getInstance();
        weatherManager.init(handler);
        // actionHandler must exist before onStartCommand, since initEngines passes it to the TTS
        // engine's init.
        startActionManager();
        VolumeController.getInstance().init(context);
        VolumeController.getInstance().adjustVolumeIfLow();
        ImageLoaderHolder.initImageLoader(this);
        DMLog.logDebug("onCreate ......end");
    }

    /**
     * Creates the DriverModeController used for UI jumps and crash dialogs and starts its
     * receiver; unregisterReceivers stops it.
     */
    private void startActionManager() {
        actionHandler = new DriverModeController(this, handler);
        actionHandler.startReceiver();
    }

    /**
     * Resets application-wide state left from a previous run: grammar not loaded, no pending SMS,
     * foreground, TTS engine not ready, no pending click. The route mode defaults to 4 when no
     * preference is stored.
     */
    private void initSettings() {
        application = (DMApplication) getApplication();
        application.setGrammarLoaded(false);

        SmsModule.getInstance().getPendingSms().clear();
        application.setRunningBackground(false);

        EngineRegistry.setTtsEngineReady(false);
        NaviModeState.setCurrentMode(preferences.getInt("ROUTE_PREFERENCE_SET", 4));
        VoconParamPresets.setWakeupDropLength(20);
        DMApplication.setPendingType(0);
    }


    /**
     * Clears any queued actions and the home-quit flag, so a start after a home-key quit behaves
     * like a fresh session; START_NOT_STICKY means the system does not recreate the service after
     * killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DMLog.logInfo("onStartCommand .....");
        String action = intent.getAction();
        CommandController.getInstance().clearActions();
        DMLog.logInfo("action=" + action);
        homeKeyQuit = false;

        // Marks navigation active only for this start action and only when an ASR engine already
        // exists, that is, on a repeated start.
        if ("talletia.com.cn.driverMode.startDMService".equals(action) && EngineRegistry.hasAsrEngine()) {
            naviController.setNavigationState(true);
        }

        DMLog.logInfo("call initEngine");
        initEngines();
        DMLog.logInfo("onStartCommand .....end");
        return Service.START_NOT_STICKY;
    }

    /**
     * Creates the TTS engine once. The ASR engine and processors are created only when ASR is
     * absent and either the Halo configuration is on or the TTS engine is ready. Runs from
     * onStartCommand and again on message 20160612. processors is replaced only together with a
     * newly created ASR engine.
     */
    private void initEngines() {
        synchronized (this) {
            if (EngineRegistry.getTtsEngine() == null) {
                DMLog.logDebug("create TtsEngine.");
                EngineRegistry.setTtsEngine(new TtsManager());
                EngineRegistry.getTtsEngine().init(context, handler, actionHandler);
                EngineRegistry.getTtsEngine().prepareEngines();
                DMLog.logDebug("create TtsEngine. end");
            }
            if (EngineRegistry.getAsrEngine() == null
                    && (EngineTagUtil.isHaloIflyAsrTtsEnabled(context) || EngineRegistry.isTtsEngineReady())) {
                initAsrEngine();
                initProcessors();
            }
        }
    }

    /**
     * Picks the ASR implementation from the engine configuration, Halo first, then the Nuance
     * variants, which also migrate old files from preferences; each creation is rechecked under
     * the lock, and the handler binding failure is only logged.
     */
    private void initAsrEngine() {
        DMLog.logDebug("newAsrEngine");
        if (EngineTagUtil.isHaloIflyAsrTtsEnabled(context)) {
            synchronized (this) {
                if (EngineRegistry.getAsrEngine() == null) {
                    EngineRegistry.setAsrEngine(new HaloAsrEngine(this, asrResult));
                }
            }
        } else if (EngineTagUtil.isNuanceAsrHaloIflyTtsEnabled(context) || EngineTagUtil.isNuanceAsrTtsEnabled(context)) {
            AsrEngine.migrateOldFiles(preferences, context);
            synchronized (this) {
                if (EngineRegistry.getAsrEngine() == null) {
                    EngineRegistry.setAsrEngine(new AsrEngine(this, asrResult));
                }
            }
        }
        if (!EngineRegistry.getAsrEngine().bindHandler(handler)) {
            DMLog.logErrorMessage("init return false");
        }
    }

    /**
     * Builds a new processor list every call; with SwitchState off it holds ten processors before
     * the main flow one, and with it on a media processor plus up to two optional ones are
     * inserted before the last entry.
     */
    private void initProcessors() {
        DMLog.logDebug("initProcessors..");
        this.processors = new ArrayList<>();

        this.processors.add(new MicroMsgPlayer(handler, context));
        this.processors.add(new WeatherProcessor(handler, context));

        this.processors.add(new IncomingCallProcessor(handler, context));
        this.processors.add(new VoiceStateProcessor(handler, context));
        this.processors.add(new CallProcessor(handler, context));
        this.processors.add(new SmsProcessor(handler, context));

        this.processors.add(new BluetoothProcessor(handler, context));

        this.processors.add(new DisturbProcessor(handler, context));

        this.processors.add(new VolumeProcessor(handler, context));
        this.processors.add(new MusicProcessor(handler, context));

        // Media, wakeup and audiobook processors join only when SwitchState is on, and the latter
        // two also need their own isAvailable check.
        if (SwitchState.getEnabled()) {
            this.processors.add(new MediaProcessor(handler, context));
            if (WakeupProcessor.isAvailable()) {
                this.processors.add(new WakeupProcessor(handler, context));
            }

            if (AudioBookRootProcessor.isAvailable()) {
                this.processors.add(new AudioBookRootProcessor(handler, context));
            }
        }
        // the main flow processor always comes last
        this.processors.add(processors.size(), new MainFlowProcessor(handler, context));
    }

    /**
     * register broadcast receivers and content observer
     */
    private void registerReceivers() {
        // Order here is mirrored in unregisterReceivers; the phone listener and call log observer
        // are created only when their fields are still null.
        DMLog.logDebug("registerReceivers");
        registerNaviListener();
        initPhoneStateListener();
        initCallLogObserver();

        registerNotificationReceiver(this.context);

        // Registered on the application context, so unregisterReceivers must use the same context.
        this.context.registerReceiver(
                bargeInReceiver,
                new IntentFilter("talletia.com.cn.driverMode.3button.click")
        );

        registerUserSwitchReceiver();

        MediaButtonManager.getInstance().register(context);
    }

    /**
     * Listens for the user-switched action on the application context; unregisterReceivers removes
     * it.
     */
    private void registerUserSwitchReceiver() {
        this.userSwitchReceiver = new UserSwitchReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("zte.intent.action.USER_SWITCHED");
        context.registerReceiver(userSwitchReceiver, filter);
    }

    /**
     * Bound clients receive DMBinder, which exposes this service only through the ResultCallback
     * interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        DMLog.logDebug("onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DMLog.logDebug("onUnBind ...");
        return super.onUnbind(intent);
    }


    /**
     * Releases engines, navigation, screen lock and rotation, restores volume and GPS, then kills
     * its own process, so every static singleton used here starts fresh on the next launch.
     */
    @Override
    public void onDestroy() {
        DMLog.logInfo("Service onDestroy");

        ServiceUtils.resetState(this.application);
        releaseSoundPlayer();
        weatherManager.stop();
        restoreSystemState();

        // Runs while the processors still exist, since event 20151128 is broadcast to each of
        // them.
        resetSceneState();
        stopForeground(true);
        ForegroundNotifier.getInstance().cancelForegroundNotice(this);
        AutoLaunchManager.getInstance().stop();
        releaseNaviController();

        releaseTtsEngine();
        releaseScreenLock();
        releaseSpeakerRotationManager();
        ServiceUtils.stopDownloadService(this.application);
        closePoiHistoryDb();
        // Value 2 closes the disturb broadcast opened with value 1 in onCreate.
        disturbModeManager.updateDisturbBroadcast(2);
        // Later code that posts messages must check for null; onCallHangUpWakeup does so.
        handler = null;
        VolumeController.getInstance().restoreVolume();
        releaseAsrEngine();
        super.onDestroy();
        DMLog.logDebug("service destroy end");
        ServiceUtils.stopLog(this.application);
        // Terminates the process right after super.onDestroy, so nothing after this line runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * Releases the beep sounds and drops the reference, so startRecognizeAction skips its beep
     * afterwards.
     */
    private void releaseSoundPlayer() {
        if (beepPlayer != null) {
            beepPlayer.releaseAll();
            beepPlayer = null;
        }
    }


    /**
     * Unregisters the observer only if initCallLogObserver created it.
     */
    private void unregisterCallLogObserver() {
        if (callLogObserver != null) {
            DMLog.logDebug("unregisterContentObserver ...");
            getContentResolver().unregisterContentObserver(callLogObserver);
        }
    }

    /**
     * Turns GPS off only when the GpsUtils flag reports it open and no navigation is running,
     * leaving navigation positioning intact.
     */
    private void restoreSystemState() {
        if (GpsUtils.getGpsOpened() && !isNavigating()) {
            GpsUtils.setGpsOpened(false);
            GpsUtils.disableGps(this);
        }
    }


    /**
     * Static and guarded by the class lock; clearing the registry makes hasAsrEngine false so
     * initEngines can build a new engine on a later start.
     */
    private static void releaseAsrEngine() {
        synchronized (DMService.class) {
            if (EngineRegistry.hasAsrEngine()) {
                EngineRegistry.getAsrEngine().release();
                EngineRegistry.setAsrEngine((BaseAsrEngine) null);
            }
        }
    }

    /**
     * Closes the POI history database opened through PoiHistoryDb.getInstance in onCreate.
     */
    private void closePoiHistoryDb() {
        poiHistoryDb.close();
    }

    /**
     * Restores screen rotation and nulls the field; later null checks, such as in stateLoop and
     * handleCallEndWakeup, rely on this.
     */
    private void releaseSpeakerRotationManager() {
        if (speakerRotationManager != null) {
            speakerRotationManager.restoreRotation();
            speakerRotationManager = null;
        }
    }

    /**
     * Re-enables the keyguard and nulls the field so it is restored once only.
     */
    private void releaseScreenLock() {
        if (screenLock != null) {
            screenLock.reenableKeyguard();
            screenLock = null;
        }
    }

    /**
     * Same pattern as releaseAsrEngine for the TTS engine: static, class-locked, and leaves the
     * registry empty.
     */
    private static void releaseTtsEngine() {
        synchronized (DMService.class) {
            if (EngineRegistry.hasTtsEngine()) {
                EngineRegistry.getTtsEngine().releaseEngines();
                EngineRegistry.setTtsEngine((TtsManager) null);
            }
        }
    }

    /**
     * Releases navigation TTS before the controller itself and nulls the field so a second call is
     * skipped.
     */
    private void releaseNaviController() {
        if (naviController != null) {
            naviController.releaseTts();
            naviController.release();
            naviController = null;
        }
    }

    /**
     * Event 20151128 goes to every processor rather than the first taker, then all screen locks
     * are released.
     */
    private void resetSceneState() {
        this.sendEventToProcessors(20151128);
        ScreenController.getInstance().releaseAllLocks();
    }

    /**
     * Counterpart of registerReceivers, called from onHomeKeyQuite; it also stops CallController
     * and the DriverModeController receiver started in startActionManager.
     */
    private void unregisterReceivers() {
        unregisterCallLogObserver();
        unregisterPhoneListener();
        SmsModule.getInstance().unregisterReceivers(context);
        naviController.initMapReceiver();
        naviController.unregisterSelectMapReceiver();
        context.unregisterReceiver(bargeInReceiver);
        context.unregisterReceiver(userSwitchReceiver);
        CallController.getInstance().stop();
        MediaButtonManager.getInstance().unregister(context);
        actionHandler.stopReceiver();
    }

    /**
     * Stops call-state callbacks by listening with LISTEN_NONE, and also unregisters the
     * notification receiver added in registerNotificationReceiver.
     */
    private void unregisterPhoneListener() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        this.context.unregisterReceiver(this.notificationReceiver);
    }


    /**
     * Offers the music barge-in result text to processors in list order and stops at the first
     * that accepts it; with no taker nothing else happens.
     */
    public void doMusicBargeInResult(String resultId) {
        DMLog.logInfo((new StringBuilder()).append("doMusicBargeInResult:").append(resultId).toString());
        for (MessageDispatcher processor : this.processors) {
            if (processor.handleText(resultId)) {
                DMLog.logDebug(processor.getClass().getName() + " handleBargeInResult return true");
                return;
            }
        }
    }


    /**
     * Cancels the current voice flow and speaks the cancel prompt through doCancelActionWithTts.
     */
    protected class CancelTtsReceiver extends BroadcastReceiver {
        DMService service;

        @Override
        public void onReceive(Context context, Intent intent) {
            DMLog.logDebug("CancelTtsReceiver");
            this.service.doCancelActionWithTts(context.getString(R.string.tts_cancel_play));
        }
    }

    /**
     * During a call it only silences TTS and stops recognition; outside a call it runs the full
     * cancel flow with the cancel prompt.
     */
    protected class StopCallingReceiver extends BroadcastReceiver {
        DMService service;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DriverModeManager.getInstance().isCalling()) {
                EngineRegistry.stopTtsPlayback(this.service.handler);
                EngineRegistry.stopRecognition(this.service.handler);
            } else {
                this.service.doCancelActionWithTts(context.getString(R.string.tts_cancel_play));
            }
        }
    }


    /**
     * Expects arg2 to hold the UI type and obj to be a PlaybackState, which is cast without a
     * check before the jump.
     */
    private void dispatchActionMessage(Message msg) {
        int uiType = msg.arg2;
        PlaybackState responseMsg = (PlaybackState) msg.obj;
        actionHandler.sendJumpMessage(uiType, responseMsg);
    }


    /**
     * Queues action 11, so when the speech ends stateLoop jumps home and posts wakeup message 4128
     * after 300 ms.
     */
    private void handleTtsSpeak(Message msg) {
        this.doTtsStrFlow(11, msg.getData().getString("tts"));
    }


    /**
     * Looks only at the first pending SMS and then clears the whole queue; the jump carries status
     * 1, the sender number as label and the active SIM slot count as selected index.
     */
    private void readNextSms() {
        SmsMessage2 item = (SmsMessage2) SmsModule.getInstance().getPendingSms().peekFirst();
        DMLog.logErrorMessage((new StringBuilder()).append("item != null:").append(item != null).toString());
        if (item != null) {
            SmsModule.getInstance().getPendingSms().clear();
            PlaybackState responseMsg = new PlaybackState();
            responseMsg.setStatus(1);
            responseMsg.setLabel(item.getNumber());
            responseMsg.setSelectedIndex(DeviceInfo.getActiveSlotCount());
            actionHandler.sendJumpMessage(2, responseMsg);
        }
    }

    /**
     * An empty prompt ends the SMS loop at once; otherwise arg1 becomes the action queued to run
     * after the prompt.
     */
    private void handleSpeakOrListen(Message msg) {
        int action = msg.arg1;
        String ttsString = msg.getData().getString("tts");
        String grammarType = msg.getData().getString("grammar");
        if (TextUtils.isEmpty(ttsString)) {
            smsLoopEnd();
        } else {
            this.doAsrFlow(action, grammarType, ttsString);
        }
    }

    /**
     * arg1 was 13 to reach here, so the queued action comes from arg2; a non-empty tts_list wins
     * over the single tts string.
     */
    private void handleSpeakTtsList(Message msg) {
        int action = msg.arg2;
        String ttsString = msg.getData().getString("tts");
        ArrayList<String> ttsStringList = msg.getData().getStringArrayList("tts_list");
        if (ttsStringList == null || ttsStringList.isEmpty()) {
            this.doTtsStrFlow(action, ttsString);
        } else {
            this.doTtsListFlow(action, ttsStringList);
        }
    }

    /**
     * TTS is stopped even when no ASR engine exists; with one, action 2 queues recognition after
     * the prompt and barge-in listening starts at once with the given commands.
     */
    private void handleBargeInAndRecognize(Message msg) {
        DMLog.logDebug("doStartBargeInAndRecognize....");
        EngineRegistry.getTtsEngine().stopAll();
        String ttsString = msg.getData().getString("tts");
        ArrayList<String> ttsStringList = msg.getData().getStringArrayList("tts_list");
        String grammarType = msg.getData().getString("grammar");
        String barginCommands = msg.getData().getString("bargincommands");

        if (EngineRegistry.hasAsrEngine()) {
            if (ttsStringList == null || ttsStringList.isEmpty()) {
                this.doAsrFlow(2, grammarType, ttsString);
            } else
                this.doAsrFlow(2, grammarType, ttsStringList);

            EngineRegistry.getAsrEngine().startBargeIn(barginCommands);
        }
    }

    /**
     * Stops current speech and speaks the prompt with action 2, so recognition starts when it
     * ends; an empty tts string falls back to the tts_list array.
     */
    private void handleGrammarMessage(Message msg) {
        String grammarType = msg.getData().getString("grammar");
        String ttsString = msg.getData().getString("tts");
        EngineRegistry.getTtsEngine().stopAll();
        if (TextUtils.isEmpty(ttsString)) {
            ArrayList<String> list = msg.getData().getStringArrayList("tts_list");
            this.doAsrFlow(2, grammarType, list);
        } else {
            this.doAsrFlow(2, grammarType, ttsString);
        }

    }

    /**
     * Clears queued actions and screens first, then speaks with action 1 so wakeup follows the
     * speech; with neither a list nor a string, wakeup starts immediately without setting
     * waitTtsEnd.
     */
    private void handleSpeakAndWakeup(Message msg) {
        String ttsString = msg.getData().getString("tts");
        List<String> ttsStringList = msg.getData().getStringArrayList("tts_list");
        String grammarType = msg.getData().getString("grammar");

        this.resetRecognitionState();
        if (ttsStringList != null && !ttsStringList.isEmpty()) {
            waitTtsEnd = true;
            this.doAsrFlow(1, grammarType, ttsStringList);
        } else if (TextUtils.isEmpty(ttsString)) {
            this.enableWakeup();
        } else {
            waitTtsEnd = true;
            this.doAsrFlow(1, grammarType, ttsString);
        }
    }


    /**
     * Posted 500 ms after a wakeup by makePublicAmapFrontAfterWakeup to open the wait-for-wakeup
     * screen.
     */
    static class PublicAmapWakeupTask implements Runnable {
        @Override
        public void run() {
            PublicWaitForWakeupActivity.startWaitForWakeup();
        }
    }

    /**
     * Posted 1500 ms after a wakeup to clear the public map flag once the front-switch sequence
     * ends.
     */
    static class ResetBackgroundTask implements Runnable {
        @Override
        public void run() {
            DMApplication.setSpecialDoPublicAmap(false);
        }
    }

    @SuppressLint("HandlerLeak")
    public class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            DMLog.logDebug((new StringBuilder()).append("ServiceHandler ...  msg.what =").append(msg.what).toString());
            switch (msg.what) {
                case 4099: {
                    handleAsrResultOk();
                    break;
                }
                case 4100: {
                    DMService.this.handleAsrResultError(msg);
                    break;
                }
                // Marks the app foreground again and, unless the user quit with the home key, runs
                // the post-wakeup map steps.
                case 4113: {
                    DMService.this.application.setRunningBackground(false);
                    if (!DMService.this.homeKeyQuit) {
                        DMService.this.afterWakeupPublicAmap();
                    }
                    break;
                }
                case 4119: {
                    DMService.this.doMusicBargeInResult(msg.getData().getString("MUSIC_BARGE_IN_RESULT"));
                    break;
                }
                case 12288: {
                    handleCallMessage(msg);
                    break;
                }
                case 20151127: {
                    handleActionMessage(msg);
                    break;
                }
                case 20160303: {
                    DMService.this.onHomeKeyQuite();
                    break;
                }
                default:
                    handleCommonMessage(msg);
                    break;
            }
        }

        /**
         * Call events share what code 12288 and are told apart by arg1; unknown subcodes,
         * including 12298 from prepareTtsAction, go to the first processor that accepts them.
         */
        private void handleCallMessage(Message msg) {
            DMLog.logDebug("DMEvent.EVENT_INCOMING_CALL");
            switch (msg.arg1) {
                case 12290: {
                    doCallIncome();
                    break;
                }
                case 12293: {
                    handleCallEndWhenOffhook();
                    DMService.this.handleMessageByProcessor(msg);
                    break;
                }
                case 12294: {
                    DMLog.logInfo(" 来电响铃未接通时挂断   ");
                    // Drops any pending delayed wakeup before cleanup; handleCallEndWhenRinging
                    // may post a fresh one.
                    DMService.this.handler.removeMessages(4128);
                    handleCallEndWhenRinging();
                    DMService.this.handleMessageByProcessor(msg);
                    break;
                }
                case 12295: {
                    DMService.this.handleCallOffhook();
                    break;
                }
                case 38936: {
                    DMService.this.handleCallIncome();
                    break;
                }
                default:
                    DMService.this.handleMessageByProcessor(msg);
                    break;
            }
        }

        /**
         * Silences navigation voice and guidance and closes the navigation tips before running the
         * shared incoming-call handling.
         */
        private void doCallIncome() {
            DMLog.logDebug("doCallIncome");

            if (DMService.this.naviController.isNavigating()) {
                DMService.this.naviController.closeNaviTts();
            }
            ServiceUtils.stopNaviGuide(DMService.this.naviController, DMService.this.isNavigating());
            DMService.this.poiSearchManager.sendCloseNaviTipsBroadcast(DMService.this.context);
            DMService.this.handleCallIncome();
        }

        /**
         * After cleanup, a processor claiming event 20151207 takes over; otherwise it returns to
         * navigation or posts wakeup message 4128 after 500 ms.
         */
        private void handleCallEndWhenOffhook() {
            DMLog.logInfo(" 接通后挂断 ");
            DMService.this.handleCallEndWakeup();
            DMService.this.stopOpenSpeakerTimer();
            DMService.this.resetRecognitionState();
            DMService.this.cancelSmsBodyDialog();
            DriverModeManager.getInstance().setCalling(false);
            DriverModeManager.getInstance().deactivate();
            if (DMService.this.sendEventToProcessors(20151207)) {
                DMLog.logDebug("onInCallEndWhenOffhook, handleEventByEveryProcessor return true");
            } else if (DMService.this.isNavigating()) {
                DMService.this.returnToNaviThenWakeup();
            } else {
                DMService.this.handler.removeMessages(4128);
                DMService.this.handler.sendEmptyMessageDelayed(4128, 500L);
            }
        }

        /**
         * Empty results, the help command and a prohibited SMS command each end here; otherwise
         * the top screen is popped, processors get the result, and only the four home and
         * navigation screens fall back to doActionWithoutState. A NullPointerException in this
         * chain, such as a null screen, is logged and wakeup resumes.
         */
        private void handleAsrResultOk() {
            DMLog.logDebug("EVENT_ASR_RESULT_OK,resultMap start");
            try {
                List<RecognitionResult> results = DMService.this.asrResult.commands;
                String screen = ScreenHistory.getInstance().peekScreen();
                DMLog.logDebug("SceneController.peek() ==" + screen);
                if (!DMService.this.checkEmptyAsrResults(results) && !DMService.this.handleHelpCommand(screen, results)
                        && !checkSmsProhibited(results)) {
                    ScreenHistory.getInstance().popScreen();
                    ToastUtil.showAsrResultToast(results.get(0));
                    if (DMService.this.handleAsrResultByProcessor()) {
                        DMLog.logDebug("resultMap: processor handle the result!");
                    } else if (!screen.equals("main_screen") && !screen.equals("navigation_in_process_screen")
                            && !screen.equals("query_tips_screen") && !screen.equals("start_by_ztevoice_with_poi_screen")) {
                        DMLog.logDebug("!!!! resultMap: not handle result !!!");
                    } else {
                        DMService.this.doActionWithoutState(results);
                    }
                }
            } catch (NullPointerException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
                DMService.this.enableWakeup();
            }
            DMLog.logDebug("resultMap end");
        }

        /**
         * Safe to read the first result because checkEmptyAsrResults ran first; a special SMS key
         * while SMS is prohibited is reported as ASR error 2.
         */
        private boolean checkSmsProhibited(List<RecognitionResult> results) {
            boolean prohibited;
            if (CommandMatcher.isSpecialKeyString(results.get(0).getResultId()) && DMApplication.isSmsProhibited()) {
                DMLog.logErrorMessage("Sending sms is prohibited!");
                DMService.this.sendAsrError();
                prohibited = true;
            } else {
                prohibited = false;
            }
            return prohibited;
        }

        /**
         * arg1 picks the flow: 1 speak then wakeup, 2 speak then recognize, 5 speak or end SMS
         * loop, 11 speak, 13 speak list, 15 navigation failure, 16 UI jump, 17 barge-in; other
         * values are ignored.
         */
        private void handleActionMessage(Message msg) {
            int action = msg.arg1;
            DMLog.logDebug((new StringBuilder()).append("action:").append(action).toString());
            if (action == 1)
                DMService.this.handleSpeakAndWakeup(msg);
            else if (action == 2)
                DMService.this.handleGrammarMessage(msg);
            else if (action == 5)
                DMService.this.handleSpeakOrListen(msg);
            else if (action == 11)
                DMService.this.handleTtsSpeak(msg);
            else if (action == 13)
                DMService.this.handleSpeakTtsList(msg);
            else if (action == 15)
                DMService.this.handleNaviConditionFailure(msg.arg2);
            else if (action == 16)
                DMService.this.dispatchActionMessage(msg);
            else if (action == 17)
                DMService.this.handleBargeInAndRecognize(msg);
        }


        private void handleCommonMessage(Message msg) {
            switch (msg.what) {
                case 4118: {
                    DMService.this.onWakeUpResult(msg.getData().getString("WAKEUP_RESULT"));
                    break;
                }
                // Both codes run the same music barge-in check.
                case 4120:
                case 24578: {
                    this.handleBargeInCheck();
                    break;
                }
                case 4128: {
                    DMService.this.doDelayedWakeup();
                    break;
                }
                case 12296: {
                    DMService.this.handleInitWakeUp();
                    break;
                }
                case 24579: {
                    DMService.this.doCancelActionWithTts(DMService.this.getString(R.string.tts_close_play));
                    break;
                }
                case 20151126: {
                    DMService.this.sendEventToProcessors(msg.arg1);
                    break;
                }
                default:
                    DMService.this.dispatchHandlerMessage(msg);
                    break;
            }
        }

        /**
         * Audio focus is requested and playback resumed every time; music barge-in listening
         * starts only when the resource flag is on, ASR may start and the audio mode is normal.
         */
        private void handleBargeInCheck() {
            boolean isBargetinTag = DMService.this.getResources().getBoolean(R.bool.bargetinTag);
            DMService.this.stopOpenSpeakerTimer();
            DMLog.logDebug((new StringBuilder()).append("musicState:").append(MusicPlayerManager.getInstance().getPlayState()).append(" ,isBargeInOn:").append(isBargetinTag).toString());
            DMService.this.audioFocusManager.requestFocusAndResume();
            if (isBargetinTag && ServiceUtils.canStartAsr(DMService.this.application)
                    && DMService.this.audioFocusManager.isAudioModeNormal()) {
                EngineRegistry.getAsrEngine().startMusicBargeIn();
                DMService.this.afterWakeupPublicAmap();
                if (!MusicPlayerManager.getInstance().isMusicScreenOpen())
                    DMService.this.poiSearchManager.sendCloseNaviTipsBroadcast(DMService.this.context);
            }
        }

        /**
         * Unlike the off-hook path it clears screens and actions without stopping speech again,
         * and posts wakeup after 500 ms only when an ASR engine exists.
         */
        private void handleCallEndWhenRinging() {
            DMLog.logDebug("onInCallEndWhenRingingWithDisturbOff");
            DMService.this.handleCallEndWakeup();
            DMService.this.clearSceneAndActions();
            DMService.this.cancelSmsBodyDialog();
            DriverModeManager.getInstance().setCalling(false);
            DriverModeManager.getInstance().deactivate();
            if (DMService.this.sendEventToProcessors(20151207)) {
                DMLog.logDebug("onInCallEndWhenRingingWithDisturbOff, handleEventByEveryProcessor return true");
            } else if (DMService.this.isNavigating()) {
                DMService.this.returnToNaviThenWakeup();
            } else if (EngineRegistry.hasAsrEngine()) {
                DMLog.logInfo("未接通挂断。。延迟500ms启动wakeup");
                TipsManager.getInstance().setTipsState("tips_waiting");
                DMService.this.handler.removeMessages(4128);
                DMService.this.handler.sendEmptyMessageDelayed(4128, 500L);
            }
        }
    }

    /**
     * Wraps the id in a message and returns whether the first processor that accepts it did so.
     */
    public boolean handleEvent(int eventId) {
        Message msg = Message.obtain();
        msg.what = eventId;
        return this.handleMessageByProcessor(msg);
    }

    private void sendEndRecognitionBroadcast() {
        Intent intent = new Intent("talletia.com.cn.driverMode.endRecognition");
        this.context.sendBroadcast(intent);
    }

    /**
     * Announces the start of speech recognition to other components of the app.
     */
    protected void sendStartSpeechBroadcast() {
        DMLog.logDebug("DMEvent.EVENT_ASR_START_SPEECH");
        Intent intent = new Intent("talletia.com.cn.driverMode.startRecognition");
        this.context.sendBroadcast(intent);
    }


    /**
     * Speaks only when the TTS engine is ready. The return value tells the caller whether this
     * service took the command.
     */
    @Override
    public boolean onResult(String cmd, TtsCallback callback) {
        boolean handled = false;
        if (EngineRegistry.hasTtsEngine()) {
            if (application != null && EngineRegistry.isTtsEngineReady()) {
                EngineRegistry.getTtsEngine().speakWithCallback(cmd, callback);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Clears TTS callbacks only under the same readiness conditions onResult uses to speak.
     */
    @Override
    public void onComplete() {
        if (EngineRegistry.hasTtsEngine()) {
            if (application != null && EngineRegistry.isTtsEngineReady())
                EngineRegistry.getTtsEngine().clearCallbacks();
        }
    }

    /**
     * Reached 1500 ms after off-hook through message 24577; it listens for the hang-up phrase only
     * while the call screen is on top and both handler and ASR engine exist.
     */
    private void onCallHangUpWakeup() {
        DMLog.logDebug("EVENT_CALL_HUANDUP_WAKE_UP ... ");
        String screen = ScreenHistory.getInstance().peekScreen();
        DMLog.logDebug("SceneController.peek() ==" + screen);
        if ("call_receive_screen".equals(screen) && handler != null && EngineRegistry.hasAsrEngine()) {
            handler.removeMessages(4128);
            EngineRegistry.getAsrEngine().startWakeUp(getString(R.string.cmd_string_hangoff1), true);
        }
    }

    /**
     * Fourth routing stage; 4134, 38913 and 20160816 share the dismiss-then-process path, and
     * unknown codes go to dispatchCallMessageDefault.
     */
    private void dispatchEvent(Message msg) {
        switch (msg.what) {
            case 4132: {
                SmsHelper.launchSmsBodyCallback(naviController, context);
                break;
            }
            case 4134:
            case 38913:
            case 20160816: {
                handleEventWithDismiss(msg);
                break;
            }
            case 24577: {
                onCallHangUpWakeup();
                break;
            }
            case 24580: {
                handleDelayedCallIncomeTts(msg);
                break;
            }
            case 24582: {
                this.delayStartMainflow();
                break;
            }
            case 38915: {
                if (!DMApplication.isBackgroundState()) {
                    handleMessageByProcessor(msg);
                }
                break;
            }
            // Translates message 20151222 into processor event 20151209.
            case 20151222: {
                this.handleEvent(20151209);
                break;
            }
            default:
                dispatchCallMessageDefault(msg);
                break;
        }
    }

    /**
     * Fires 1000 ms after handleCallIncome; it cancels open dialogs, adds the caller display name
     * under the key name, and lets every processor see the message.
     */
    private void handleDelayedCallIncomeTts(Message msg) {
        DMLog.logInfo("EVENT_DELAY_SPEAK_CALL_INCOME_TTS ......");
        this.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
        Bundle bundle = new Bundle();
        bundle.putString("name", CallerInfo.getInstance().getDisplayName(this.context));
        msg.setData(bundle);
        this.handleEventByEveryProcessor(msg);
    }

    /**
     * Last routing stage: three call-related codes go to the first accepting processor and every
     * other code is dropped.
     */
    private void dispatchCallMessageDefault(Message msg) {
        switch (msg.what) {
            case 4129:
            case 38917:
            case 38919: {
                handleMessageByProcessor(msg);
                break;
            }
            default:
                break;
        }
    }

    /**
     * During navigation the main prompt is spoken on the navigation screen and navigation voice is
     * closed. With no map task running, the main screen is used. Otherwise only wakeup starts.
     */
    private void delayStartMainflow() {
        DMLog.logDebug("doDelayStartMainflowMsg");
        if (naviController.isNavigating()) {
            this.naviController.ttsSpeak("recogine");
            this.doAsrFlow(2, "navigation_in_process_screen",
                    TtsPrompts.getInstance().mainFlowAskPrompt(this.context));
            naviController.closeNaviTts();
        } else if (ServiceUtils.hasNoNaviTasks(naviController, context)) {
            this.doAsrFlow(2,
                    "main_screen", TtsPrompts.getInstance().mainFlowAskPrompt(this.context));
        } else {
            this.enableWakeup();
        }
    }

    /**
     * Target of every delayed message 4128; clearing duplicates first keeps stacked posts from
     * starting wakeup twice, and navigation tips close only when wakeup actually began.
     */
    private void doDelayedWakeup() {
        DMLog.logInfo("doDelayedWakeup");
        this.handler.removeMessages(4128);
        if (enableWakeup()) {
            poiSearchManager.sendCloseNaviTipsBroadcast(this.context);
        }
    }

    /**
     * Fifth routing stage, covering navigation messages, TTS end and engine re-initialisation.
     */
    private void dispatchNaviMessage(Message msg) {
        switch (msg.what) {
            case 8193: {
                ServiceUtils.wakeUpAndMoveFront(naviController, context);
                break;
            }
            case 8195: {
                this.onTtsEnd();
                break;
            }
            case 20487: {
                this.naviController.setOnlineSearchCancelled(false);
                naviController.showOnlineSearchDialog();
                break;
            }
            case 24588: {
                this.handleNaviPreRoute();
                break;
            }
            // Reruns initEngines, so the ASR engine and processors can be created later once its
            // condition holds.
            case 20160612: {
                initEngines();
                break;
            }
            default:
                dispatchEvent(msg);
                break;
        }
    }

    /**
     * On one device model an active wakeup listener is stopped before speaking; action 1 makes
     * wakeup follow the pre-route prompt.
     */
    private void handleNaviPreRoute() {
        if (DeviceInfo.isZteStarOne() && EngineRegistry.getAsrEngine().isInWakeupMode()) {
            EngineRegistry.getAsrEngine().stopAsr();
        }
        this.doTtsStrFlow(1, getString(R.string.navi_pre_route));
        if (this.naviController.isNavigating() && NaviModule.getInstance(this.context).isAmapActive()) {
            DMLog.logDebug("isNavigating isPublicAmap");
            waitTtsEnd = true;
        }
    }


    /**
     * Runs for message 8195. Pending type 2 is consumed and skips the action queue; while in
     * background without a home-key quit nothing runs; otherwise stateLoop plays the next queued
     * action and EndTts is broadcast.
     */
    private void onTtsEnd() {
        DMLog.logDebug("onTtsEnd");
        if (EngineRegistry.hasTtsEngine()) {
            EngineRegistry.getTtsEngine().stopAll();
        }
        if (DMApplication.isPlayingWeather())
            DMApplication.setPlayingWeather(false);
        if (DMApplication.getPendingType() == 2) {
            DMApplication.setPendingType(0);
            DMLog.logDebug("wakeupClicked == 2, DMDefine.CLICKED_STATE_RECOGNIZE");
        } else {
            DMLog.logDebug((new StringBuilder()).append("isHomeKeyQuite=").append(homeKeyQuit).toString());
            if (application.isRunningBackground() && !homeKeyQuit)
                DMLog.logDebug("application.isRunningBackground() && !isHomeKeyQuit");
            else {
                stateLoop();
                DMService.this.sendBroadcast(new Intent("talletia.com.cn.driverMode.EndTts"));
            }
        }
    }

    private void sendDismissDialog() {
        DMLog.logDebug("sendDismissDialog ......");
        ServiceUtils.sendBroadcastAction(this.context, "talletia.com.cn.drivermode.dismissSearchDialog");
    }

    /**
     * Only in foreground: dismisses the search dialog, then offers the message to processors.
     */
    private void handleEventWithDismiss(Message msg) {
        DMLog.logDebug((new StringBuilder()).append("receive :").append(msg.what).toString());
        if (!DMApplication.isBackgroundState()) {
            this.sendDismissDialog();
            handleMessageByProcessor(msg);
        }
    }


    /**
     * Third routing stage; 4098 shows the crash dialog and stops the service, and unknown codes go
     * to dispatchNaviMessage.
     */
    private void dispatchHandlerMessage(Message msg) {
        switch (msg.what) {
            case 4098: {
                actionHandler.showCrashDialog();
                stopSelf();
                break;
            }
            case 4104: {
                this.sendStartSpeechBroadcast();
                break;
            }
            case 4105: {
                sendEndRecognitionBroadcast();
                break;
            }
            case 4115: {
                sendEndRecognitionBroadcast();
                handleMessageByProcessor(msg);
                break;
            }
            // Stops speech before starting recognition, so the microphone does not pick up the
            // prompt.
            case 4130: {
                EngineRegistry.stopTtsPlayback(handler);
                EngineRegistry.getAsrEngine().startRecognition();
                break;
            }
            case 36866: {
                DMLog.logInfo("主动挂断。 ");
                handleInitiativeHangUp();
                break;
            }
            default:
                dispatchNaviMessage(msg);
                break;
        }

    }


    /**
     * Ignored in background or while a dial pad confirmation is pending; otherwise acts only when
     * do-not-disturb is on and set to reject calls.
     */
    private void handleInitiativeHangUp() {
        DMLog.logInfo("initiativeHangUpProcessing .....");
        if (this.application.isRunningBackground() || DriverModeManager.getInstance().isWaitingConfirm()) {
            DMLog.logInfo("application.bRunningBackground == TRUE, return");
            DMLog.logDebug("dial pad is " + DriverModeManager.getInstance().isWaitingConfirm());
        } else {
            boolean isDisturbStateOn = disturbModeManager.isDisturbStateOn();
            boolean isRejectCall = disturbModeManager.isRejectCall();
            if (isDisturbStateOn && isRejectCall) {
                DMLog.logInfo(" 免打扰自动挂断......");
                handleInCallEndWithDisturbOn();
            }
        }
    }

    /**
     * Drops the pending hang-up wakeup and closes the speaker, since the call was rejected
     * automatically.
     */
    private void handleInCallEndWithDisturbOn() {
        DMLog.logDebug("onInCallEndWhenRingingWithDisturbOn");
        handler.removeMessages(24577);
        DriverModeManager.getInstance().setCalling(false);
        if (speakerRotationManager != null) {
            speakerRotationManager.closeSpeaker(this.context);
        }
    }


    /**
     * Navigation voice is closed first; the wakeup phrase is offered to processors in order, and
     * only if none accepts it is it checked as the quit-car-mode command.
     */
    private void onWakeUpResult(String resultId) {
        DMLog.logInfo((new StringBuilder()).append("doWakeUpResult:").append(resultId).toString());
        if (this.isNavigating())
            naviController.closeNaviTts();
        for (MessageDispatcher processor : processors) {
            if (processor.handleText(resultId)) {
                DMLog.logDebug(processor.getClass().getName() + " handleBargeInResult return true");
                return;
            }
        }
        if (CommandMatcher.isQuitCardModeCommand(this.context, resultId))
            handleQuitCarModeCommand(resultId);
    }


    /**
     * Returns true only when both lists are empty, after starting wakeup; if commands is empty but
     * raw results exist, it adds one RecognitionResult built with (0, 120) holding the first
     * navigation command string, so the caller carries on with it.
     */
    private boolean checkEmptyAsrResults(List<RecognitionResult> results) {
        boolean noResult = false;
        if (results.isEmpty()) {
            DMLog.logErrorMessage("[fatal error]: EVENT_ASR_RESULT_OK ,but results is empty ");
            if (this.asrResult.results.isEmpty()) {
                noResult = true;
                enableWakeup();
            } else {
                RecognitionResult result = new RecognitionResult(0, 120);
                List<String> datas = new ArrayList<>();
                datas.add(this.context.getString(R.string.cmd_string_navigation1));
                result.setResults(datas);
                results.add(result);
            }
        }
        return noResult;
    }

    /**
     * Reached only from the four home and navigation screens; anything but the quit command
     * becomes ASR error 2.
     */
    private void doActionWithoutState(List<RecognitionResult> resultList) {
        SmsModule.getInstance().setSmsBodyActive(false);
        RecognitionResult result = resultList.get(0);
        DMLog.logDebug((new StringBuilder()).append("doActionWithoutState. ").append(result.toString()).toString());
        String resultString = result.results.get(0);
        if (CommandMatcher.isQuitCardModeCommand(this.context, resultString)) {
            this.handleQuitCarModeCommand(resultString);
        } else {
            sendAsrError();
        }
    }

    /**
     * Builds an error message with arg1 2, which handleAsrResultError sends through
     * handleAsrErrorMessage.
     */
    private void sendAsrError() {
        Message asrResultError = Message.obtain();
        asrResultError.what = 4100;
        asrResultError.arg1 = 2;
        this.handleAsrResultError(asrResultError);
    }

    /**
     * Only result id 107 asks for help; the help text for the current screen is spoken with action
     * 2 so recognition resumes afterwards. An empty text leaves it unhandled.
     */
    private boolean handleHelpCommand(String screen, List<RecognitionResult> results) {
        String resultId = results.get(0).getResultId();
        String helpText = "";
        DMLog.logDebug("isHelpCommand; resultId=" + resultId + "state = " + screen);
        if (resultId.equals("107")) {
            helpText = new ScreenHelpTextMap().getHelpText(this.context, screen);
        }
        boolean handled;
        if (!helpText.isEmpty()) {
            this.doAsrFlow(2, screen, helpText);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * arg1 0 restarts wakeup, 2, 17, 25874 and 25875 go to the processors unless
     * shouldIgnoreAsrError says no, 3 shows the crash dialog, and any other value is dropped. For
     * error 2 the short-circuit skips isIgnorableAsrError, so waitTtsEnd stays as it was.
     */
    private void handleAsrResultError(Message msg) {
        DMLog.logDebug((new StringBuilder()).append("EVENT_ASR_RESULT_ERROR ---> msg.arg1 = ").append(msg.arg1).toString());
        AutoTestBroadcaster.getInstance().sendNoResult(this.context);
        int error = msg.arg1;
        if (error == 0)
            enableWakeup();
        else if ((error == 2) || (error == 17) || this.isIgnorableAsrError(msg.arg1))
            this.handleAsrErrorMessage(msg);
        else if (error == 3)
            actionHandler.showCrashDialog();
    }

    /**
     * Returns true for the two codes 25874 and 25875 and sets waitTtsEnd as a side effect; the
     * caller then handles them like errors 2 and 17.
     */
    private boolean isIgnorableAsrError(int error) {
        boolean isIgnorable = false;
        if (error == 25874 || error == 25875) {
            waitTtsEnd = true;
            isIgnorable = true;
        }
        return isIgnorable;
    }

    /**
     * Processors see the error only when shouldIgnoreAsrError returns false; whether one took it
     * is only logged.
     */
    private void handleAsrErrorMessage(Message msg) {
        DMLog.logInfo((new StringBuilder()).append("msg.arg1:").append(msg.arg1).toString());
        if (this.shouldIgnoreAsrError())
            DMLog.logWarn("notNeedHandleAsrError return");
        else if (this.handleMessageByProcessor(msg))
            DMLog.logInfo((new StringBuilder()).append("doAsrResultError handle by processer.").append(msg.arg1).toString());
    }

    /**
     * A null top screen restarts wakeup and skips the error; being in wakeup mode or in an
     * off-hook call also skips it; only otherwise is it handled.
     */
    private boolean shouldIgnoreAsrError() {
        boolean isIgnore = true;
        String topScene = ScreenHistory.getInstance().peekScreen();
        DMLog.logInfo((new StringBuilder()).append("screen ==").append(topScene).toString());

        if (topScene == null) {
            DMLog.logInfo("SceneController.peek() is null; enableWakeup");
            this.enableWakeup();
        } else if (EngineRegistry.getAsrEngine().isInWakeupMode())
            DMLog.logWarn("isInWakeupMode == true; return");
        else if (this.phoneStateListener != null && this.phoneStateListener.isOffhook())
            DMLog.logWarn("isInCallOffHookStatus == true; return;");
        else
            isIgnore = false;
        return isIgnore;
    }


    /**
     * Runs its checks once, and only when no navigation tasks are running; priority is app update,
     * then outdated Baidu map, then no map installed. Returning true tells resumeAfterBackToHome
     * not to schedule wakeup.
     */
    private boolean checkPoiFlowInit() {
        boolean initPromptExe = false;
        DMLog.logDebug((new StringBuilder()).append("handleInitOk():doCheckPoiFlow = ").append(doCheckPoiFlow).toString());
        List<ActivityManager.RunningTaskInfo> tasks = this.naviController.getRunningTasks(this.context);
        if (doCheckPoiFlow) {
            doCheckPoiFlow = false;
            if (tasks.isEmpty()) {
                AppUpdateChecker appUpdateChecker = new AppUpdateChecker();
                if (appUpdateChecker.checkForUpdate()) {
                    appUpdateChecker.showUpdateDialog();
                    initPromptExecuted = true;
                } else if (naviController.isPackageInstalled(this.naviController.getCurrentMapPackage())) {
                    if (naviController.isBaiduMapTooOld(this.naviController.getCurrentMapPackage())) {
                        MapDownloadHelper.showMapDownloadNotice(this.context, true);
                        initPromptExecuted = true;
                    }
                } else {
                    MapDownloadHelper.showMapDownloadNotice(this.context, false);
                    initPromptExecuted = true;
                }
                DMLog.logDebug((new StringBuilder()).append("initPromptExecute = ").append(initPromptExecuted).toString());
                initPromptExe = initPromptExecuted;
            }
        }
        DMLog.logDebug((new StringBuilder()).append("handleInitOk return ").append(initPromptExe).toString());
        return initPromptExe;
    }

    /**
     * Handles message 12296 by returning to foreground, running the back-to-home resume and
     * switching to offline mode.
     */
    private void handleInitWakeUp() {
        DMLog.logInfo((new StringBuilder()).append("handleInitWakeUpMessage---bRunningBackground=").append(application.isRunningBackground()).toString());
        if (application.isRunningBackground()) {
            application.setRunningBackground(false);
        }
        this.handleBackToHomeState();
        DMApplication.setOfflineMode(true);
    }


    /**
     * RestartWakeup stops speech and recognition before wakeup; StartWakeup acts as if the wakeup
     * phrase was heard; other actions are ignored.
     */
    public void onStartWakeup(Intent intent) {
        String action = intent.getAction();
        if ("talletia.com.cn.driverMode.RestartWakeup".equals(action)) {
            this.restartWakeup();
        } else if ("talletia.com.cn.driverMode.StartWakeup".equals(action)) {
            this.doWakeupAction();
        }
    }

    /**
     * Only when an ASR engine exists, it is idle for wakeup, and no call is active.
     */
    private void doWakeupAction() {
        if (EngineRegistry.hasAsrEngine() && EngineRegistry.isIdleForWakeup()
                && !DriverModeManager.getInstance().isCalling()) {
            this.onWakeUpResult(getString(R.string.cmd_string_wakeup));
        }
    }

    /**
     * Does nothing unless the engines are ready; handleCommand queues the action. The answer
     * screen uses a device-specific audio type.
     */
    public void doAsrFlow(int action, String screen, String s) {
        DMLog.logDebug((new StringBuilder()).append("doAsrFlow.... action :").append(action).append(",screen = ").append(screen).toString());
        if (!EngineRegistry.isEngineReady())
            return;

        ServiceUtils.handleCommand(action, screen, this.naviController);
        MediaStateManager.getInstance().pauseForPrompt(action);
        if ("call_receive_screen".equals(screen)) {
            int audioType = getAudioType();
            DMLog.logInfo("audioType=" + audioType);
            EngineRegistry.getTtsEngine().speakWithType(s, audioType);
        } else {
            EngineRegistry.getTtsEngine().speak(s);
        }
    }

    /**
     * Audio type 3 on supported devices, otherwise 2; used only for the incoming-call screen.
     */
    private int getAudioType() {
        return ServiceUtils.isSupportedDevice(this.context) ? 3 : 2;
    }

    /**
     * List variant of doAsrFlow; the non-call screens pass -1 as the audio type.
     */
    public void doAsrFlow(int action, String screen, List<String> speechList) {
        DMLog.logDebug((new StringBuilder()).append("doAsrFlow.... action :").append(action).append(",screen = ").append(screen).toString());
        if (!EngineRegistry.isEngineReady())
            return;
        ServiceUtils.handleCommand(action, screen, this.naviController);
        MediaStateManager.getInstance().pauseForPrompt(action);
        if ("call_receive_screen".equals(screen)) {
            int audioType = getAudioType();
            DMLog.logInfo("audioType=" + audioType);
            EngineRegistry.getTtsEngine().speakList(speechList, audioType);
        } else {
            EngineRegistry.getTtsEngine().speakList(speechList, -1);
        }
    }

    /**
     * Actions 9 and 14 first send call subcode 12298 through the handler and mute the driver mode;
     * any action of 0 or more is queued, while a negative one empties the queue.
     */
    private void prepareTtsAction(int action) {
        if (9 == action || 14 == action) {
            Message msg = this.handler.obtainMessage();
            msg.what = 12288;
            msg.arg1 = 12298;
            this.handler.sendMessage(msg);
            DriverModeManager.getInstance().setMuted(true);
        }
        if (action >= 0) {
            CommandController.getInstance().pushAction(Integer.valueOf(action));
        } else {
            CommandController.getInstance().clearActions();
        }
    }

    /**
     * Queues the action through prepareTtsAction, then speaks; the action runs when onTtsEnd
     * drives stateLoop.
     */
    public void doTtsStrFlow(int action, String ttsString) {
        DMLog.logDebug((new StringBuilder()).append("doTtsStrFlow action:").append(action).append(", ttsString =").append(ttsString).toString());
        prepareTtsAction(action);
        EngineRegistry.getTtsEngine().speak(ttsString);
    }

    public void doTtsListFlow(int action, List<String> ttsStringList) {
        DMLog.logDebug((new StringBuilder()).append("doTtsListFlow action:").append(action).toString());
        prepareTtsAction(action);
        EngineRegistry.getTtsEngine().speakList(ttsStringList, -1);
    }


    /**
     * Drops pending SMS and speech, stops recognition, restarts wakeup and then marks the recorder
     * stopped, in that order.
     */
    public void onStopRecognize() {
        DMLog.logDebug("StopRecognizeReceiver-->onReceive!!!!!");
        SmsModule.getInstance().getPendingSms().clear();
        SmsModule.getInstance().setSmsIncoming(false);
        if (EngineRegistry.hasTtsEngine()) {
            EngineRegistry.getTtsEngine().stopAll();
        }
        if (EngineRegistry.hasAsrEngine()) {
            EngineRegistry.getAsrEngine().stopAsr();
            this.enableWakeup();
            EngineRegistry.getAsrEngine().setRecorderStopped(true);
        }
    }

    /**
     * Runs as queued action 9 after the prompt; with no current number it only logs. If a map is
     * on top the app comes to the front and the public map flag is set, then speech and
     * recognition stop and a jump of type 2 carries the number.
     */
    private void doCall() {
        DMLog.logDebug("doCall ..");
        TypeNumber curItem = CallFlow.getInstance().getCurTypeItem();
        if (curItem == null) {
            DMLog.logErrorMessage("curItem == null,return");
        } else {
            if (TaskUtils.isNavigationOnTop(this.context)) {
                TaskUtils.bringSelfToFront(this.context);
                DMApplication.setSpecialDoPublicAmap(true);
            }
            EngineRegistry.stopTtsPlayback(this.handler);
            EngineRegistry.stopRecognition(this.handler);
            this.sendEndRecognitionBroadcast();
            PlaybackState responseMsg = new PlaybackState();
            responseMsg.setStatus(1);
            responseMsg.setLabel(curItem.number);
            actionHandler.sendJumpMessage(2, responseMsg);
        }
    }


    /**
     * Both events go to every processor and their results are only logged.
     */
    public void onHomeOnBackKey() {
        DMLog.logDebug("onReceiveHomeOnBackKey");
        resetWakeupState();
        DMLog.logDebug((new StringBuilder()).append("PROCESSOR_EVENT_BACK_TO_HOME  ret:")
                .append(this.sendEventToProcessors(20151208)).toString());
        DMLog.logDebug((new StringBuilder()).append("PROCESSOR_EVENT_JUMPTOHOME  ret:")
                .append(this.sendEventToProcessors(20160510)).toString());
    }


    /**
     * Brings the app in front of the map, closes dialogs, drops the pending hang-up wakeup and
     * pre-route messages, marks the call active, resets recognition and schedules message 24580
     * after 1000 ms for the caller prompt.
     */
    private void handleCallIncome() {
        DMLog.logDebug("callIncome");
        if (TaskUtils.isNavigationOnTop(context)) {
            TaskUtils.bringSelfToFront(this.context);
            DMApplication.setSpecialDoPublicAmap(true);
        }
        MapDownloadHelper.ensureMapInFront(context);
        sendDismissDialog();
        this.sendBroadcast(new Intent("talletia.com.cn.driverMode.DismissLaunchNaviDelayDialog"));

        this.handler.removeMessages(24577);
        this.handler.removeMessages(24588);
        DriverModeManager.getInstance().setCalling(true);

        this.resetRecognitionState();
        DriverModeManager.getInstance().reset();

        Message msg = this.handler.obtainMessage();
        msg.what = 24580;
        this.handler.sendMessageDelayed(msg, 1000L);

    }


    protected void handleCallOffhook() {
        DMLog.logDebug("EVENT_CALL_OFFHOOK 接听");

        boolean isWiredHeadsetOn = false;
        // speakerRotationManager is null only after onDestroy. The closeSpeaker branch below does
        // not check for null.
        if (speakerRotationManager != null && speakerRotationManager.getAudioManager() != null) {
            isWiredHeadsetOn = speakerRotationManager.getAudioManager().isWiredHeadsetOn();
        }
        DMLog.logInfo("| isWiredHeadsetOn = " + isWiredHeadsetOn);
        // With a wired headset or Bluetooth the speaker stays closed; otherwise a timer starts
        // after 100 ms to check the mode.
        if (isWiredHeadsetOn || BluetoothController.getInstance().isBluetoothConnected()) {
            speakerRotationManager.closeSpeaker(this);
        } else {
            this.startOpenSpeakerTimer();
        }

        // Applies only when a call is marked but driver mode is inactive, stopping any voice flow
        // still running.
        if (DriverModeManager.getInstance().isCalling() && !DriverModeManager.getInstance().isActive()) {
            EngineRegistry.stopTtsPlayback(this.handler);
            EngineRegistry.stopRecognition(this.handler);
            this.clearSceneAndActions();
            DriverModeManager.getInstance().deactivate();
        }

        DMLog.logDebug("start  incall wake up...");
        // The call screen pushed here is what onCallHangUpWakeup checks when message 24577 arrives
        // 1500 ms later.
        ScreenHistory.getInstance().addScreen("call_receive_screen");
        Message msg = this.handler.obtainMessage();
        msg.what = 24577;
        this.handler.sendMessageDelayed(msg, 1500L);
    }

    /**
     * Cancels any earlier timer first so only one ModeCheckTask is ever pending.
     */
    final void startOpenSpeakerTimer() {
        DMLog.logInfo("startOpenSpeakerTimer ....");
        stopOpenSpeakerTimer();
        this.openSpeakerTimer = new Timer();
        this.openSpeakerTimer.schedule(new ModeCheckTask(this), 100L);
    }

    private void stopOpenSpeakerTimer() {
        if (this.openSpeakerTimer != null) {
            DMLog.logDebug("stopOpenSpeakerTimer ...");
            this.openSpeakerTimer.cancel();
            this.openSpeakerTimer = null;
        }
    }

    /**
     * Cancels contact selection and broadcasts the SMS body cancellation so no dialog outlives the
     * call.
     */
    private void cancelSmsBodyDialog() {
        CallCommandHandler.getInstance().cancelContactSelection(false);
        DMService.this.sendBroadcast(new Intent("talletia.com.cn.driverMode.SmsBody.Cancelled"));
    }

    /**
     * Stops recognition always, but leaves a weather report playing.
     */
    private void resetWakeupState() {
        EngineRegistry.stopRecognition(this.handler);
        if (!DMApplication.isPlayingWeather()) {
            EngineRegistry.stopTtsPlayback(this.handler);
        }
    }

    /**
     * Marks navigation active, brings the map to the front and posts wakeup after 1500 ms; for the
     * public map it also starts the home activity for recording.
     */
    private void returnToNaviThenWakeup() {
        DMLog.logInfo("onInCallEndReturnToNaviThenWakeup...");
        MapDownloadHelper.ensureMapInFront(this.context);
        EngineRegistry.setNavigating(true);
        this.handler.removeMessages(4128);
        this.handler.sendEmptyMessageDelayed(4128, 1500L);
        if (this.naviController.isAmapActive()) {
            DriverModeController.startHomeForAudioRecord(this.context);
        }
    }


    /**
     * Drops the pending hang-up wakeup, stops speech and recognition, and closes the speaker when
     * the rotation manager still exists.
     */
    private void handleCallEndWakeup() {
        this.handler.removeMessages(24577);
        EngineRegistry.stopTtsPlayback(this.handler);
        EngineRegistry.stopRecognition(this.handler);
        if (speakerRotationManager != null) {
            speakerRotationManager.closeSpeaker(this.context);
        }
    }

    /**
     * Empties pending SMS, stops speech and recognition, then clears the action queue and screen
     * history.
     */
    public void resetRecognitionState() {
        SmsModule.getInstance().getPendingSms().clear();
        EngineRegistry.stopTtsPlayback(this.handler);
        EngineRegistry.stopRecognition(this.handler);

        clearSceneAndActions();
    }

    /**
     * After this the action queue and screen stack are empty, so the next onTtsEnd runs no queued
     * action.
     */
    private void clearSceneAndActions() {
        CommandController.getInstance().clearActions();
        ScreenHistory.getInstance().clearScreens();
    }

    /**
     * Checks the command again before acting; the same Intent is sent twice with its action
     * changed in between, then the full home-key quit runs.
     */
    private void handleQuitCarModeCommand(String resultId) {
        if (CommandMatcher.isQuitCardModeCommand(this.context, resultId)) {
            DMLog.logDebug("SEND QUIT CAR MODE BROADCAST!!");
            Intent intent = new Intent();
            intent.setAction("talletia.com.cn.drivermod.FinishHomeActivity");
            this.context.sendBroadcast(intent);
            intent.setAction("zte.intent.action.QUIT_DRIVEMODE");
            this.context.sendBroadcast(intent);
            onHomeKeyQuite();
        }
    }

    /**
     * 4869 shows the map download notice, 4867 and 4871 speak a location prompt with wakeup
     * afterwards, 4880 toasts and speaks a no-network prompt, 4864 shows the outdated map notice;
     * Cancelled is broadcast for every value. Offline with dual SIM enabled the location prompt is
     * kept, while single SIM uses the cannot-query prompt.
     */
    public void doNaviConditionNotOk(int constantWithResult) {
        DMLog.logDebug((new StringBuilder()).append("doNaviConditionNotOk... ret =").append(constantWithResult).toString());
        if (constantWithResult == 4869) {
            MapDownloadHelper.showMapDownloadNotice(this.context, false);
        } else if (constantWithResult == 4867 || constantWithResult == 4871) {
            String ttsString = this.context.getString(R.string.tts_location_failed_play);
            if (!NetworkUtil.isNetworkAvailable(this.context)) {
                ttsString = DeviceInfo.isDualSimEnabled() ? this.context.getString(R.string.tts_location_failed_play)
                        : this.context.getString(R.string.tts_can_not_query);
            }

            this.doAsrFlow(1, null, ttsString);
        } else if (constantWithResult == 4880) {
            Toast.makeText(this.context,
                    this.context.getString(R.string.navigation_is_not_net), Toast.LENGTH_SHORT).show();
            this.doAsrFlow(1, null, this.context.getString(R.string.tts_can_not_navi_no_network));
        } else if (constantWithResult == 4864) {
            MapDownloadHelper.showMapDownloadNotice(this.context, true);
        }
        sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
    }


    /**
     * Dismisses the search dialog and sets waitTtsEnd before speaking, so a back-to-home during
     * the prompt still queues wakeup.
     */
    private void handleNaviConditionFailure(int constantWithIntent) {
        this.sendDismissDialog();
        this.waitTtsEnd = true;
        this.doNaviConditionNotOk(constantWithIntent);
    }

    /**
     * Ignored until the engines are ready; the WaitTts extra overwrites waitTtsEnd, and any
     * pending delayed wakeup and the public map flag are cleared before dispatching.
     */
    public void onReceiveJumpIntent(Intent intent) {
        DMLog.logInfo("onReceiveJumpIntent Broadcast");
        if (!EngineRegistry.isEngineReady())
            return;

        int uiType = intent.getIntExtra("UI", 0);
        DMLog.logErrorMessage("onReceiveJumpIntent: uiType = " + uiType);
        this.waitTtsEnd = intent.getBooleanExtra("WaitTts", false);
        PlaybackState response = new PlaybackState();
        response.setStatus(uiType);
        this.handler.removeMessages(4128);
        DMApplication.setSpecialDoPublicAmap(false);
        this.dispatchUiType(intent, uiType, response);
    }

    /**
     * Unlisted UI types reset recognition, drop pending barge-in and wakeup messages, and jump
     * with the type as status; type 27 becomes processor message 38934.
     */
    private void dispatchUiType(Intent intent, int uiType, PlaybackState response) {
        DMLog.logDebug((new StringBuilder()).append("uiType:").append(uiType).toString());
        switch (uiType) {
            case 6: {
                handleSelectedCallIndex(intent);
                break;
            }
            case 7: {
                handleCallNumberList(intent);
                break;
            }
            case 18: {
                handleQueryIntent(intent);
                break;
            }
            case 20: {
                this.handleShowSmsScreen();
                break;
            }
            case 24: {
                this.showNaviFloatView();
                break;
            }
            case 27: {
                Message message = Message.obtain();
                message.what = 38934;
                handleMessageByProcessor(message);
                break;
            }
            case 38: {
                handleWeatherQuery(intent);
                break;
            }
            default:
                this.resetRecognitionState();
                this.handler.removeMessages(24578);
                this.handler.removeMessages(4128);
                this.actionHandler.sendJumpMessage(2, response);
                break;
        }
    }

    /**
     * Passes the click flag on as processor message 20160613, defaulting to false when the extra
     * is missing.
     */
    private void handleWeatherQuery(Intent intent) {
        Message msg = Message.obtain();
        msg.what = 20160613;
        Bundle bundle = new Bundle();
        bundle.putBoolean("QUERY_WEATHER_BY_CLICK", intent.getBooleanExtra("QUERY_WEATHER_BY_CLICK", false));
        msg.setData(bundle);
        this.handleMessageByProcessor(msg);
    }

    /**
     * Marks navigation active and brings the map forward; if music barge-in is running, the float
     * view is scheduled to move on top of the map.
     */
    private void showNaviFloatView() {
        this.naviController.setNavigationState(true);
        MapDownloadHelper.ensureMapInFront(this.context);
        if (EngineRegistry.getAsrEngine().isInMusicBargeIn()) {
            DMLog.logDebug("send PROCESSOR_EVENT_SHOW_FLOAT_VIEW_WHEN_NAVI_TOP");
            MusicFloatManager.getInstance().scheduleMoveNaviTop(this.handler);
        }
    }

    /**
     * Ignored while muted; otherwise stops voice output, stores name_index as the contact index
     * and sends message 38933 with arg1 7 to processors.
     */
    private void handleCallNumberList(Intent intent) {
        DMLog.logInfo("CALL_NUMBER_LIST");
        if (!DriverModeManager.getInstance().isMuted()) {
            EngineRegistry.stopRecognition(this.handler);
            EngineRegistry.stopTtsPlayback(this.handler);
            Bundle nameBundle = intent.getExtras();
            CallFlow.getInstance().setContactIndex(nameBundle.getInt("name_index"));
            Message msg = Message.obtain();
            msg.what = 38933;
            msg.arg1 = 7;
            handleMessageByProcessor(msg);
        }
    }

    /**
     * Without a current location only a toast appears; otherwise the extras go to the controller
     * as type 18.
     */
    private void handleQueryIntent(Intent intent) {
        if (this.naviController.getCurrentLocation() == null)
            Toast.makeText(this.application, getString(R.string.query_prompt2), Toast.LENGTH_SHORT).show();
        else {
            this.actionHandler.sendMessageWithBundle(18, intent.getExtras());
        }
    }

    /**
     * Ignored while muted; stores selectedIndex as the number type, brings the app over a map on
     * top, then sends message 38933 with arg1 6 to processors.
     */
    private void handleSelectedCallIndex(Intent intent) {
        if (!DriverModeManager.getInstance().isMuted()) {
            EngineRegistry.stopTtsPlayback(this.handler);
            EngineRegistry.stopRecognition(this.handler);
            Bundle typeBundle = intent.getExtras();
            int selectedIndex = typeBundle.getInt("selectedIndex");
            CallFlow.getInstance().setTypeIndex(selectedIndex);
            if (TaskUtils.isNavigationOnTop(this.context)) {
                TaskUtils.bringSelfToFront(this.context);
                DMApplication.setSpecialDoPublicAmap(true);
            }
            Message msg = Message.obtain();
            msg.what = 38933;
            msg.arg1 = 6;
            this.handleMessageByProcessor(msg);
        }
    }

    /**
     * Resets recognition and the SMS body before sending message 38933 with arg1 20 to processors.
     */
    private void handleShowSmsScreen() {
        this.resetRecognitionState();
        SmsModule.getInstance().clearSmsBody();
        SmsModule.getInstance().setSmsBodyActive(false);
        Message msg = Message.obtain();
        msg.what = 38933;
        msg.arg1 = 20;
        this.handleMessageByProcessor(msg);
    }


    /**
     * Skipped after a home-key quit; listeners are re-registered only if their fields are null,
     * back-to-home runs only when no SMS, call or speech is active, and an active navigation state
     * is ended and announced.
     */
    public void onUserResume() {
        DMLog.logDebug((new StringBuilder()).append("isHomeKeyQuit=").append(homeKeyQuit).toString());
        if (!homeKeyQuit) {
            this.initPhoneStateListener();
            initCallLogObserver();
            if (!SmsModule.getInstance().isSmsIncoming() && !DriverModeManager.getInstance().isCalling()
                    && !EngineRegistry.getTtsEngine().isSpeaking()) {
                this.handleBackToHome();
            }
            if (this.isNavigating()) {
                EngineRegistry.setNavigating(false);
                this.naviController.setNavigationState(false);
                this.sendBroadcast(new Intent("talletia.com.cn.driverMode.navi.QUITE"));
            }
            this.application.setRunningBackground(false);
        }
    }

    /**
     * Drops a stale init wakeup first, then takes the first matching path: voice launch, first
     * launch prompt, GPS dialog, a processor claiming event 20151208, or posting message 12296.
     */
    public void handleBackToHome() {
        handler.removeMessages(12296);
        this.sendDismissDialog();
        screenLock.disableKeyguard();
        if (DMApplication.isLoadedFlag()) {
            this.handleLaunchByVoice();
        } else if (ServiceUtils.isFirstLaunch(getApplicationContext())) {
            this.doCheckPoiFlow = false;
            DMApplication.setBackgroundState(false);
            DMApplication.setOfflineMode(true);
            this.doTtsStrFlow(1, getString(R.string.tts_wakeup_prompt));
        } else if (GpsUtils.isGpsPromptNeeded(context)) {
            GpsUtils.showOpenGpsDialog(context);
            DMApplication.getInstance().setWakeFlag(true);
        } else if (this.sendEventToProcessors(20151208)) {
            DMLog.logDebug("BackHomeReceiver handleEventByProcessor return true");
        } else {
            DMLog.logDebug("BackHomeReceiver,send DMEvent.EVENT_INIT_WAKEUP");
            this.handler.sendEmptyMessage(12296);
        }
        MapDownloadHelper.initBaiduService();
    }

    /**
     * Consumes the loaded flag once; with no map installed it shows the download notice, with a
     * pending address it searches it, and otherwise it starts recognition, a common-address flow,
     * or a simulated wakeup phrase through message 4118.
     */
    private void handleLaunchByVoice() {
        DMLog.logDebug("DMApplication.launchByVoice == TRUE");
        DMApplication.setLoadedFlag(false);
        naviController.closeNaviTts();
        if (!naviController.isPackageInstalled(naviController.getCurrentMapPackage())) {
            DMLog.logDebug("hasNaviActionApp flase ");
            this.doCheckPoiFlow = false;
            MapDownloadHelper.showMapDownloadNotice(this.context, false);
        } else {
            String address = DMApplication.getPendingSpeech();
            DMLog.logDebug("DMApplication.getPendingSpeech() =" + address);
            if (TextUtils.isEmpty(address)) {
                if (ServiceUtils.isLaunchedByVoiceAudio()) {
                    processZteVoiceAudio();
                } else if (!checkCommonAddrStart()) {
                    audioFocusManager.requestAudioFocus();
                    Message msg = handler.obtainMessage(4118);
                    Bundle bundle = new Bundle();
                    bundle.putString("WAKEUP_RESULT", getString(R.string.cmd_string_wakeup));
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            } else {
                processZteVoiceAddData();
            }
        }
    }

    /**
     * Only with saved last content does it ask the first processor to take event 20160513.
     */
    private boolean checkCommonAddrStart() {
        String flag = DMApplication.getLastContent();
        DMLog.logDebug("get commonAddrStartFlag=" + flag);
        return !TextUtils.isEmpty(flag) ? handleEvent(20160513) : false;
    }

    /**
     * Builds a NaviRequest from the pending speech and its POI type and starts the POI search;
     * offline it falls back to a synthesized navigation command.
     */
    private void processZteVoiceAddData() {
        DMLog.logDebug("processZteVoiceAddData");
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            String address = DMApplication.getPendingSpeech();
            PoiInfo poiInfo = PoiTypeSqliteHelper.getInstance(this.context).queryPoiInfo(address);
            NaviRequest request = new NaviRequest();
            request.destination = this.poiSearchManager.getCurProvinceName();
            request.route = naviController.getCurrentLocation();
            request.settings = poiInfo;
            request.origin = address;
            naviController.searchPoi(request);
        } else {
            zteVoiceStartNaviNoNetWork();
        }
    }

    /**
     * Offline it falls back to the navigation command; online, condition 4865 clears the screen
     * stack, pushes the voice-start screen and starts recognition, and any other code goes to
     * handleNaviConditionFailure.
     */
    private void processZteVoiceAudio() {
        DMLog.logDebug("processZteVoiceAudio");
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            int ret = naviController.detectNaviCondition();
            if (ret == 4865) {
                ScreenHistory.getInstance().clearScreens();
                ScreenHistory.getInstance().pushScreen("start_by_ztevoice_with_poi_screen");
                EngineRegistry.getAsrEngine().setCurScene("start_by_ztevoice_with_poi_screen");
                EngineRegistry.getAsrEngine().startRecognition();
            } else {
                handleNaviConditionFailure(ret);
            }
        } else {
            zteVoiceStartNaviNoNetWork();
        }
    }

    /**
     * Puts one navigation command into asrResult and empties the raw results, then posts 4099 so
     * handleAsrResultOk processes it like a real recognition.
     */
    private void zteVoiceStartNaviNoNetWork() {
        DMLog.logDebug("zteVoiceStartNaviNoNetWork..");
        RecognitionResult result = new RecognitionResult(0, 110);
        List<String> datas = new ArrayList<>();
        datas.add(this.context.getString(R.string.cmd_string_navigation1));
        result.setResults(datas);
        this.asrResult.commands.clear();
        this.asrResult.commands.add(result);
        this.asrResult.results.clear();
        this.handler.sendEmptyMessage(4099);
    }

    /**
     * Installs the launch callback and the map selection receiver; unregisterReceivers removes the
     * receiver.
     */
    protected void registerNaviListener() {
        this.naviController.setLaunchCallback(new ServiceMethodRunnable(this));
        this.naviController.registerSelectMapReceiver();
    }

    /**
     * Retry type 99 cancels navigation and speaks the text through the cancel flow; 1 retries and
     * 3 restores navigation; every other type only speaks the text when present.
     */
    public void processRetryAction(Intent intent) {
        int retryType = intent.getIntExtra("RETRY_TYPE", 0);
        String ttsString = intent.getStringExtra("TTS_STRING");
        DMLog.logDebug((new StringBuilder()).append("processRetryAction, retryType=").append(retryType).toString());

        if (retryType == 99) {
            ServiceUtils.sendBroadcastAction(this.context, "talletia.com.cn.drivermode.dismissSearchDialog");
            NaviHelper.stopNaviIfNeeded(this.naviController, this.isNavigating());
            this.doCancelActionWithTts(ttsString);
        } else {
            if (retryType == 1)
                NaviHelper.retryStartNavi(this.naviController);
            else if (retryType == 3) {
                NaviHelper.restoreNavi(this.naviController);
            }
            if (EngineRegistry.hasTtsEngine() && ttsString != null) {
                EngineRegistry.getTtsEngine().speak(ttsString);
            }
        }
    }

    /**
     * Skipped after a home-key quit. A ringing call replays the incoming-call flow; with a map on
     * top it speaks, brings the app forward and wakes after 1000 ms; otherwise it speaks with
     * action 1 so wakeup follows.
     */
    private void doCancelActionWithTts(String ttsString) {
        DMLog.logDebug((new StringBuilder()).append("doCancelActionWithTTS---isNavigating=").append(this.isNavigating()).toString());
        if (!homeKeyQuit) {
            this.waitTtsEnd = true;
            resetRecognitionState();
            this.poiSearchManager.sendCloseNaviTipsBroadcast(this.context);

            if (DriverModeManager.getInstance().isCalling() && !this.phoneStateListener.isOffhook()) {
                this.handleCallIncome();
                MapDownloadHelper.ensureMapInFront(this.context);
            } else if (isNavigating()) {
                if (TaskUtils.isNavigationOnTop(this.context)) {
                    EngineRegistry.getTtsEngine().speak(ttsString);
                    TaskUtils.bringSelfToFront(this.context);
                    DMApplication.setSpecialDoPublicAmap(true);
                    this.handler.removeMessages(4128);
                    this.handler.sendEmptyMessageDelayed(4128, 1000L);
                } else {
                    this.doAsrFlow(1, null, ttsString);
                }

            } else {
                doAsrFlow(1, null, ttsString);
                MapDownloadHelper.ensureMapInFront(context);
            }

        }
    }

    /**
     * Runs one queued action per TTS end, re-enabling disturb handling first; an empty queue does
     * nothing.
     */
    private void stateLoop() {
        DMLog.logInfo("stateLoop");
        if (this.speakerRotationManager != null) {
            this.speakerRotationManager.setDisturbEnabled(true);
        }
        DMLog.logErrorMessage((new StringBuilder()).append("actionQueue is Empty=").append(CommandController.getInstance().isEmpty()).toString());
        if (!CommandController.getInstance().isEmpty()) {
            int action = CommandController.getInstance().nextAction();
            DMLog.logDebug((new StringBuilder()).append("stateLoop action=").append(action).toString());
            dispatchStateAction(action);
        }
    }

    /**
     * Maps queued actions to their follow-ups; 10 stops the service and announces exit, 11 jumps
     * home and wakes after 300 ms, and unlisted values do nothing.
     */
    private void dispatchStateAction(int action) {
        switch (action) {
            case 1: {
                stateLoopWakeup();
                break;
            }
            case 2: {
                startRecognizeAction();
                break;
            }
            case 3: {
                this.readSmsBargeInEnd();
                break;
            }
            case 4: {
                handleMoveNaviTop();
                break;
            }
            case 5: {
                this.smsLoopEnd();
                break;
            }
            case 9: {
                doCall();
                break;
            }
            case 10: {
                DMLog.logDebug("ACTION_QUITE receive");
                DMService.this.stopSelf();
                DMService.this.sendBroadcast(new Intent("talletia.com.cn.driverMode.exit_application"));
                break;
            }
            case 11: {
                this.actionHandler.jumpToHome(false);
                this.handler.removeMessages(4128);
                this.handler.sendEmptyMessageDelayed(4128, 300L);
                break;
            }
            case 14: {
                this.readNextSms();
                break;
            }
            default:
                break;
        }
    }

    /**
     * With the music screen open the queue and screens are cleared before hanging up.
     */
    private void handleMoveNaviTop() {
        if (MusicPlayerManager.getInstance().isMusicScreenOpen()) {
            clearSceneAndActions();
        }
        DriverModeManager.getInstance().hangUp();
    }


    /**
     * Stops any running recognition, plays the start beep if the beep player still exists, then
     * starts recognition.
     */
    private void startRecognizeAction() {
        DMLog.logInfo("doStartRecognizeAction");
        if (!EngineRegistry.hasAsrEngine()) {
            DMLog.logErrorMessage("asrEngine is null !!");
        } else {
            EngineRegistry.stopRecognition(this.handler);
            if (beepPlayer != null) {
                DMLog.logDebug("doStartRecognizeAction play beep");
                beepPlayer.playRecognitionStartBeep();
            }
            DMLog.logDebug("startRecognition....");
            EngineRegistry.getAsrEngine().startRecognition();
        }
    }

    /**
     * If any processor claims event 20151201 the queue and screens are cleared; otherwise pending
     * barge-in and wakeup messages are replaced by one wakeup after 200 ms.
     */
    private void stateLoopWakeup() {
        DMLog.logInfo("stateLoopWakeup ..");
        if (sendEventToProcessors(20151201)) {
            clearSceneAndActions();
        } else {
            DMLog.logInfo(" 启动唤醒 ");
            this.handler.removeMessages(24578);
            this.handler.removeMessages(4128);
            this.handler.sendEmptyMessageDelayed(4128, 200L);
        }

    }

    /**
     * Wraps an event id in a message and broadcasts it to every processor.
     */
    private boolean sendEventToProcessors(int eventId) {
        Message msg = Message.obtain();
        msg.what = eventId;
        DMLog.logDebug((new StringBuilder()).append("handleEventByEveryProcessor,msg.what:").append(msg.what).toString());
        return this.handleEventByEveryProcessor(msg);
    }

    /**
     * Uses a non-short-circuit OR so every processor sees the message; for example false, true,
     * false from three processors gives true after calling all three. A null list gives false.
     */
    private boolean handleEventByEveryProcessor(Message msg) {
        boolean ret = false;
        for (int i = 0; this.processors != null && i < this.processors.size(); ++i) {
            ret = ret | this.processors.get(i).handleResultMessage(msg);
        }
        DMLog.logDebug((new StringBuilder()).append("handleEventByEveryProcessor ret:").append(ret).toString());
        return ret;
    }

    /**
     * Stops at the first processor that accepts the message, so list order decides who handles it.
     */
    public boolean handleMessageByProcessor(Message msg) {
        boolean ret = false;
        DMLog.logDebug((new StringBuilder()).append("handleMessageByProcessor,msg.what:").append(msg.what).toString());
        for (MessageDispatcher processor : this.processors) {
            if (processor.handleResultMessage(msg)) {
                DMLog.logDebug((new StringBuilder()).append(processor.getClass().getName()).append(" handleMessage return true").toString());
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Offers the shared recognition result to processors in order and stops at the first taker.
     */
    private boolean handleAsrResultByProcessor() {
        boolean ret = false;
        for (MessageDispatcher processor : this.processors) {
            if (processor.handleServiceMessage(this.asrResult)) {
                DMLog.logDebug((new StringBuilder()).append(processor.getClass().getName()).append(" handleAsrResult return true").toString());
                ret = true;
                break;
            }
        }
        return ret;
    }


    /**
     * Sent to processors as message 38935 when queued action 3 runs.
     */
    private void readSmsBargeInEnd() {
        DMLog.logDebug("readSmsBargeInEnd .............");
        Message msg = Message.obtain();
        msg.what = 38935;
        this.handleMessageByProcessor(msg);
    }

    /**
     * Clears the queue and screens, then asks the first accepting processor to take event
     * 20151202.
     */
    private void smsLoopEnd() {
        DMLog.logDebug("smsLoopEnd");
        this.clearSceneAndActions();
        handleEvent(20151202);
    }


    /**
     * Marks the map launched and navigating; when navigation may start it clears pending voice
     * work, releases audio focus and, if wakeup is idle, schedules it after 1000 ms. A float view
     * appears when the app is not in the foreground.
     */
    public void onNavigationResumeBroadcast() {
        DMLog.logInfo("receiver navigation resume broadcast!!!!!!");
        this.naviController.setMapLaunched(true);
        this.naviController.setNavigationState(true);
        screenLock.disableKeyguard();
        if (NaviHelper.canStartNavi()) {
            SmsModule.getInstance().getPendingSms().clear();
            clearSceneAndActions();
            MapDownloadHelper.ensureMapInFront(this.context);
            this.audioFocusManager.abandonFocus();
            if (EngineRegistry.isIdleForWakeup()) {
                DMLog.logInfo(" 导航刷新，延1秒起wakeup");
                EngineRegistry.stopRecognition(this.handler);
                if (application != null && application.isRunningBackground()) {
                    DMLog.logDebug("application.getRunningBackgroundFlag()== true");
                    application.setRunningBackground(false);
                }
                TipsManager.getInstance().setTipsState("tips_waiting");
                this.handler.removeMessages(4128);
                this.handler.sendEmptyMessageDelayed(4128, 1000L);
            }
        }
        EngineRegistry.setNavigating(true);
        if (!ServiceUtils.isForegroundProcess(this.context, this.context.getPackageName())) {
            DMLog.logDebug("map start and music is playing,show float view");
            MusicFloatManager.getInstance().showMusicControlFloatView(this.handler);
        }
    }

    /**
     * Creates and registers the call-state listener only once; unregisterPhoneListener stops its
     * callbacks.
     */
    private void initPhoneStateListener() {
        if (this.phoneStateListener == null) {
            DMLog.logDebug("initPhoneStateListener, phoneListener == null");
            this.phoneStateListener = new CallStateListener(this.context, this.handler);
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).
                    listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Registers for the call log and all URIs under it, only when no observer exists yet.
     */
    private void initCallLogObserver() {
        if (this.callLogObserver == null) {
            this.callLogObserver = new CallLogObserver(this.handler);
            this.callLogObserver.setContext(getApplicationContext());
            this.getContentResolver().
                    registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
        }
    }

    /**
     * Releases audio focus, resumes voice state, then clears the calling flag.
     */
    private void handleBackToHomeState() {
        DMLog.logWarn("backToHome");
        this.audioFocusManager.abandonFocus();
        this.resumeAfterBackToHome();
        DriverModeManager.getInstance().setCalling(false);
    }

    /**
     * While speech plays with waitTtsEnd set, it re-queues wakeup and clears the flag; during a
     * call it does nothing; otherwise it clears state and schedules wakeup after 400 ms unless a
     * startup prompt appeared or wakeup is already active.
     */
    private void resumeAfterBackToHome() {
        DMLog.logDebug((new StringBuilder()).append("bWaitTtsEnd = ").append(waitTtsEnd).toString());
        if (EngineRegistry.hasTtsEngine() && EngineRegistry.getTtsEngine().isSpeaking() && waitTtsEnd) {
            clearSceneAndActions();
            // wake up again once the current speech ends
            CommandController.getInstance().addAction(Integer.valueOf(1));
            DriverModeManager.getInstance().setCalling(false);
            waitTtsEnd = false;
        } else if (DriverModeManager.getInstance().isCalling()) {
            DMLog.logInfo("isRingCallIncome : true");
        } else {
            this.clearSceneAndActions();

            if (!DMApplication.isPlayingWeather()) {
                EngineRegistry.stopTtsPlayback(this.handler);
            }

            BaseAsrEngine engine = EngineRegistry.getAsrEngine();
            if (engine != null) {
                DMLog.logInfo((new StringBuilder()).append("isWakeUpMode =")
                        .append(engine.isInWakeupMode()).toString());
                if (!this.checkPoiFlowInit() && !engine.isInWakeupMode()) {
                    TipsManager.getInstance().setTipsState("tips_waiting");
                    DMLog.logInfo("BACK TO HOME,界面切换,延时400ms wakeup");
                    EngineRegistry.stopRecognition(this.handler);
                    this.handler.removeMessages(4128);
                    this.handler.sendEmptyMessageDelayed(4128, 400L);
                }
            }
        }
    }


    /**
     * Announces the wakeup, refreshes navigation views, releases the CPU wake lock and resumes
     * navigation; the public map is brought back only when its flag is set and no call is active.
     */
    private void afterWakeupPublicAmap() {
        Intent intent = new Intent("talletia.com.cn.driverMode.hasWakedUp");
        this.context.sendBroadcast(intent);
        this.naviController.onWakeup(this.handler);
        NaviHelper.refreshNaviFloatView(naviController);
        ScreenController.getInstance().releaseCpuWakeLock();
        NaviHelper.resumeNaviIfNeeded(naviController);

        if (DMApplication.isSpecialDoPublicAmap() && !DriverModeManager.getInstance().isCalling()) {
            DMLog.logDebug("isSpecialDoPublicAmap true");
            makePublicAmapFrontAfterWakeup();
        }
    }

    /**
     * Posts a timed sequence: open the wait screen at 500 ms, close it at 1000 ms, clear the flag
     * at 1500 ms.
     */
    private void makePublicAmapFrontAfterWakeup() {
        DMLog.logDebug("makePublicAmapFrontAfterWakeup");
        DMApplication.setInterruptFlag(false);
        this.handler.postDelayed(new PublicAmapWakeupTask(), 500L);
        this.handler.postDelayed(new CloseWaitWakeupRunnable(this), 1000L);
        this.handler.postDelayed(new ResetBackgroundTask(), 1500L);
    }

    /**
     * Returns true when a processor claims event 20151201 or the engine starts wakeup; it returns
     * false if ASR may not start, audio mode is not normal, or wakeup is already running.
     */
    public boolean enableWakeup() {
        boolean wakeSuccess = false;
        DMLog.logDebug((new StringBuilder()).append("enableWakeup isNavigating()=").append(isNavigating()).toString());
        this.stopOpenSpeakerTimer();
        if (ServiceUtils.canStartAsr(this.application) && audioFocusManager.isAudioModeNormal()) {
            audioFocusManager.requestFocusAndResume();
            boolean inWakeUp = EngineRegistry.getAsrEngine().isInWakeupMode();
            DMLog.logDebug((new StringBuilder()).append("inWakeUp=").append(inWakeUp).toString());
            if (!inWakeUp) {
                DMLog.logDebug((new StringBuilder()).append("music state ").append(MusicPlayerManager.getInstance().getPlayState()).toString());
                if (this.handleEvent(20151201)
                        || EngineRegistry.getAsrEngine().startWakeUp(AsrCommandUtils.getWakeupCommandText(this.context), false)) {
                    wakeSuccess = true;
                }
            }
        }
        return wakeSuccess;
    }

    /**
     * WITH_OUT_TTS travels as arg1 of event 20151208 to every processor; with no taker, the public
     * map case waits 1000 ms before wakeup and other cases wake at once.
     */
    public void onCancelVoiceFlow(Intent intent) {
        DMLog.logDebug("CancelVoiceFlowReceiver");
        this.resetWakeupState();
        boolean isPublicAmap = intent.getBooleanExtra("bPublicAmap", false);
        if (isPublicAmap) {
            TaskUtils.bringSelfToFront(this.context);
            DMApplication.setSpecialDoPublicAmap(true);
        }
        Message msg = new Message();
        msg.what = 20151208;
        msg.arg1 = intent.getIntExtra("WITH_OUT_TTS", 0);
        if (handleEventByEveryProcessor(msg)) {
            DMLog.logDebug("CancelVoiceFlowReceiver, processor handle as backToHome");
        } else if (isPublicAmap) {
            this.handler.removeMessages(4128);
            this.handler.sendEmptyMessageDelayed(4128, 1000L);
        } else this.enableWakeup();
    }


    /**
     * Home and recent-apps presses switch to background once, show a notice and cancel the voice
     * flow after 1000 ms, and schedule message 20160303 to quit after 1800000 ms; the lock reason
     * runs moveBackAction. A pending wakeup is flagged for every intent.
     */
    public void onHomeKeyReceived(Intent intent) {
        this.audioFocusManager.setPendingWakeUp(true);
        String reason = intent.getStringExtra("reason");
        DMLog.logDebug((new StringBuilder()).append("HomeKeyReceiver----reason = ").append(reason).toString());
        if (reason != null) {
            if ("homekey".equals(reason)
                    || "recentapps".equals(reason)) {
                if (!DMApplication.isBackgroundState()) {
                    DMApplication.setBackgroundState(true);
                    DMLog.logDebug("onhomekey,go to background");
                    ToastUtil.showToast(this.context, this.context.getString(R.string.background_toast_text));
                    this.handler.postDelayed(new CancelVoiceFlowRunnable(this), 1000L);
                    ForegroundNotifier.getInstance().showForegroundNotice(this);
                    this.handler.removeMessages(20160303);
                    this.handler.sendEmptyMessageDelayed(20160303, 1800000L); //half hour
                }
            } else if ("lock".equals(reason)) {
                this.moveBackAction();
            }
        }
    }

    /**
     * When the top task is a map app during navigation and no call, wakeup starts only if neither
     * TTS nor ASR is busy, and the map is kept in front.
     */
    public void moveBackAction() {
        DMLog.logDebug("moveBackAction");
        ForegroundNotifier.getInstance().showForegroundNotice(this);
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        String currentPackageName = "";
        if (!am.getRunningTasks(1).isEmpty()) {
            ComponentName taskTopActivity = am.getRunningTasks(1).get(0).topActivity;
            currentPackageName = taskTopActivity.getPackageName();
        }
        DMLog.logDebug((new StringBuilder()).append("currentPackageName: ").append(currentPackageName).toString());
        if (MapDownloadHelper.isMapApp(this.context, currentPackageName) && isNavigating()
                && !DriverModeManager.getInstance().isCalling()) {
            DMLog.logDebug("MOVE_NAVI_TOP");
            TtsManager tts = EngineRegistry.getTtsEngine();
            BaseAsrEngine asr = EngineRegistry.getAsrEngine();
            boolean ttsIdle = (tts == null) || (!tts.isSpeaking());
            boolean asrIdle = (asr == null) || (!asr.isRecognizing());
            if (ttsIdle && asrIdle) {
                enableWakeup();
            }
            MapDownloadHelper.ensureMapInFront(this.context);
        }
    }


    /**
     * Cancels the scheduled auto-quit, leaves the foreground state and disables the keyguard
     * again.
     */
    public void stopForegroundOnBackHome() {
        DMLog.logDebug("BackHomeReceiver----stopForeground");
        handler.removeMessages(20160303);
        stopForeground(true);
        DMApplication.setBackgroundState(false);
        screenLock.disableKeyguard();
    }

    /**
     * Stops navigation and pending messages, resets voice state and unregisters receivers; the ASR
     * engine is kept only in the Halo configuration. Action 10 is queued before the farewell list
     * is spoken, so the service stops once speech ends.
     */
    public void onHomeKeyQuite() {
        DMLog.logDebug("onHomeKeyQuite...");
        DMApplication.setBackgroundState(true);
        PollingManager.getInstance().stopPolling(this);
        stopForeground(true);
        stopNaviForHomeQuit();
        removePendingMessages();
        stopOpenSpeakerTimer();
        resetRecognitionState();
        audioFocusManager.abandonFocus();
        unregisterReceivers();

        if (!EngineTagUtil.isHaloIflyAsrTtsEnabled(context)) {
            releaseAsrEngine();
        }
        ScreenController.getInstance().releaseScreenOn();
        screenLock.reenableKeyguard();
        homeKeyQuit = true;
        this.sendDismissDialog();
        CallController.clearCallState((Context) this);
        DMLog.logDebug("ACTION_QUITE send");
        CommandController.getInstance().pushAction(Integer.valueOf(10));
        EngineRegistry.getTtsEngine().speakList(TtsPrompts.getInstance().homeKeyQuitPrompts(disturbModeManager, this.context), -1);
    }

    /**
     * Exits navigation and stops map retries only while navigating.
     */
    private void stopNaviForHomeQuit() {
        if (naviController != null && this.isNavigating()) {
            naviController.exitNavi();
            naviController.stopMapRetry();
        }
    }


    /**
     * Removes every delayed message that could restart voice flows after quitting, including the
     * auto-quit timer.
     */
    private void removePendingMessages() {
        this.handler.removeMessages(24580);
        this.handler.removeMessages(12296);
        this.handler.removeMessages(4128);
        this.handler.removeMessages(4132);
        this.handler.removeMessages(4130);
        this.handler.removeMessages(24577);
        this.handler.removeMessages(24579);
        this.handler.removeMessages(20160303);
        this.handler.removeMessages(12295);
    }

    /**
     * Listens for the notification control action; unregisterPhoneListener unregisters it.
     */
    private void registerNotificationReceiver(Context context) {
        this.notificationReceiver = new NotificationBroadcastReceiver();
        IntentFilter filter = new IntentFilter("action_notification_control");
        context.registerReceiver(this.notificationReceiver, filter);
    }

    /**
     * Stops speech, ends any running recognition, then re-enters wakeup; without an ASR engine
     * only speech stops.
     */
    public void restartWakeup() {
        DMLog.logDebug("RestartWakeupReceiver --- >onReceive");
        EngineRegistry.stopTtsPlayback(this.handler);
        if (EngineRegistry.hasAsrEngine()) {
            if (EngineRegistry.getAsrEngine().isRecognizing()) {
                EngineRegistry.getAsrEngine().stopAsr();
            }
            this.enableWakeup();
        }
    }

    /**
     * The flag is cleared for every action and set only on the home resume action, which also
     * reloads local music when the library reports it is loaded.
     */
    public void onHomeVisibilityChanged(Intent intent) {
        String currentAction = intent.getAction();
        DMLog.logDebug((new StringBuilder()).append("onReceiveHomeVisibility --- >onReceive,action=").append(currentAction).toString());
        this.application.setInHomeActivity(false);
        if (currentAction.equals("talletia.com.cn.driverMode.HomeActivityOnResume")) {
            this.application.setInHomeActivity(true);
            if (LocalMusicLibrary.getInstance().isLoaded())
                LocalMusicLibrary.getInstance().loadLocalMusicAsync();
        }
    }

    /**
     * Delegates to the navigation module, which must not be released yet when this is called.
     */
    private boolean isNavigating() {
        return this.naviController.isNavigating();
    }

    /**
     * Binder returned by onBind; clients reach the service only through its ResultCallback
     * interface.
     */
    public class DMBinder extends Binder {
        public ResultCallback getService() {
            return DMService.this;
        }
    }
}
