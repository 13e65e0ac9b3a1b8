/*
 * Manages do-not-disturb settings kept in PrefsStore and tells other components about changes
 * through broadcasts. The disturb state sits under a resource key. The reject flags for calls, SMS
 * and micro messages default to true, true and false when unset. setDisturbState stores the state,
 * and broadcasts it only while call rejection is on. isDisturbActive needs both the state and call
 * rejection. The class also matches a spoken first command exactly against the yes, no and
 * safe-mode resource strings.
 */
package zte.com.cn.driver.mode.controller;

import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.service.ListenMicroMsgService;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public final class DisturbModeManager {
    private final Context context;

    private final PrefsStore settings;

    /**
     * volatile together with the double-checked lock in getInstance makes every thread see a fully
     * built instance.
     */
    private static volatile DisturbModeManager instance = null;

    private DisturbModeManager(Context context) {
        this.context = context;

        settings = new PrefsStore(context);
    }

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static DisturbModeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DisturbModeManager.class) {
                if (instance == null) {
                    instance = new DisturbModeManager(context);
                }
            }
        }

        return instance;
    }

    public void setShowDisturbDialog(boolean showDisturbDialog) {
        DMLog.logDebug("setIsShowDisturbDlg = " + showDisturbDialog);
        settings.setBoolean("need_show_disturb_hint_dialog", showDisturbDialog);
    }

    public boolean isShowDisturbDialog() {
        DMLog.logDebug("need_show_disturb_hint_dialog" + settings.getBoolean("need_show_disturb_hint_dialog", true));
        // Defaults to true, so the hint dialog shows until setShowDisturbDialog(false) is stored.
        return settings.getBoolean("need_show_disturb_hint_dialog", true);
    }

    /**
     * 设置免打扰的状态
     */
    public void setDisturbState(boolean disturbOn) {
        DMLog.logDebug("setDisturbState");
        settings.setBoolean(context.getString(R.string.pref_disturb_state), disturbOn);
        // When call rejection is off, the new state is still saved but nothing is broadcast.
        if (settings.getBoolean("Reject_inCall", true))
            sendDisturbBroadcast(disturbOn);

        // The user event is recorded only when disturb mode is turned on, never on turning it off.
        if (disturbOn) {
            UserEventManager.getInstance().onEvent(EventId.P_Settings_OpenDisturb);
        }
    }

    public void updateDisturbBroadcast(int WakeLockState) {
        // Only a WakeLockState of exactly 1 together with an active disturb mode broadcasts true;
        // any other value, e.g. 0, broadcasts false even while disturb mode is active.
        if (isDisturbActive()
                && (1 == WakeLockState)) {
            sendDisturbBroadcast(true);
        } else {
            sendDisturbBroadcast(false);
        }
    }

    /**
     * 发送免打扰的广播
     */
    public void sendDisturbBroadcast(boolean isDisturbOn) {
        DMLog.logDebug("sendDisturbBroadcast, state=" + isDisturbOn);
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.messageForPhone");
        intent.putExtra("NoDisturbModeOn", isDisturbOn); // true mean disturb mode on
        context.sendBroadcast(intent);
    }

    /**
     * 发送广播，通知免打扰的按钮更新UI
     */
    public void sendUiUpdateBroadcast(boolean isDisturbActive) {
        DMLog.logDebug("sendUiUpdataBroadcast");
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.drivermod.enableDistrubBtn");
        intent.putExtra("isOpenDisturb", isDisturbActive); // true mean disturb mode on
        context.sendBroadcast(intent);
    }

    public void sendShowDisturbDialogBroadcast(boolean isDisturbActive) {
        DMLog.logDebug("sendShowDisturbDlg");
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.drivermod.appeardisturbdialog");
        intent.putExtra("isOpenDisturb", isDisturbActive); // true mean disturb mode on
        context.sendBroadcast(intent);
    }

    public void sendDismissDisturbDialogBroadcast(boolean isDisturbActive,
                                                  boolean isRetry3Times) {
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.drivermod.dismissdisturbdialog");
        // Receivers get isDisturbActive under the extra name isSure.
        intent.putExtra("isSure", isDisturbActive);
        intent.putExtra("isRetry3Times", isRetry3Times);
        context.sendBroadcast(intent);
    }

    public boolean isRejectingAny() {
        boolean isRejectCall = isRejectCall();
        boolean isRejectSms = isRejectSms();
        boolean isRejectMicroMsg = isRejectMicroMsg();
        DMLog.logDebug("rejectCall = " + isRejectCall + ","
                + "rejectSms = " + isRejectSms + ","
                + "rejectMicroMsg =" + isRejectMicroMsg);
        // With the defaults (calls true, SMS true, micro message false) this returns false;
        // turning off call rejection alone makes it true.
        return !isRejectCall || !isRejectSms || isRejectMicroMsg;
    }

    public boolean isDisturbStateOn() {
        // Defaults to false, so disturb mode is off until setDisturbState stores true.
        return settings.getBoolean(context.getString(R.string.pref_disturb_state), false);
    }

    /**
     * 是否屏蔽来电
     */
    public boolean isRejectCall() {
        return settings.getBoolean("Reject_inCall", true);
    }

    public boolean isDisturbActive() {
        boolean disturbState = isDisturbStateOn();
        boolean rejectCall = isRejectCall();
        // Both must hold: the stored state, false by default, and call rejection, true by default.
        return disturbState && rejectCall;
    }

    /**
     * 设置屏蔽来电，写settings
     */
    public void setRejectCall(boolean rejectCall) {
        settings.setBoolean("Reject_inCall", rejectCall);
    }

    /**
     * 是否屏蔽短信
     */
    public boolean isRejectSms() {
        return settings.getBoolean("Reject_inSms", true);
    }

    public boolean isRejectMicroMsg() {
        // Requires both the stored flag, false by default, and ListenMicroMsgService being
        // enabled.
        return settings.getBoolean("Reject_microMsg", false)
                && ListenMicroMsgService.isEnabled();
    }

    public void setRejectSms(boolean rejectSms) {
        settings.setBoolean("Reject_inSms", rejectSms);
    }

    public void setRejectMicroMsg(boolean rejectWechat) {
        settings.setBoolean("Reject_microMsg", rejectWechat);
    }

    public boolean isDisableSafeModeCommand(String firstCommand) {
        // These command checks use exact, case-sensitive equals against the resources, and
        // firstCommand must not be null.
        return firstCommand.equals(context.getString(R.string.cmd_string_disablesafemode1))
                || firstCommand.equals(context.getString(R.string.cmd_string_disablesafemode2));
    }

    public boolean isEnableSafeModeCommand(String firstCommand) {
        return firstCommand.equals(context.getString(R.string.cmd_string_enablesafemode1))
                || firstCommand.equals(context.getString(R.string.cmd_string_enablesafemode2))
                || firstCommand.equals(context.getString(R.string.cmd_string_enablesafemode3));
    }

    public boolean isNoCommand(String firstCommand) {
        return firstCommand.equals(context.getString(R.string.cmd_string_no1))
                || firstCommand.equals(context.getString(R.string.cmd_string_no2))
                || firstCommand.equals(context.getString(R.string.cmd_string_no3))
                || firstCommand.equals(context.getString(R.string.cmd_string_no4))
                || firstCommand.equals(context.getString(R.string.cmd_string_no5))
                || firstCommand.equals(context.getString(R.string.cmd_string_no6));
    }

    public boolean isYesCommand(String firstCommand) {
        // Eight resource variants are accepted as yes; any other string, including one differing
        // only in case, is not.
        return firstCommand.equals(context.getString(R.string.cmd_string_yes1))
                || firstCommand.equals(context.getString(R.string.cmd_string_yes2))
                || firstCommand.equals(context.getString(R.string.cmd_string_yes3))
                || firstCommand.equals(context.getString(R.string.cmd_string_yes4))
                || firstCommand.equals(context.getString(R.string.cmd_string_yes5))
                || firstCommand.equals(context.getString(R.string.cmd_string_yes6))
                || firstCommand.equals(context.getString(R.string.cmd_string_yes7))
                || firstCommand.equals(context.getString(R.string.cmd_string_yes8));
    }
}
