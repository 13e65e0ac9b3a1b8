/*
 * Holds two PlayControlView instances, one for portrait and one for landscape, wired to the same
 * click listeners, and shows the layout matching the current orientation. Title, artist and play
 * state go to both views, so either is current after a rotation, while covers load only into the
 * visible one. While music or an audio book plays, a Runnable reposts itself every second on the
 * visible layout and pushes position and duration to the visible view. release cancels those
 * updates and releases both views.
 */
package zte.com.cn.driver.mode.media;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import com.daldatec.netcontrol.model.SongTable;

import zte.com.cn.driver.mode.controller.CommandMap;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.controller.audio.AudioBookPlayer;
import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * play panel.
 * 
 */
public class PlayPanel {

    /**
     * Stateless listeners shared by every panel built with the two-argument constructor, mapping
     * prev and next to MediaStateManager's user actions.
     */
    private static final View.OnClickListener prevListener = new PrevClickListener();
    private static final View.OnClickListener nextListener = new NextClickListener();

    // 竖屏专辑封面
    private LinearLayout portLayout;
    private PlayControlView portPlayer;

    // 横屏专辑封面
    private LinearLayout landLayout;
    private PlayControlView landPlayer;

    // 当前播放的时间
    private final MusicProgressUpdater musicProgressUpdater = new MusicProgressUpdater();
    private final BookProgressUpdater bookProgressUpdater = new BookProgressUpdater();

    /**
     * Constructor.
     * 
     * @param host
     */
    public PlayPanel(Activity host, View.OnClickListener playOrPause) {
        bindPanels(host, playOrPause, prevListener, nextListener);
    }

    public PlayPanel(Activity host, View.OnClickListener playOrPause,
            View.OnClickListener preOnclickListener, View.OnClickListener nextOnclickListener) {
        bindPanels(host, playOrPause, preOnclickListener, nextOnclickListener);
    }

    public void release() {
        // Progress updates are cancelled only on the layout visible at the time of the call.
        View layout = getActiveLayout();
        if (layout != null) {
            layout.removeCallbacks(musicProgressUpdater);
            layout.removeCallbacks(bookProgressUpdater);
        }
        if (landPlayer != null) {
            landPlayer.release();
        }
        if (portPlayer != null) {
            portPlayer.release();
        }
    }

    /**
     * 初始化ui控件
     * 
     * @param host
     *            Activity
     */
    private void bindPanels(Activity host, View.OnClickListener playOrPause,
            View.OnClickListener preOnclickListener, View.OnClickListener nextOnclickListener) {
        portLayout = (LinearLayout) host.findViewById(R.id.audiobook_play_port);
        landLayout = (LinearLayout) host.findViewById(R.id.audiobook_play_land);

        // The landscape view is built with orientation 1 and the portrait view with 0, each
        // binding its own set of view ids.
        landPlayer = new PlayControlView(host, 1);
        landPlayer.setControlListeners(playOrPause, preOnclickListener, nextOnclickListener);
        portPlayer = new PlayControlView(host, 0);
        portPlayer.setControlListeners(playOrPause, preOnclickListener, nextOnclickListener);

        // The starting visibility follows the host's current configuration.
        switchLayout(host.getResources().getConfiguration().orientation);
    }

    public void setModeListener(View.OnClickListener modeListener) {
        portPlayer.setModeListener(modeListener);
        landPlayer.setModeListener(modeListener);
    }

    public void updateModeIcon() {
        portPlayer.updateModeIcon();
        landPlayer.updateModeIcon();
    }

    public void switchLayout(int orientation) {
        // Any orientation other than ORIENTATION_PORTRAIT, including an undefined one, shows the
        // landscape layout.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portLayout.setVisibility(View.VISIBLE);
            landLayout.setVisibility(View.GONE);
        } else {
            portLayout.setVisibility(View.GONE);
            landLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        DMLog.logDebug("title:" + title);
        landPlayer.setTitle(title);
        portPlayer.setTitle(title);
    }

    public void setArtist(String artist) {
        landPlayer.setArtist(artist);
        portPlayer.setArtist(artist);
    }

    /**
     * Shows the radio just chosen: the name it was played under, and the radio's cover.
     */
    public void setImage(String name) {
        // The name goes to both views, but the cover comes from RadioManager's current image
        // rather than from the argument, and only reaches the visible view.
        setTitle(name);
        PlayControlView player = getActivePlayer();
        if (player != null) {
            player.setCoverUrl(RadioManager.getInstance().getImage());
        }
    }

    /**
     * Shows a radio or track entry: its name and its cover.
     */
    public void setMusic(SongTable music) {
        // A null entry is ignored entirely, leaving the current title and cover in place.
        if (music != null) {
            setTitle(music.getListName());
            PlayControlView player = getActivePlayer();
            if (player != null) {
                player.setCoverUrl(music.getListImage());
            }
        }
    }

