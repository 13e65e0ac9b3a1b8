/*
 * Wraps AudioManager focus for driver mode as a process-wide singleton. requestFocus asks for
 * music-stream gain and stores the raw result in the application's audio-focus field. The focus
 * listener sends every change through handleAudioFocusChange, which updates that field, the
 * PlayerStateManager state and the handler's queued messages. Construction registers a receiver
 * for music-module requests, and abandonAudioFocus both releases focus and unregisters that
 * receiver. The application object is captured at construction, so DMApplication.onCreate must
 * already have run.
 */
package zte.com.cn.driverMode.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.controller.PlayerState;
import zte.com.cn.driverMode.controller.PlayerStateManager;
import zte.com.cn.driverMode.device.DeviceInfo;
import zte.com.cn.driverMode.navi.NaviManager;
import zte.com.cn.driverMode.sms.SmsModule;
import zte.com.cn.driverMode.utils.Logger;

public class DMAudioFocus {

    private final Context context;
    private final Handler handler;
    private final DMApplication application;
    private final AudioManager.OnAudioFocusChangeListener focusListener;
    public AudioManager audioManager;
    private BroadcastReceiver musicReceiver;
    private PlayerStateManager controller;

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built object. The
     * handler and context from the first call are kept; arguments on later calls are ignored.
     */
    private static volatile DMAudioFocus instance;

    /**
     * Set by callers to suppress the wakeup restart in resumeWakeup. It is cleared whenever focus
     * is gained.
     */
    private boolean skipWakeup = false;

    public void setSkipWakeup(boolean skipWakeup) {
        this.skipWakeup = skipWakeup;
    }

    public static DMAudioFocus getInstance(Handler handler, Context context) {
        if (instance == null) {
            synchronized (DMAudioFocus.class) {
                if (instance == null) {
                    instance = new DMAudioFocus(handler, context);
                }
            }
        }
        return instance;
    }

    private DMAudioFocus(Handler handler, Context context) {
        super();
        this.context = context;
        this.handler = handler;
        this.application = DMApplication.getInstance();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioManager.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int change) {
                handleAudioFocusChange(change);
            }
        };

        // The receiver is bound to the constructor's context. Only abandonAudioFocus removes it.
        registerMusicReceiver(this.context);

        controller = PlayerStateManager.getInstance();
    }

    /**
     * On gain: clears skipWakeup, records the gain, drops any pending message 4129, sends message
     * 20151222 only if incoming SMS are not ignored and the controller wants to resume, then
     * notifies the controller. Permanent and transient loss are handled identically: focus is
     * recorded as 0 and the lost state is set. On duck, focus is recorded as 0, the wakeup may be
     * restarted, and the controller is told. All other codes are ignored.
     */
    public void handleAudioFocusChange(int change) {
        Logger.debug("OnAudioFocusChangeListener--change = " + change);
        switch (change) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Logger.debug("OnAudioFocusChangeListener--Gain");
                skipWakeup = false;
                application.setAudioFocus(AudioManager.AUDIOFOCUS_GAIN);
                handler.removeMessages(4129);
                if (!SmsModule.getInstance().isIgnoreSmsIncoming() && controller.shouldResume()) {
                    handler.sendEmptyMessage(20151222);
                }
                controller.onFocusGained();
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Logger.debug("OnAudioFocusChangeListener--lost");
                application.setAudioFocus(0);
                controller.setState(PlayerState.lostAudioFocusState);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Logger.debug("OnAudioFocusChangeListener--TRANSIENT" + change);
                application.setAudioFocus(0);
                resumeWakeup();
                controller.onFocusLossDuck();
                break;
            default:
                break;
        }
    }

    private void resumeWakeup() {
        // Every condition must hold: the device check passes, navigation is running, the wakeup
        // has not been suppressed, DMService exists, and its wakeup is idle. The recognizer is
        // reset before the wakeup is started with the two wakeup phrases joined by "|".
        if (DeviceInfo.isStarOne() && NaviManager.getInstance(context).isNavigating() && !skipWakeup &&
                DMService.getInstance() != null && DMService.getInstance().isWakeupIdle()) {
            DMService.getInstance().resetRecognizer();
            DMService.getInstance().startWakeup(context.getString(R.string.cmd_string_wakeup) + "|" +
                            context.getString(R.string.cmd_string_wakeup2),
                    false);
        }
    }

    /**
     * Because the music receiver is removed here, later music-module requests no longer restore
     * focus through it.
     */
    public void abandonAudioFocus() {
        Logger.info("abandonAudioFocus");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
            application.setAudioFocus(0);
            unregisterMusicReceiver();
        }
    }

    /**
     * Requests focus only when the recorded value is 0. A failed request stores 0 as well, so the
     * next call tries again. Any nonzero value skips the request.
     */
    public void restoreAudioFocus() {
        Logger.debug("2: application.getAudioFocus==" + application.getAudioFocus());
        if (application.getAudioFocus() == 0 && audioManager != null) {
            requestFocus();
            Logger.debug("application.getAudioFocus:" + application.getAudioFocus());
        }
    }

    /**
     * Requests focus whenever the recorded value is anything other than a gain. A granted request
     * returns its result directly instead of reaching the listener, so the controller is notified
     * here when the stored result equals AUDIOFOCUS_GAIN.
     */
    public void ensureAudioFocus() {
        Logger.debug("application.getAudioFocus==" + application.getAudioFocus());
        if (application.getAudioFocus() != AudioManager.AUDIOFOCUS_GAIN && audioManager != null) {
            requestFocus();
            if (application.getAudioFocus() == AudioManager.AUDIOFOCUS_GAIN) {
                controller.onFocusGained();
            }
        }
    }

    /**
     * Has no null check on audioManager; the public callers check it first. The result is stored
     * whether the request was granted or failed.
     */
    public int requestFocus() {
        Logger.info("requestAndSetAudioFocus");
        int ret = audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        application.setAudioFocus(ret);
        return ret;
    }

    /**
     * Returns true only in MODE_NORMAL. In any other mode, message 4128 is rescheduled 150 ms
     * later. Any pending 4128 is removed first, so at most one is ever queued.
     */
    public boolean isAudioModeNormal() {
        Logger.info("curAudioMode ==" + audioManager.getMode());
        boolean ret = (audioManager.getMode() == AudioManager.MODE_NORMAL);
        if (!ret) {
            Logger.info("wait...send EVENT_DELAYED_WAKEUP");
            handler.removeMessages(4128);
            handler.sendEmptyMessageDelayed(4128, 150);
        }
        return ret;
    }

    private void unregisterMusicReceiver() {
        if (musicReceiver != null) {
            Logger.info("receiver:" + musicReceiver.getClass().getSimpleName());
            this.context.unregisterReceiver(musicReceiver);
            // Clearing the field makes repeated abandon calls skip the unregister step.
            musicReceiver = null;
        }
    }

    protected void registerMusicReceiver(Context context) {
        musicReceiver = new DMAudioFocus$MusicRequestAudioFocusReceiver(this);
        IntentFilter intentMusic = new IntentFilter();
        intentMusic.addAction("talletia.com.cn.drivermode.music.requestAudioFocus");
        context.registerReceiver(musicReceiver, intentMusic);
    }

}
