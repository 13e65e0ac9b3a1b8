/*
 * Keeps the driving-mode service in the foreground with one ongoing notification whose layout
 * follows MediaStateManager. When every media slot is idle it shows only a close button, and
 * otherwise it shows a player layout with previous, next and play/pause buttons.
 * showForegroundNotice registers a receiver once, builds the notice and calls startForeground.
 * Each button fires a broadcast that comes back through handleControlIntent, which drives
 * MediaStateManager. Play-state broadcasts rebuild the notice through refreshForegroundNotice, but
 * only while the notification field is set, and cancelForegroundNotice both clears that field and
 * unregisters the receiver.
 */
package zte.com.cn.driver.mode.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.DMService;

public final class ForegroundNotifier {
    /**
     * Created eagerly, so the notification and receiver fields below are shared by every caller of
     * getInstance.
     */
    private static ForegroundNotifier instance = new ForegroundNotifier();

    /**
     * Non-null from the end of showForegroundNotice until cancelForegroundNotice;
     * refreshForegroundNotice treats it as the flag that the notice is showing.
     */
    private Notification notification;
    /**
     * Null before the first notice and again after cancellation; guarding on it keeps each refresh
     * from registering a second receiver for the same actions.
     */
    private NoticeControlReceiver controlReceiver;

    private ForegroundNotifier() {
    }

    public static ForegroundNotifier getInstance() {
        return instance;
    }

    public void showForegroundNotice(DMService service) {
        DMLog.logDebug("showServiceRunForegroundNotice");
        // The notice's buttons and the play-state changes reach handleControlIntent from the first
        // notice on.
        if (controlReceiver == null) {
            controlReceiver = new NoticeControlReceiver(service);
            IntentFilter filter = new IntentFilter("talletia.com.cn.driverMode.notice.music.pre");
            filter.addAction("talletia.com.cn.driverMode.notice.music.next");
            filter.addAction("talletia.com.cn.driverMode.notice.music.toggle");
            filter.addAction("talletia.com.cn.drivermode.music.playStateChange");
            service.registerReceiver(controlReceiver, filter);
        }
        Intent intent = service.getPackageManager().getLaunchIntentForPackage("talletia.com.cn.driverMode");
        // Tapping the notice body opens the app's launch activity; FLAG_ACTIVITY_NEW_TASK lets it
        // start from the service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // FLAG_UPDATE_CURRENT makes each rebuild update the matching PendingIntent with the fresh
        // intent instead of keeping the first one.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap notificationBitmap = BitmapFactory.decodeResource(DMApplication.getInstance().getResources(), R.drawable.notification_icon);
        CharSequence title = service.getText(R.string.app_name);
        PendingIntent closeIntent = PendingIntent.getBroadcast(service, 0, new Intent("talletia.com.cn.driverMode.exit_backkey"), PendingIntent.FLAG_IMMUTABLE);

        // All four broadcast PendingIntents use request code 0; they stay distinct because their
        // intent actions differ, so each button fires its own action.
        PendingIntent preIntent = PendingIntent.getBroadcast(service, 0, new Intent("talletia.com.cn.driverMode.notice.music.pre"), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent nextIntent = PendingIntent.getBroadcast(service, 0, new Intent("talletia.com.cn.driverMode.notice.music.next"), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent toggleIntent = PendingIntent.getBroadcast(service, 0, new Intent("talletia.com.cn.driverMode.notice.music.toggle"), PendingIntent.FLAG_IMMUTABLE);
        // The layout is chosen from the media states at this moment, which is why a play-state
        // change must rebuild the whole notice.
        RemoteViews remoteViews = buildRemoteViews(preIntent, nextIntent, toggleIntent, closeIntent);

        notification = null;
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(service).setContentTitle(title).setSmallIcon(R.drawable.notification_icon).setOngoing(true).setLargeIcon(notificationBitmap).
                setContentIntent(pendingIntent).setTicker(title).setContentText(title).setWhen(System.currentTimeMillis()).setContent(remoteViews);
        notification = notifyBuilder.build();

        // The same id is used on every call, so a refresh replaces the existing notice rather than
        // adding one; cancelForegroundNotice cancels by this id.
        service.startForeground(34641, notification);
    }

    /**
     * Example: music in USER_PAUSE_STATE with radio and audio book idle is not all idle and not
     * playing, so the player layout is used with the play-arrow icon on the toggle button.
     */
    private RemoteViews buildRemoteViews(PendingIntent preIntent, PendingIntent nextIntent, PendingIntent toggleIntent, PendingIntent closeIntent) {
        RemoteViews remoteViews;
        if (MediaStateManager.getInstance().isAllIdle()) {
            remoteViews = new RemoteViews("talletia.com.cn.driverMode", R.layout.notification_layout);
            remoteViews.setOnClickPendingIntent(R.id.notification_close, closeIntent);
        } else {
            remoteViews = new RemoteViews("talletia.com.cn.driverMode", R.layout.notification_music_layout);
            remoteViews.setOnClickPendingIntent(R.id.notification_close, closeIntent);
            remoteViews.setOnClickPendingIntent(R.id.previous, preIntent);
            remoteViews.setOnClickPendingIntent(R.id.next, nextIntent);
            remoteViews.setOnClickPendingIntent(R.id.toggle, toggleIntent);

            if (MediaStateManager.getInstance().isAnyPlaying()) {
                remoteViews.setImageViewResource(R.id.toggle, R.drawable.av_pause_notification);
            } else {
                remoteViews.setImageViewResource(R.id.toggle, R.drawable.av_play_arrow_notification);
            }
        }
        return remoteViews;
    }

    /**
     * Clearing notification stops refreshForegroundNotice from re-posting the notice after
     * cancellation. The control receiver is released so the next notice registers it again.
     */
    public void cancelForegroundNotice(DMService service) {
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(34641);
        notification = null;
        if (controlReceiver != null) {
            service.unregisterReceiver(controlReceiver);
            controlReceiver = null;
        }
    }

    /**
     * Dispatches on the intent action: the three button actions call into MediaStateManager, the
     * play-state action only redraws the notice, and any other action is ignored.
     */
    public void handleControlIntent(Intent intent, DMService service) {
        String action = intent.getAction();
        DMLog.logDebug("notificationControlMusic.... action:" + action);
        switch (action) {
            case "talletia.com.cn.driverMode.notice.music.pre":
                MediaStateManager.getInstance().playPreviousByUser();
                break;
            case "talletia.com.cn.driverMode.notice.music.next":
                MediaStateManager.getInstance().playNextByUser();
                break;
            case "talletia.com.cn.driverMode.notice.music.toggle":
                // A playing slot is paused with USER_PAUSE_STATE, which resumeMedia does not
                // replay. When nothing plays but some slot is not idle, the tap replays by user.
                // With all slots idle, it does nothing.
                if (MediaStateManager.getInstance().isAnyPlaying()) {
                    MediaStateManager.getInstance().pauseAll(MediaStateManager.MediaState.USER_PAUSE_STATE);
                } else {
                    if (!MediaStateManager.getInstance().isAllIdle()) {
                        MediaStateManager.getInstance().replayByUser();
                    }
                }
                break;
            case "talletia.com.cn.drivermode.music.playStateChange":
                refreshForegroundNotice(service);
                break;
            default:
                break;
        }
    }

    /**
     * Goes through the full showForegroundNotice path, so the layout and toggle icon are
     * recomputed from the current media states.
     */
    private void refreshForegroundNotice(DMService service) {
        if (notification != null) {
            showForegroundNotice(service);
        }
    }

}
