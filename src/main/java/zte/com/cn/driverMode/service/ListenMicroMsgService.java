/*
 * Accessibility service that forwards the text of notification-state events as in-app broadcasts,
 * one per text item. Forwarding happens only while the static enabled switch is on and
 * do-not-disturb is not both enabled and inside its active period. The static running flag follows
 * the service lifecycle from onCreate to onDestroy, while enabled is an app-level switch whose
 * every change is broadcast. showEnableDialog opens confirmation dialog type 15 to ask for
 * enabling.
 */
package zte.com.cn.driverMode.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.controller.DistrubController;
import zte.com.cn.driverMode.ui.DMConfirmDialog;
import zte.com.cn.driverMode.utils.Logger;

public class ListenMicroMsgService extends AccessibilityService {

    private static boolean running = false;

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Broadcasts even when the value is unchanged. It uses DMApplication.getAppContext(), so the
     * application must have been created.
     */
    public static void setEnabled(boolean enabled) {
        ListenMicroMsgService.enabled = enabled;
        Intent intent = new Intent("talletia.com.cn.driverMode.processer.micromsg.enable.change");
        DMApplication.getAppContext().sendBroadcast(intent);
    }

    public static boolean isRunning() {
        return running;
    }

    public static void showEnableDialog(Context context) {
        Intent confirmIntent = new Intent(context, DMConfirmDialog.class);
        confirmIntent.putExtra("CONFIRM_TYPE", 15);
        confirmIntent.putExtra("TITLE", context.getString(R.string.app_name));
        confirmIntent.putExtra("TEXT", context.getString(R.string.listenMicroMsg_needEnable));
        // NEW_TASK is required because the caller's context may not be an activity.
        confirmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(confirmIntent);
    }

    @Override
    public void onInterrupt() {
        Logger.debug("onInterrupt.");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("onCreate.");
        setRunning(true);
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        Logger.debug("onServiceConnected.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy.");
        setRunning(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!isEnabled()) {
            return;
        }
        Logger.debug("package:" + event.getPackageName());
        DistrubController d = DistrubController.getInstance(DMApplication.getAppContext());
        // True means messages may be forwarded. It is false only when do-not-disturb is enabled
        // and its period is active; for example, DND enabled but outside its period still
        // forwards.
        boolean disturb = !(d.isDndEnabled() && d.isDndPeriodActive());
        Logger.debug("noDisturb:" + disturb);
        final String desc = event.toString();
        Logger.debug("event:" + desc);
        // Events of any other type are logged only.
        if (disturb && event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            broadcastMessages(event.getText());
        }
    }

    private static void setRunning(boolean running) {
        ListenMicroMsgService.running = running;
    }

    private void broadcastMessages(List<CharSequence> messages) {
        if (messages.isEmpty()) {
            return;
        }
        for (CharSequence msg : messages) {
            String content = msg.toString();
            Logger.debug("content:" + content);
            Intent intent = new Intent("talletia.com.cn.driverMode.processer.micromsg.receive");
            // Restricting the intent to this package keeps each message inside this app's own
            // receivers.
            intent.setPackage(getPackageName());
            intent.putExtra("msg", content);
            getApplicationContext().sendBroadcast(intent);
        }
    }
}
