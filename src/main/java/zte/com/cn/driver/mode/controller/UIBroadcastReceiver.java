/*
 * Registers one receiver, not exported, for the app's own actions plus the system's close-dialogs
 * and user-present broadcasts, delivered on the given handler's thread. start and stop register
 * and unregister it, and a flag makes repeated calls harmless. onReceive maps each action to one
 * service method. The place-list tap is the one action handled in detail here: with voice it stops
 * TTS and recognition and passes the index to the service's processor; without voice it either
 * passes the index on too (reroute list) or navigates straight to the tapped place.
 */
package zte.com.cn.driver.mode.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.poi.PoiHistoryDb;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.navi.ui.PoiAdapter;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.service.DMService;

/**
 * Hands the broadcasts of the screens, the navigation module and the system to the service's
 * entry points. It runs on the service handler's thread while the controller has it started.
 */
public class UIBroadcastReceiver extends BroadcastReceiver {
    private final DMService service;
    private final Handler handler;
    /**
     * Keeps registration to at most once and stops unregisterReceiver from running while not
     * registered, where it would throw IllegalArgumentException.
     */
    private boolean registered = false;

    public UIBroadcastReceiver(DMService service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }

    public void start() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.StopRecognize");
        filter.addAction("talletia.com.cn.driverMode.RestartWakeup");
        filter.addAction("talletia.com.cn.driverMode.StartWakeup");
        filter.addAction("talletia.com.cn.driverMode.Jump");
        filter.addAction("talletia.com.cn.driverMode.CancelVoiceFlow");
        filter.addAction("talletia.com.cn.drivermode.speakTts");
        filter.addAction("talletia.com.cn.driverMode.HomeActivityOnResume");
        filter.addAction("talletia.com.cn.driverMode.HomeActivityOnPause");
        filter.addAction("talletia.com.cn.driverMode.HomeActivityOnFocus");
        filter.addAction("talletia.com.cn.driverMode.onbackkey");
        filter.addAction("talletia.com.cn.driverMode.navi.LAUNCH");
        filter.addAction("talletia.com.cn.driverMode.SelectPoiToNav");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // With the handler, onReceive runs on that handler's looper thread; RECEIVER_NOT_EXPORTED
        // leaves other apps unable to deliver these actions, while protected system broadcasts
        // still arrive.
        service.registerReceiver(this, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
        registered = true;
    }

    public void stop() {
        if (registered) {
            service.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DMLog.logDebug("UIBroadcastReceiver action=" + action);
        // A String switch would throw NullPointerException on a null action, so a broadcast
        // without one is dropped here.
        if (action == null) {
            return;
        }
        switch (action) {
            case "talletia.com.cn.driverMode.StopRecognize":
                service.onStopRecognize();
                break;
            case "talletia.com.cn.driverMode.RestartWakeup":
            case "talletia.com.cn.driverMode.StartWakeup":
                service.onStartWakeup(intent);
                break;
            case "talletia.com.cn.driverMode.Jump":
                service.onReceiveJumpIntent(intent);
                break;
            case "talletia.com.cn.driverMode.CancelVoiceFlow":
                service.onCancelVoiceFlow(intent);
                break;
            case "talletia.com.cn.drivermode.speakTts":
                service.processRetryAction(intent);
                break;
            case "talletia.com.cn.driverMode.HomeActivityOnResume":
            case "talletia.com.cn.driverMode.HomeActivityOnPause":
                // Both actions share one entry point; the intent goes along, so the service still
                // sees which of the two arrived.
                service.onHomeVisibilityChanged(intent);
                break;
            case "talletia.com.cn.driverMode.HomeActivityOnFocus":
                // back on the home screen: the pending background quit is dropped, the voice flow goes home
                service.stopForegroundOnBackHome();
                service.handleBackToHome();
                break;
            case "talletia.com.cn.driverMode.onbackkey":
                service.onHomeOnBackKey();
                break;
            case "talletia.com.cn.driverMode.navi.LAUNCH":
                service.onNavigationResumeBroadcast();
                break;
            case "talletia.com.cn.driverMode.SelectPoiToNav":
                // a tapped row of a place list: the choice by index, as said; of a list shown without voice,
                // the route preferences (last list type DISPLAY_MODE_REROUTE) are chosen by their index (20151211), a place is navigated to
                boolean withVoice = intent.getBooleanExtra("withVoice", true);
                // Missing extras default to withVoice true and index 0, so a bare broadcast counts
                // as a voice choice of the first row.
                int index = intent.getIntExtra("index", 0);
                if (withVoice) {
                    // In the voice case, playback and recognition on the handler are stopped
                    // before the processor gets the choice.
                    EngineRegistry.stopTtsPlayback(handler);
                    EngineRegistry.stopRecognition(handler);
                }
                // Example: withVoice false with last list type DISPLAY_MODE_REROUTE sends what
                // 20151211 with arg1 index; withVoice true sends 20151210 whatever the list type;
                // withVoice false on any other list looks up the place at that index of the
                // current page.
                if (withVoice || PoiSearchManager.getInstance().getLastListType() == PoiAdapter.DISPLAY_MODE_REROUTE) {
                    // The message has no target; it only carries what and arg1 (the index) and is
                    // handed to the processor directly, not queued on a handler.
                    service.handleMessageByProcessor(Message.obtain(null, withVoice ? 20151210 : 20151211, index, 0));
                } else {
                    // If no place exists at that index the result is null and selectAddress does
                    // nothing.
                    selectAddress(PoiSearchManager.getInstance().getPoiResultAtPageIndex(index));
                }
                break;
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                // The intent goes along so the service can read the broadcast's extras.
                service.onHomeKeyReceived(intent);
                break;
            case Intent.ACTION_USER_PRESENT:
                service.onUserResume();
                break;
            default:
                break;
        }
    }

    /** The tapped place is kept as chosen (history, current result), the wake word comes back and the map navigates to it. */
    private void selectAddress(PoiItem poi) {
        // History and the current result are stored before navigation starts; message 4128 is
        // queued on the handler, whose thread is running this very call, so it is handled only
        // after launchNavi returns.
        if (poi != null) {
            PoiHistoryDb.getInstance(service).saveHistory(poi);
            PoiSearchManager.getInstance().setCurrentPoiResult(poi);
            handler.sendEmptyMessage(4128);
            NaviModule.getInstance(service).launchNavi(poi);
        }
    }
}