    public void setPlaying(boolean isPlaying) {
        DMLog.logDebug("isPlaying:" + isPlaying);
        landPlayer.setPlaying(isPlaying);
        portPlayer.setPlaying(isPlaying);
    }

    /**
     * Portrait wins if both layouts are visible; if neither is visible, this returns null and
     * callers skip the cover update.
     */
    private PlayControlView getActivePlayer() {
        PlayControlView result = null;
        if (portLayout.getVisibility() == View.VISIBLE) {
            result = portPlayer;
        } else if (landLayout.getVisibility() == View.VISIBLE) {
            result = landPlayer;
        }
        return result;
    }

    private View getActiveLayout() {
        View layout = null;
        if (portLayout.getVisibility() == View.VISIBLE) {
            layout = portLayout;
        } else if (landLayout.getVisibility() == View.VISIBLE) {
            layout = landLayout;
        }
        return layout;
    }

    /**
     * Refreshes music title, artist, play state and cover. When playing, the one-second progress
     * tick is restarted; when not playing, no tick is posted here, but a running tick keeps
     * reposting itself until release removes it.
     */
    public void updateMusicState() {
        setTitle(MusicPlayerManager.getInstance().getPlayingMusicTitle());
        setArtist(MusicPlayerManager.getInstance().getPlayingMusicArtist());
        boolean isPlaying = MediaStateManager.getInstance()
                .getMediaState(CommandMap.MEDIA_TYPE_MUSIC) == MediaStateManager.MediaState.PLAYING_STATE;
        setPlaying(isPlaying);
        if (isPlaying) {
            View layout = getActiveLayout();
            if (layout != null) {
                // Removing first keeps a single chain, so repeated state updates never stack extra
                // timers.
                layout.removeCallbacks(musicProgressUpdater);
                // post 1 second delayed
                layout.postDelayed(musicProgressUpdater, 1000);
            }
        }
        PlayControlView player = getActivePlayer();
        if (player != null) {
            player.setCoverUrl(MusicPlayerManager.getInstance().getPlayingMusicImage());
        }
    }

    /**
     * Radio gets no progress updater; its play state comes from RadioManager.isUiPlaying rather
     * than MediaStateManager.
     */
    public void updateRadioState() {
        setTitle(RadioManager.getInstance().getTitle());
        setPlaying(RadioManager.getInstance().isUiPlaying());
        PlayControlView player = getActivePlayer();
        if (player != null) {
            player.setCoverUrl(RadioManager.getInstance().getImage());
        }
    }

    /**
     * Same flow as updateMusicState, but the title, play state, position and cover come from the
     * audio book player.
     */
    public void updateBookState() {
        DMLog.logDebug("updateBookPlayState");
        setTitle(AudioBookPlayer.getInstance().getPlayingChapterTitle());
        boolean isPlaying = MediaStateManager.getInstance()
                .getMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK) == MediaStateManager.MediaState.PLAYING_STATE;
        setPlaying(isPlaying);
        if (isPlaying) {
            View layout = getActiveLayout();
            if (layout != null) {
                layout.removeCallbacks(bookProgressUpdater);
                // post 1 second delayed
                layout.postDelayed(bookProgressUpdater, 1000);
            }
        }
        PlayControlView player = getActivePlayer();
        if (player != null) {
            player.setCoverUrl(AudioBookPlayer.getInstance()
                    .getCurrentBookImage());
        }
    }

    /**
     * Redraws music progress and reschedules itself every second. A non-positive duration skips
     * the redraw but still reschedules, so progress appears once the duration is known.
     */
    private class MusicProgressUpdater implements Runnable {
        @Override
        public void run() {
            long currentPosition = MusicPlayerManager
                    .getInstance().getCurrentPosition();
            long duration = MusicPlayerManager.getInstance()
                    .getDuration();
            if (duration > 0) {
                getActivePlayer().updateProgress(duration, currentPosition);
            }
            getActiveLayout().postDelayed(musicProgressUpdater, 1000);
        }
    }

    /**
     * Redraws audio book progress from AudioBookPlayer on the same one-second schedule; a
     * non-positive duration only reschedules.
     */
    private class BookProgressUpdater implements Runnable {
        @Override
        public void run() {
            long currentPosition = AudioBookPlayer.getInstance().getPosition();
            long duration = AudioBookPlayer.getInstance().getDuration();
            if (duration > 0) {
                getActivePlayer().updateProgress(duration, currentPosition);
            }
            getActiveLayout().postDelayed(bookProgressUpdater, 1000);
        }
    }
}
