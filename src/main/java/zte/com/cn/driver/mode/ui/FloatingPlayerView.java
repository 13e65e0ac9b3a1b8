package zte.com.cn.driver.mode.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.MusicFloatManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * The small player shown over the map while media plays: its button pauses whatever plays or
 * plays again what was paused, and MusicFloatManager then sets the button image again.
 */
public class FloatingPlayerView extends FrameLayout {
    private final Handler handler;

    public FloatingPlayerView(Context context, Handler handler) {
        super(context);
        // Kept only to schedule the play button refresh after each click.
        this.handler = handler;
        LayoutInflater.from(context).inflate(R.layout.floating_player, this, true);
        findViewById(R.id.iv_musicPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
    }

    final void togglePlay() {
        MediaStateManager media = MediaStateManager.getInstance();
        DMLog.logDebug("floating player click, playing=" + media.isAnyPlaying());
        // If anything plays, all of it pauses as a UI pause; otherwise the media the user paused
        // plays again.
        if (media.isAnyPlaying()) {
            media.pauseAll(MediaStateManager.MediaState.UI_PAUSE_STATE);
        } else {
            media.replayByUser();
        }
        // The button image is not set here; the manager refreshes it later, once the playing state
        // has changed.
        MusicFloatManager.getInstance().scheduleRefreshPlayButton(handler);
    }
}
