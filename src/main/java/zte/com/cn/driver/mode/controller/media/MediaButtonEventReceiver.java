/*
 * Broadcast receiver for hardware media buttons, registered as the media button target by
 * MediaButtonManager. On a MEDIA_BUTTON intent it reads the attached key event and acts only when
 * the key is released. The play, pause and headset-hook keys pause all media and broadcast a
 * wake-up request. The next and previous keys ask the media state manager for a user-driven track
 * change, and other keys and actions are ignored.
 */
package zte.com.cn.driver.mode.controller.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.utils.DMLog;

public class MediaButtonEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MediaStateManager mediaStateManager = MediaStateManager.getInstance();
        String intentAction = intent.getAction();
        DMLog.logInfo("onReceive:intentAction=" + intentAction);
        KeyEvent event = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
        DMLog.logInfo("KeyEvent=" + event.toString());
        if ("android.intent.action.MEDIA_BUTTON".equals(intentAction)) {
            DMLog.logInfo("ACTION_MEDIA_BUTTON.check params");
            // Key codes follow KeyEvent: 79 is headset hook, 126 play, 127 pause, 87 next and 88
            // previous.
            switch (event.getKeyCode()) {
                case 79:
                case 126:
                case 127:
                    DMLog.logDebug("PlayButton onClick");
                    // Action 1 is KeyEvent.ACTION_UP, so each button acts once on release and the
                    // press itself is ignored.
                    if (event.getAction() == 1) {
                        mediaStateManager.pauseAll(MediaStateManager.MediaState.USER_PAUSE_STATE);
                        // Pausing media first keeps playback from competing with the wakeup that
                        // follows; the wakeup is refused while the media barge-in listens, so
                        // that is ended too.
                        EngineRegistry.stopRecognition(null);
                        startWakeup(context);
                        return;
                    }
                    return;
                case 87:
                    if (event.getAction() == 1) {
                        mediaStateManager.playNextByUser();
                        return;
                    }
                    return;
                case 88:
                    if (event.getAction() == 1) {
                        mediaStateManager.playPreviousByUser();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    private void startWakeup(Context context) {
        // The request is only broadcast; this method returns at once without waiting for the
        // wake-up to start.
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.StartWakeup"));
    }
}
