/*
 * Tracks and reacts to the app's audio focus on the music stream, using the application's page
 * index as the focus flag: requestAudioFocus stores the request result there, and the focus
 * callbacks set it to 1 on gain and 0 on any loss. handleFocusChange receives every focus
 * callback. On loss it pauses or lowers media through MediaStateManager, and on gain it restores
 * the volume, posting messages to the shared handler along the way. One instance is created
 * lazily, and it keeps the handler and context from the first getInstance call for its lifetime.
 */
package zte.com.cn.driver.mode.service;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class AudioFocusManager {

    private final DMApplication application;
    private final MediaStateManager stateController;
    public AudioManager audioManager;
    private final Context context;
    private final Handler handler;
    private final AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Set from outside to suppress the wake-up prompt while ducked; cleared whenever focus is
     * regained.
     */
    private boolean pendingWakeUp = false;

    public void setPendingWakeUp(boolean pendingWakeUp) {
        this.pendingWakeUp = pendingWakeUp;
    }

    //懒加载单例，使用双重校验锁机制。
    private volatile static AudioFocusManager instance = null;
    /**
     * The arguments are used only on the first call; later calls return the existing instance and
     * ignore them.
     */
    public static AudioFocusManager getInstance(Handler handler, Context context) {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager(handler, context);
                }
            }
        }
        return instance;
    }

    private AudioFocusManager(Handler handler, Context context) {
        this.context = context;
        this.handler = handler;
        application = DMApplication.getInstance();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioFocusListener();
        stateController = MediaStateManager.getInstance();
    }

    /**
     * 处理音频焦点变化。
     * transient_can_duck  -3，音量降低
     */
    public void handleFocusChange(int focusChange) {
        DMLog.logDebug("OnAudioFocusChangeListener--change = " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                DMLog.logDebug("OnAudioFocusChangeListener--Gain");
                pendingWakeUp = false;
                application.setPageIndex(1);
                // Removes any still-queued 4129 message now that focus is back.
                handler.removeMessages(4129);

                // Because of short-circuit order, resumeFromLostFocus is only asked when SMS
                // incoming is not being ignored, and message 20151222 is sent only if both
                // conditions hold.
                if(!SmsModule.getInstance().isIgnoreSmsIncoming()
                        && stateController.resumeFromLostFocus()){
                    handler.sendEmptyMessage(20151222);
                }

                stateController.restoreVolume();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            // Permanent and transient loss are handled alike: the flag drops to 0 and every media
            // state is paused with LOST_AUDIO_FOCUS_STATE.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                DMLog.logDebug("OnAudioFocusChangeListener--lost");
                application.setPageIndex(0);
                stateController.pauseAll(MediaStateManager.MediaState.LOST_AUDIO_FOCUS_STATE);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                DMLog.logDebug("OnAudioFocusChangeListener--TRANSIENT" + focusChange);
                // Ducking also clears the flag, so a later requestFocusIfNone asks for focus
                // again.
                application.setPageIndex(0);
                sendWakeUpPrompt();
                stateController.lowerVolume();
                break;
            default:
                break;
        }
    }

    /**
     * 通知用户唤醒方式。目前仅在导航过程中弹出。
     */
    private void sendWakeUpPrompt() {
        boolean sigleSoundState = DeviceInfo.isSingleSoundMode();
        // The engine's null check comes before isRecognizing, so a missing engine just skips the
        // prompt. Recognition is cancelled before wake-up starts with both wake-up phrases joined
        // by a vertical bar.
        if(sigleSoundState &&
                NaviModule.getInstance(context).isNavigating() && !pendingWakeUp
                && EngineRegistry.getAsrEngine() != null
                && EngineRegistry.getAsrEngine().isRecognizing()
                ) {
            EngineRegistry.getAsrEngine().cancelRecognition();
            EngineRegistry.getAsrEngine().startWakeUp(context.getString(R.string.cmd_string_wakeup)+"|"+context.getString(R.string.cmd_string_wakeup2),false);
        }
    }

    public void abandonFocus() {
        DMLog.logInfo("abandonAudioFocus");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
            application.setPageIndex(0);
        }
    }

    public void requestFocusIfNone() {
        DMLog.logDebug("2: application.getAudioFocus==" + application.getPageIndex());
        // Requests only while the flag is 0, so no repeat request is made while focus is held.
        if (application.getPageIndex() == 0 && audioManager != null) {
            requestAudioFocus();
            DMLog.logDebug("application.getAudioFocus:" + application.getPageIndex());
        }
    }

    public void requestFocusAndResume() {
        DMLog.logDebug("application.getAudioFocus==" + application.getPageIndex());
        // Volume is restored only if the request was granted: a result of 1 sets the flag to 1 and
        // restoreVolume runs, while a failed request (0) does nothing more.
        if (application.getPageIndex() != 1 && audioManager != null) {
            requestAudioFocus();
            if (application.getPageIndex() == 1) {
                stateController.restoreVolume();
            }
        }
    }

    /**
     * The result of requestAudioFocus (granted 1, failed 0) becomes the flag directly. Callers
     * must make sure audioManager is not null, as the two request helpers above do.
     */
    public int requestAudioFocus() {
        DMLog.logInfo("requestAndSetAudioFocus");
        int result = audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        application.setPageIndex(result);
        return result;
    }

    public boolean isAudioModeNormal() {
        DMLog.logInfo("curAudioMode ==" + audioManager.getMode());
        boolean isAudioNormal = (audioManager.getMode() == AudioManager.MODE_NORMAL) ? true : false;

        // Outside MODE_NORMAL, any earlier 4128 message is removed before a new one is queued 150
        // ms later, so repeated calls leave at most one pending.
        if (!isAudioNormal) {
            DMLog.logInfo("wait...send EVENT_DELAYED_WAKEUP");
            handler.removeMessages(4128);
            handler.sendEmptyMessageDelayed(4128, 150);
        }
        return isAudioNormal;
    }

    /**
     * Forwards every system focus callback to handleFocusChange.
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            handleFocusChange(focusChange);
        }
    }
}
