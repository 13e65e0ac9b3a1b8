/*
 * Process-wide singleton that holds the SMS flow state: the dictated body, the flags for incoming,
 * ignored, active and opened, a counter, and a queue of pending messages. registerReceivers wires
 * up three receivers: the SMS body UI actions, the platform SMS_RECEIVED broadcast, and the SMS
 * body screen's pause notice, which clears the opened flag. jumpToSmsBodyPage picks the SMS body
 * activity to match the current map engine, or the default one when not navigating, and marks the
 * screen opened. Other controllers read this state through getSmsState, getBargeInCommands and
 * getConfirmPrompts.
 */
package zte.com.cn.driver.mode.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.engine.asr.VoconParamPresets;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.map.MapEngine;
import zte.com.cn.driver.mode.navi.map.MapsManager;
import zte.com.cn.driver.mode.navi.ui.amap.AmapSmsBodyActivity;
import zte.com.cn.driver.mode.navi.ui.baidu.BaiduSmsBodyActivity;
import zte.com.cn.driver.mode.navi.ui.publicamap.PublicAmapSmsBodyActivity;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class SmsModule {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SmsModule instance = new SmsModule();
    private SmsBodyReceiver smsBodyReceiver;
    private DMSmsReceiver dmSmsReceiver;
    private SmsBodyActivityVisibilityReceiver visibilityReceiver;
    private boolean smsBodyActive = false;
    private int counter = 0;
    private String smsBody = "";
    private boolean smsBodyOpened = false;
    private boolean smsIncoming = false;
    private boolean smsIgnored = false;
    private LinkedList<SmsMessage2> pendingSms = new LinkedList<>();

    private SmsModule() {}

    public static SmsModule getInstance() {
        return instance;
    }

    /**
     * setHandler must be called first, because the body and SMS receivers are built with whatever
     * handler is set at that moment, which may be null.
     */
    public void registerReceivers(Context context) {
        registerSmsBodyReceiver(context);
        registerSmsReceiver(context);
        registerVisibilityReceiver(context);

        // setWriteSmsPermission on API level 19+
        if (Build.VERSION.SDK_INT >= 19) {
            SmsHelper.setWriteSmsPermission(context);
        }
    }

    /**
     * Returns false only when all four hold: the navigation module reports special handling, a
     * call is being handled, SMS is marked ignored, and no confirmation is pending. Any single one
     * failing returns true. For example, with smsIgnored still false, the result is true.
     */
    public boolean isIgnoreSmsIncoming() {

        boolean notSpecialHandled = !NaviModule.getInstance(null).isSpecialHandled();
        boolean notHandlingCall = !DriverModeManager.getInstance().isHandlingCall();
        boolean notSmsIgnored = !isSmsIgnored();
        boolean waitingConfirm = DriverModeManager.getInstance().isWaitingConfirm();
        boolean isIgnore = notSpecialHandled
                || notHandlingCall
                || notSmsIgnored
                || waitingConfirm;

        DMLog.logInfo("isIgnoreSmsIncoming return: " + isIgnore);

        return isIgnore;
    }

    /**
     * Passed into the receivers when they are registered; changing it later does not reach
     * receivers already created.
     */
    private Handler handler;

    /**
     * Receivers that were never registered are skipped. The fields are not cleared, so each call
     * unregisters whatever is currently held.
     */
    public void unregisterReceivers(Context context) {
        if (smsBodyReceiver != null) {
            context.unregisterReceiver(smsBodyReceiver);
        }

        if (dmSmsReceiver != null) {
            context.unregisterReceiver(dmSmsReceiver);
        }

        if (visibilityReceiver != null) {
            context.unregisterReceiver(visibilityReceiver);
        }
    }

    private void registerSmsBodyReceiver(Context context) {
        smsBodyReceiver = new SmsBodyReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.SmsBody");
        registerAppReceiver(context, smsBodyReceiver, filter);
    }

    /**
     * From API 33 the app-internal broadcasts are registered as not exported. Older levels use the
     * plain overload.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void registerSmsReceiver(Context context) {
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 1000 puts this receiver early in the ordered SMS_RECEIVED delivery. It is
        // registered without the export flag that the app-internal receivers get.
        filter.setPriority(1000);

        dmSmsReceiver = new DMSmsReceiver(handler);
        context.registerReceiver(dmSmsReceiver, filter);
    }

    protected void registerVisibilityReceiver(Context context) {
        visibilityReceiver = new SmsBodyActivityVisibilityReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.SmsBodyActivityOnPause");
        registerAppReceiver(context, visibilityReceiver, filter);
    }

    public boolean isSmsBodyActive() {
        return smsBodyActive;
    }

    public void setSmsBodyActive(boolean smsBodyActive) {
        this.smsBodyActive = smsBodyActive;
    }

    /**
     * Pre-increments, so from 0 the first call returns 1. jumpToSmsBodyPage resets the counter to
     * 0.
     */
    public int incrementCounter() {
        return ++counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public String getSmsBody() {
        return smsBody;
    }

    public void setSmsBody(String smsBody) {
        this.smsBody = smsBody;
    }

    /**
     * The empty string, not null, marks "no body", which getSmsState and jumpToSmsBodyPage test
     * with isEmpty.
     */
    public void clearSmsBody() {
        this.smsBody = "";
    }

    public boolean isSmsBodyOpened() {
        return smsBodyOpened;
    }

    private void setSmsBodyOpened(boolean smsBodyOpened) {
        this.smsBodyOpened = smsBodyOpened;
    }

    /**
     * Always two entries: the current body, then the fixed confirmation prompt.
     */
    public List<String> getConfirmPrompts(Context context) {
        List<String> prompts = new ArrayList<String>();
        prompts.add(this.smsBody);
        prompts.add(context.getString(R.string.tts_prompt_sms_body_confirm_2));
        DMLog.logDebug("");
        return prompts;
    }

    /**
     * Joins 16 string resources with "|": three callback, six reply, then the cancel phrases, with
     * cancel2 last. Only the final entry has no trailing separator.
     */
    public String getBargeInCommands(Context context) {
        //构造命令字符串
        StringBuilder cmdStrBuff = new StringBuilder();

        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_callback1)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_callback2)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_callback3)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_reply1)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_reply2)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_reply3)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_reply4)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_reply5)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_reply6)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_cancel1)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_cancel3)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_cancel4)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_cancel5)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_cancel6)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_cancel7)).append("|");
        cmdStrBuff.append(
                context.getString(R.string.cmd_string_smsbargin_cancel2));

        return cmdStrBuff.toString();
    }

    /**
     * Returns 0 when no contact or number is selected or nothing applies, 1 when the body is empty
     * and the enabled flag is set, 2 when a body exists, and 3 when the body is empty and the
     * engine is ready.
     */
    public int getSmsState() {
        int smsState = 0;
        TypeNumber item = CallFlow.getInstance().getCurTypeItem();

        if (item != null) {
            DMLog.logDebug("typeItem.numString = " + item.number);
            DMLog.logDebug("hasSaidSmsBody=" + DMApplication.isEnabledFlag()
                    + ", smsBody=" + smsBody);
            // The enabled flag is checked before engine readiness, so when both are true the state
            // is 1, not 3.
            if (smsBody.isEmpty()) {
                // 1. 首次进入短信体界面, smsBody为空（尚未获取sms_body）, 需要提示
                if (DMApplication.isEnabledFlag()) {
                    smsState = 1;
                } else if (EngineRegistry.isEngineReady()) {
                    smsState = 3;
                }
            } else {
                smsState = 2;
            }
        }
        return smsState;
    }

    /**
     * Without a current type item it logs and returns, leaving the counter and the opened flag
     * unchanged.
     */
    public void jumpToSmsBodyPage(Context context, boolean smsStatus) {
        DMLog.logDebug("jumpToSmsBodyPage");

        TypeNumber item = CallFlow.getInstance().getCurTypeItem();
        if (item == null) {
            DMLog.logErrorMessage("item == null,return");
            return;
        }
        // Any open contact selection is cancelled before the body screen starts.
        CallCommandHandler.getInstance().cancelContactSelection(false);
        setCounter(0);

        Intent intent = createSmsBodyIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("SMS_CONTACT", CallFlow.getInstance().getCurContactName());
        bundle.putString("SMS_NUMBER", item.number);
        // An empty body is shown as the re-input prompt, so the screen never receives an empty
        // SMS_BODY.
        bundle.putString("SMS_BODY", this.getSmsBody().isEmpty() ? context
                .getString(R.string.tts_prompt_sms_reinput) : this.getSmsBody());
        bundle.putBoolean("SMS_STATUS", smsStatus);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // Set only after startActivity; the pause broadcast handled by
        // SmsBodyActivityVisibilityReceiver clears it again.
        this.setSmsBodyOpened(true);

        // The wake-up drop length is set after every jump, whatever the sms status.
        VoconParamPresets.setWakeupDropLength(20);
    }

    /**
     * The activity is chosen by the current map engine only while navigating; otherwise the
     * default body activity is used.
     */
    private Intent createSmsBodyIntent(Context context) {
        Intent intent;
        if (NaviModule.getInstance(context).isNavigating()) {
            MapEngine engine = MapsManager.getInstance().getEngine();

            // Exact package-name matches pick the two specific activities; any other engine
            // package falls through to the third.
            if ("com.baidu.BaiduMap".equals(engine.getPackageName())) {
                intent = new Intent(context, BaiduSmsBodyActivity.class);
            } else if (engine.getPackageName().equals("com.autonavi.minimap")) {
                intent = new Intent(context, PublicAmapSmsBodyActivity.class);
            } else {
                intent = new Intent(context, AmapSmsBodyActivity.class);

            }
        } else {
            intent = new Intent(context, DMSmsBodyActivity.class);
        }
        return intent;
    }

    public boolean isSmsIncoming() {
        return smsIncoming;
    }

    public void setSmsIncoming(boolean smsIncoming) {
        this.smsIncoming = smsIncoming;
    }

    public boolean isSmsIgnored() {
        return smsIgnored;
    }

    public void setSmsIgnored(boolean smsIgnored) {
        this.smsIgnored = smsIgnored;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns the live list, so callers share and change the same queue.
     */
    public LinkedList<SmsMessage2> getPendingSms() {
        return pendingSms;
    }


    protected class SmsBodyActivityVisibilityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DMLog.logDebug("SmsBodyActivityVisibilityReceiver --- >onReceive,action=" + action);

            // Only the pause action clears the opened flag; any other action is only logged.
            if (action.equals("talletia.com.cn.driverMode.SmsBodyActivityOnPause")) {
                SmsModule.this.setSmsBodyOpened(false);
            }
        }
    }
}
