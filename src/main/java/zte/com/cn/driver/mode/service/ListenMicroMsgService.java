/*
 * Accessibility service that forwards notification text to the rest of the app as broadcasts. A
 * static enabled switch, changed through setEnabled, gates all event handling. A separate static
 * listening flag only tracks whether the service exists between onCreate and onDestroy. For each
 * notification-state event received while enabled, every text item goes out as its own broadcast
 * limited to this app's package, unless the disturb state is on together with its reject setting.
 */
package zte.com.cn.driver.mode.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

import zte.com.cn.driver.mode.controller.DisturbModeManager;
import zte.com.cn.driver.mode.ui.DMConfirmDialog;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class ListenMicroMsgService extends AccessibilityService {

    private static boolean listening = false;
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Broadcasts the change through the application context, so DMApplication must already have
     * been created.
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
        Intent stateChanged = new Intent("talletia.com.cn.driverMode.processer.micromsg.enable.change");
        DMApplication.getAppContext().sendBroadcast(stateChanged);
    }

    public static boolean isListening() {
        return listening;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start the dialog from a context that is not an activity;
     * the confirm type, title and text travel as extras.
     */
    public static void showEnableDialog(Context context) {
        Intent themeIntent = new Intent(context, DMConfirmDialog.class);
        themeIntent.putExtra("CONFIRM_TYPE", 15);
        themeIntent.putExtra("TITLE", context.getString(R.string.app_name));
        themeIntent.putExtra("TEXT", context.getString(R.string.listenMicroMsg_needEnable));
        themeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(themeIntent);

    }


    @Override
    public void onInterrupt() {
        DMLog.logDebug("onInterrupt.");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        DMLog.logDebug("onCreate.");
        setListening(true);
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        DMLog.logDebug("onServiceConnected.");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DMLog.logDebug("onDestroy.");
        setListening(false);

    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (isEnabled()) {

            DMLog.logDebug("package:" + event.getPackageName());
            DisturbModeManager disturbModeManager = DisturbModeManager.getInstance(DMApplication.getAppContext());
            // Messages are forwarded unless the disturb state is on and micro messages are set to
            // be rejected; after the negation on the next line, noDisturb being true means
            // forward.
            boolean noDisturb = disturbModeManager.isDisturbStateOn() && disturbModeManager.isRejectMicroMsg();
            noDisturb = !noDisturb;
            DMLog.logDebug("noDisturb:" + noDisturb);
            DMLog.logDebug("event:" + event.toString());
            if (noDisturb &&  event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
                List<CharSequence> contents = event.getText();
                handleMessageContents(contents);
            }
        }
    }

    private static void setListening(boolean listening) {
        ListenMicroMsgService.listening = listening;
    }

    /**
     * An empty text list sends nothing; otherwise each item becomes a separate broadcast, in list
     * order.
     */
    private void handleMessageContents(List<CharSequence> contents) {
        if (!contents.isEmpty()) {
            for (CharSequence content : contents) {
                String msg = content.toString();
                DMLog.logDebug("content:" + msg);
                sendMessageBroadcast(msg);
            }
        }
    }

    private void sendMessageBroadcast(String msg) {
        Intent intent = new Intent("talletia.com.cn.driverMode.processer.micromsg.receive");
        // Restricting the broadcast to this package keeps the notification text within the app.
        intent.setPackage(getApplicationContext().getPackageName());
        intent.putExtra("msg", msg);
        getApplicationContext().sendBroadcast(intent);
    }
}
