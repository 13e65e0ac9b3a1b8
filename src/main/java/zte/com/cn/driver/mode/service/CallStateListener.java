/*
 * Turns telephony call-state changes into messages for the driver-mode handler, each sent with
 * what 12288 and a code in arg1. callState records the last foreground state, so an IDLE event can
 * tell a ring that ended without pickup (12294) from a finished call (12293). While ringing, it
 * pauses media, silences the ringer on supported devices after saving the old mode, and announces
 * the call (12290, or 12292 in disturb mode). On IDLE, a RingerRestoreRunnable is posted 600 ms
 * later. When the application runs in the background, only media pausing and resuming and the
 * end-of-call report are done.
 */
package zte.com.cn.driver.mode.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import zte.com.cn.driver.mode.beep.BeepManager;
import zte.com.cn.driver.mode.call.CallerInfo;
import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.controller.DisturbModeManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class CallStateListener extends PhoneStateListener {

    /**
     * 记录上次通话号码，当来电号码为空时候使用。
     */
    private static String lastIncomingNumber;
    private final Context context;
    /**
     * Ringer mode and music volume captured by saveInitialRinger just before silencing; -1 means
     * no volume has been saved yet.
     */
    int initialRingerMode = AudioManager.RINGER_MODE_NORMAL;
    int initialMusicVolume = -1;
    final AudioManager audioManager;
    /**
     * Previous state as seen by this listener; handleIdle and notifyPendingCallState read it
     * before it is reset to IDLE.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;
    private final Handler handler;

    public CallStateListener(Context context, Handler handler) {
        this.handler = handler;
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * PhoneStateListener.onCallStateChanged Event
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        DMLog.logDebug("onCallStateChanged------state=" + state + ",incomingNumber=" + incomingNumber);

        // An empty or null number is replaced by the last remembered number, or by the localized
        // unknown-number text if none was ever seen.
        if (TextUtils.isEmpty(incomingNumber)) {
            DMLog.logInfo("incomingPhoneNumber=" + lastIncomingNumber);
            incomingNumber = TextUtils.isEmpty(lastIncomingNumber) ?
                    context.getString(R.string.unknown_number) :
                    lastIncomingNumber;
        }

        // Background handling replaces the normal switch entirely, and the superclass callback is
        // only called on the foreground path.
        boolean bRunningBackground = isRunningInBackground();
        if (bRunningBackground) {
            handleBackgroundCallState(state, incomingNumber);
        } else {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    handleIdle(incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    handleOffhook(incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    handleRinging(incomingNumber);
                    break;
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * 电话接通
     *
     * @param incomingPhoneNumber
     */
    private void handleOffhook(String incomingPhoneNumber) {
        DMLog.logDebug("CALL_STATE_OFFHOOK");
        sendCallMessage(12295, 0, incomingPhoneNumber);
        callState = TelephonyManager.CALL_STATE_OFFHOOK;
    }

    /**
     * 电话终了
     *
     * @param incomingPhoneNumber
     */
    private void handleIdle(String incomingPhoneNumber) {
        DMLog.logDebug("CALL_STATE_IDLE");
        // Only a transition out of RINGING or OFFHOOK restores the ringer (on supported devices)
        // and reports. An IDLE that follows IDLE, such as the first callback after registration,
        // only resets state.
        if (callState != TelephonyManager.CALL_STATE_IDLE) {
            //通话终了  还原响铃
            if (ServiceUtils.isSupportedDevice(context)) {
                restoreRingerForOldPhone();
            }
            //有接/未接电话都执行
            notifyPendingCallState(incomingPhoneNumber);
        }

        // Reset after notifyPendingCallState so that method still sees the state being left.
        callState = TelephonyManager.CALL_STATE_IDLE;
        // Runs on every IDLE event, even without a preceding call.
        if (!DisturbModeManager.getInstance(context).isDisturbActive()) {
            CallCommandHandler.getInstance().cancelContactSelection(true);
        }
    }

    /**
     * 电话打入
     *
     * @param incomingPhoneNumber
     */
    private void handleRinging(String incomingPhoneNumber) {
        MediaStateManager.getInstance().pauseAll(MediaStateManager.MediaState.RESUME_PAUSE_STATE);
        //来电  静音
        if (ServiceUtils.isSupportedDevice(context)) {
            silenceRingerForOldPhone();
        }
        DMLog.logDebug("incomingNumber=" + incomingPhoneNumber);
        // The number must be remembered before notifyIncomingCall; it becomes the fallback for
        // later events with an empty number.
        rememberIncomingNumber(incomingPhoneNumber);
        callState = TelephonyManager.CALL_STATE_RINGING;
        notifyIncomingCall(incomingPhoneNumber);
    }

    /**
     * 通话终了后 还原响铃
     */
    private void restoreRingerForOldPhone() {
        DMLog.logDebug("retSetRingForOldPhoneVersion");
        // Both callers act only on supported devices, which are never system apps, so this check
        // passes whenever silenceRingerForOldPhone has run.
        if (!ServiceUtils.isSystemApp(context, "talletia.com.cn.driverMode")) {
            resetInitialRinger();
        }
    }

    /**
     * 手机来电 静音
     */
    private void silenceRingerForOldPhone() {
        DMLog.logDebug("setSilenceRingForOldPhoneVersion");
        saveInitialRinger();
        silenceRinger();
    }

    /**
     * 判断 是否在后台运行
     *
     * @return
     */
    private boolean isRunningInBackground() {
        DMApplication application = DMApplication.getInstance();
        boolean isRunningBackground = (application != null && application.isRunningBackground()) ? true : false;
        DMLog.logDebug("isAlreadyRunningBackground =" + isRunningBackground);
        return isRunningBackground;
    }

    /**
     * 记录incoming 号码.
     *
     * @param incomingPhoneNumber
     */
    private void rememberIncomingNumber(String incomingPhoneNumber) {
        CallerInfo.getInstance().setNumber(incomingPhoneNumber);
        lastIncomingNumber = incomingPhoneNumber;
    }

    /**
     * 后台运行过程中 通话状态改变
     *
     * @param state
     * @param incomingPhoneNumber
     */
    private void handleBackgroundCallState(int state, String incomingPhoneNumber) {
        // In the background, RINGING only pauses media and leaves callState unchanged. So unless
        // an earlier foreground event left RINGING or OFFHOOK, the following IDLE sends nothing.
        // OFFHOOK is ignored.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            DMLog.logDebug("bRunningBackground--TelephonyManager.CALL_STATE_RINGING!!");
            MediaStateManager.getInstance().pauseAll(MediaStateManager.MediaState.RESUME_PAUSE_STATE);
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            DMLog.logDebug("bRunningBackground--TelephonyManager.CALL_STATE_IDLE!");
            //通话结束，恢复媒体
            MediaStateManager.getInstance().resumeMedia();
            notifyPendingCallState(incomingPhoneNumber);
            callState = TelephonyManager.CALL_STATE_IDLE;
        }
    }

    /**
     * 电话状态改变后的操作。
     *
     * @param incomingPhoneNumber
     */
    private void notifyPendingCallState(String incomingPhoneNumber) {
        // A ring that ended without pickup posts 12294 immediately unless disturb mode is on. A
        // finished call posts 12293 after 200 ms. A previous state of IDLE posts nothing.
        if (callState == TelephonyManager.CALL_STATE_RINGING) {
            //未接（拒绝）来电 后的操作，免打扰模式下不发送
            if (!DisturbModeManager.getInstance(context).isDisturbActive()) {
                sendCallMessage(12294, 0, incomingPhoneNumber);
            }
        } else if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
            //通话结束后的操作.
            DMLog.logDebug("preCallState == CALL_STATE_OFFHOOK");
            sendCallMessage(12293, 200, incomingPhoneNumber);
        }
    }

    /**
     * 通知用户 是否接电话
     *
     * @param incomingPhoneNumber
     */
    private void notifyIncomingCall(String incomingPhoneNumber) {
        boolean isNavingBackground = NaviModule.getInstance(context).isNavigating();

        // Disturb mode takes precedence: it posts 12292, bumps the launch count and broadcasts an
        // intent instead of announcing.
        if (DisturbModeManager.getInstance(context).isDisturbActive()) {
            sendCallMessage(12292, 0, incomingPhoneNumber);
            DMApplication.incrementLaunchCount();
            Intent intent = new Intent("talletia.com.cn.drivermode.missedCallOrSMS");
            context.sendBroadcast(intent);
        } else if (EngineRegistry.hasAsrEngine() && EngineRegistry.getAsrEngine().isRecognizing() && isNavingBackground) {
            BeepManager.getInstance().playBeep();
            sendCallMessage(12290, 1000, incomingPhoneNumber);
        } else {
            sendCallMessage(12290, 0, incomingPhoneNumber);
        }
    }

    /**
     * 发送 电话状态 对应的 message.
     *
     * @param message
     * @param delay   如果延迟，异步发送message.
     */
    protected void sendCallMessage(int message, long delay, String incomingPhoneNumber) {
        DMLog.logInfo("message=" + message + ",delay=" + delay + ",incomingNumber=" + incomingPhoneNumber);
        if (handler == null) {
            DMLog.logErrorMessage("handler is null,return");
            return;
        }

        // The incoming number is only logged; the message carries just what 12288 and the code in
        // arg1. For example, a finished call gives arg1 12293, sent 200 ms late.
        Message callMessage = handler.obtainMessage();
        callMessage.what = 12288;
        callMessage.arg1 = message;

        DMLog.logInfo("incomingNumber=" + incomingPhoneNumber);

        // A delay of 0 or less sends immediately.
        if (delay > 0) {
            handler.sendMessageDelayed(callMessage, delay);
        } else {
            handler.sendMessage(callMessage);
        }
    }

    /**
     * 保存初始铃声 以便 电话终了 还原
     */
    private void saveInitialRinger() {
        initialRingerMode = audioManager.getRingerMode();
        DMLog.logDebug("saveInitRinger---initringmode=" + initialRingerMode);
        initialMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        DMLog.logDebug("saveInitMusic --- origineMusic 1=" + initialMusicVolume);
    }

    /**
     * 设置 铃声为 静音
     */
    private void silenceRinger() {
        DMLog.logDebug("setSilenceRinger---");
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        ServiceStopRunnable serviceStopRunnable = new ServiceStopRunnable(this);
        // Silent mode is set at once; a ServiceStopRunnable holding this listener runs 600 ms
        // later on the handler.
        handler.postDelayed(serviceStopRunnable, 600);
    }

    /**
     * 还原初始铃声
     */
    private void resetInitialRinger() {
        DMLog.logDebug("resetInitRinger");
        RingerRestoreRunnable ringerResetRunnable = new RingerRestoreRunnable(this);
        // Restoration is deferred by 600 ms through a RingerRestoreRunnable given this listener,
        // whose fields hold the saved ringer mode and volume.
        handler.postDelayed(ringerResetRunnable, 600);
    }

    /**
     * True only between an OFFHOOK event and the next IDLE, because every other path sets
     * callState to RINGING or IDLE.
     */
    public boolean isOffhook() {
        return callState == TelephonyManager.CALL_STATE_OFFHOOK;
    }
}
