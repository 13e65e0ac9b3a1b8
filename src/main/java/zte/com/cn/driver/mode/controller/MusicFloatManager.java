/*
 * Shows a small floating playback-control window over other apps while navigation runs, driving
 * mode is in the foreground and some media is loaded. Callers pass a Handler, and the show and
 * reposition requests are posted on it with fixed delays. When they run, they recheck
 * shouldShowFloatView before createFloatView adds the window. Once the window exists,
 * updatePlayButton sets its play or pause icon, and a play-state receiver is registered alongside
 * it. removeFloatView takes the window down and clears floatView so a later request can create it
 * again.
 */
package zte.com.cn.driver.mode.controller;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.ui.FloatingPlayerView;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public final class MusicFloatManager {
    /**
     * Package-visible so the posted tasks can test it; null before creation and after
     * removeFloatView.
     */
    FloatingPlayerView floatView = null;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MusicFloatManager instance;
    private WindowManager windowManager = null;
    private final BroadcastReceiver playStateReceiver = new PlayStateReceiver(this);
    private final Context context;

    private MusicFloatManager() {
        context = DMApplication.getAppContext();
    }

    public static MusicFloatManager getInstance() {
        if (instance == null) {
            synchronized (MusicFloatManager.class) {
                if (instance == null) {
                    instance = new MusicFloatManager();
                }
            }
        }
        return instance;
    }


    public boolean isFloatViewShown() {
        return floatView != null && floatView.isShown();
    }

    public void showMusicControlFloatView(Handler handler) {
        PrefsStore preferences = new PrefsStore(context);
        // The setting counts as on when it was never stored; when it is off, no task is posted.
        boolean isOpen = preferences.getBoolean("FLOAT_VIEW_SHOW", true);
        DMLog.logDebug("showMusicControlFloatView isOpen=" + isOpen);
        if (isOpen) {
            // Because of the 6000 ms delay, ShowFloatViewTask checks the state at that later
            // moment, not at this call.
            handler.postDelayed(new ShowFloatViewTask(this, handler), 6000L);
        }
    }

    public void scheduleMoveNaviTop(Handler handler) {
        handler.postDelayed(new MoveNaviTopTask(this, handler), 1000L);
    }


    /**
     * Nothing is posted when the window is not visible; otherwise the icon is refreshed after 500
     * ms.
     */
    public void scheduleRefreshPlayButton(Handler handler) {
        if (isFloatViewShown()) {
            DMLog.logDebug("init floating view play button status");
            handler.postDelayed(new RefreshPlayButtonTask(this), 500L);
        }
    }

    final void moveToNaviTop(Handler handler) {
        if (floatView == null || !floatView.isShown()) {
            // if already shown ,do notthing
            if (shouldShowFloatView()) {
                DMLog.logDebug("create music floating view for navi top");
                createFloatView(handler);
            }
        }
    }

    /**
     * All four conditions must hold: navigation active, driving mode not in the background, at
     * least one media slot not idle, and DMApplication.isSmsProhibited() false. A paused track
     * still counts as loaded, so navigating in the foreground with music in USER_PAUSE_STATE gives
     * true.
     */
    final boolean shouldShowFloatView() {
        boolean isNavigating = NaviModule.getInstance(context).isNavigating();
        boolean isDriverModeBackground = DMApplication.isBackgroundState();
        boolean isMusicPlaying = !MediaStateManager.getInstance().isAllIdle();
        boolean isMessageReading = DMApplication.isSmsProhibited();
        DMLog.logDebug("check isNavigating = " + isNavigating + ",isDriverModeBackground="
                + isDriverModeBackground + ",musicState=" + MusicPlayerManager.getInstance().getPlayState());
        return isNavigating && !isDriverModeBackground && isMusicPlaying && !isMessageReading;
    }

    @SuppressLint("NewApi")
    final void createFloatView(Handler handler) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = DMApplication.getInstance().getWindowParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE keeps key input going to the window underneath instead of to the
        // overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DMLog.logDebug("show floating view");
        floatView = new FloatingPlayerView(context, handler);
        // A failed addView is logged and not rethrown, and the receiver registration and button
        // update below still run.
        try {
            windowManager.addView(floatView, layoutParams);
        } catch (WindowManager.InvalidDisplayException | WindowManager.BadTokenException exception) {
            DMLog.logErrorMessage(exception.getMessage());
        }
        registerPlayStateReceiver();
        updatePlayButton();
    }

    private void registerPlayStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("talletia.com.cn.drivermode.music.playStateChange");
        context.registerReceiver(playStateReceiver, intentFilter);
    }


    /**
     * Shows the pause icon while any slot is PLAYING_STATE and the play icon otherwise, including
     * when every slot is paused; without a float view it only logs.
     */
    public void updatePlayButton() {
        if (floatView == null) {
            DMLog.logDebug("floatView == null, return");
            return;
        }
        ImageView playButton = (ImageView) floatView.findViewById(R.id.iv_musicPlay);
        DMLog.logDebug("init play button");
        if (MediaStateManager.getInstance().isAnyPlaying()) {
            DMLog.logDebug("playing music, show pause btn floatView=" + floatView);
            playButton.setImageResource(R.drawable.music_pause_floating_selector);
        } else {
            DMLog.logDebug("music pause, show play btn");
            playButton.setImageResource(R.drawable.music_play_floating_selector);
        }
    }

    @SuppressLint("NewApi")
    public void removeFloatView() {
        // Requires both fields, so before any createFloatView it does nothing. floatView is
        // cleared even when removeView throws, which lets a later task create a fresh window.
        if (floatView != null && windowManager != null) {
            DMLog.logDebug("remove floating view");
            try {
                windowManager.removeView(floatView);
            } catch (WindowManager.BadTokenException | IllegalArgumentException | WindowManager.InvalidDisplayException exception) {
                DMLog.logErrorMessage(exception.getMessage());
            }
            floatView = null;
        }
    }

}
