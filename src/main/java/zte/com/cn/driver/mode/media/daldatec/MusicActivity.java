/*
 * Shows the music playlist with a playback panel and keeps both in step with the shared
 * MusicPlayerManager singleton. onCreate picks a day or night layout, wires the title bar and
 * PlayPanel, and registers a receiver before it builds the list, so views exist before data is
 * bound. Each playlist row is a map with title, info, icon and an isPlaying flag; refreshPlaylist
 * rebuilds every row, while updatePlayingState only rewrites the flags. Play-state broadcasts
 * update the rows and the panel, and a cancel broadcast closes the screen. The music-screen-open
 * flag is true from onCreate until onDestroy.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.component.TipsView;
import zte.com.cn.driver.mode.controller.CommandMap;
import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.media.ExpandableChildAdapter;
import zte.com.cn.driver.mode.media.MediaItemHolder;
import zte.com.cn.driver.mode.media.PlayPanel;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ImageLoaderHolder;
import zte.com.cn.driverMode.R;

public class MusicActivity extends DMBaseActivity {

    /**
     * Static, so the floating hint appears only for the first instance in the process; later
     * instances read false and skip it.
     */
    private static boolean sFirstTipShown = true;
    ListView listView;
    protected PlayPanel player;
    private TextView loadingView;
    private AudioBookAlbumsReceiver playbackReceiver;
    private final View.OnClickListener playClickListener = new PlayModeClickListener(this);
    private final View.OnClickListener playerClickListener = new PlayPauseClickListener(this);
    /**
     * Static and built without a reference to the activity, so every MusicActivity shares this one
     * listener instance.
     */
    private final static AdapterView.OnItemClickListener itemClickListener = new PlaylistItemClickListener();
    private ExpandableChildAdapter playlistAdapter;
    /**
     * Row data shared with playlistAdapter by reference; it is cleared and refilled in place, and
     * the adapter sees the change after notifyDataSetChanged.
     */
    private List<Map<String, Object>> playlistData;
    private Context context;

    @Override
    protected void onCreate(Bundle bundle) {
        DMLog.logDebug("onCreate");
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before initTitleBar and initViews look up views, and initViews
        // must run before initData because refreshPlaylist uses listView and loadingView.
        setContentLayout();
        context = this;
        initTitleBar();
        initViews();
        registerPlaybackReceiver();
        initData();
        MusicPlayerManager.getInstance().setMusicScreenOpen(true);
    }

    private void setContentLayout() {
        if (DMApplication.isDaytime()) {
            setContentView(R.layout.daldatec_music);
        } else {
            setContentView(R.layout.daldatec_music_n);
        }
    }

    private void initTitleBar() {
        BackTitleBar backBar = (BackTitleBar) findViewById(R.id.backbar);
        backBar.setText(R.string.music);
        backBar.setOnClickListener(new MusicCloseListener(this));
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.music_list);
        loadingView = (TextView) findViewById(R.id.loading);
        // Stays visible until refreshPlaylist hides it; in this class only initData calls that,
        // and only when there is at least one track.
        loadingView.setVisibility(View.VISIBLE);
        initPlayer();
        showFloatingTips();
    }

    private void showFloatingTips() {
        if (sFirstTipShown) {
            sFirstTipShown = false;
            TipsView tips = (TipsView) findViewById(R.id.floatTipsView);
            tips.showTipsForOrientation(getResources().getConfiguration().orientation, getString(R.string.floatingHint_music_1));
        }
    }

    private void initPlayer() {
        player = new PlayPanel(this, playerClickListener);
        player.setModeListener(playClickListener);
        player.updateModeIcon();
        // When the music state is idle the panel keeps its default look.
        if (MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_MUSIC) != MediaStateManager.MediaState.IDLE_STATE) {
            player.updateMusicState();
        }
    }

    private void initData() {
        DMLog.logDebug("initData...");
        playlistData = new ArrayList<Map<String, Object>>();
        // With zero tracks no rows are built and no adapter is created; the size check in
        // updatePlayingState then keeps later broadcasts away from the null adapter.
        if (MusicPlayerManager.getInstance().getMusicCount() > 0) {
            refreshPlaylist();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DMLog.logDebug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // The panel first swaps its layout for the new orientation, then the current play state is
        // redrawn onto that layout.
        player.switchLayout(newConfig.orientation);
        player.updateMusicState();
    }

    @Override
    protected void onDestroy() {
        MusicPlayerManager.getInstance().setMusicScreenOpen(false);
        if (playbackReceiver != null) {
            unregisterReceiver(playbackReceiver);
            playbackReceiver = null;
        }
        // displayedUris is a static set that other screens also use; clearing it here resets what
        // they find in it.
        MediaItemHolder.FadeInImageListener.displayedUris.clear();
        if (ImageLoaderHolder.getImageLoader() != null) {
            ImageLoaderHolder.getImageLoader().stop();
        }
        // The receiver is already unregistered at this point, so no broadcast can reach the panel
        // after it is released.
        player.release();
        super.onDestroy();
    }

    private void registerPlaybackReceiver() {
        playbackReceiver = new AudioBookAlbumsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.drivermode.music.playStateChange");
        filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
        registerReceiver(playbackReceiver, filter);
    }

    private void refreshPlaylist() {
        MusicPlayerManager musicManager = MusicPlayerManager.getInstance();
        int count = musicManager.getMusicCount();
        DMLog.logDebug("count:" + count);
        playlistData.clear();
        // Defaults to 0, so when the playing index matches no row (for example -1) the list
        // scrolls to the top.
        int index = 0;
        int curPlayingIndex = musicManager.getPlayingMusicIndex();
        for (int i = 0; i < count; i++) {
            Map<String, Object> item = buildPlaylistItem(musicManager, i);
            // Example: with 5 tracks and playing index 2, row 2 is flagged true, rows 0, 1, 3 and
            // 4 false, and index becomes 2.
            if (i == curPlayingIndex) {
                item.put("isPlaying", true);
                index = i;
            } else {
                item.put("isPlaying", false);
            }
            playlistData.add(item);
        }
        DMLog.logDebug("adapter == null:" + (playlistAdapter == null));
        // The adapter and the item click listener are set up once; later calls only notify the
        // existing adapter that the refilled list has changed.
        if (playlistAdapter == null) {
            playlistAdapter = new ExpandableChildAdapter(context, playlistData);
            listView.setAdapter(playlistAdapter);
            listView.setOnItemClickListener(itemClickListener);
        } else {
            playlistAdapter.notifyDataSetChanged();
        }
        loadingView.setVisibility(View.GONE);
        scrollToPosition(index);
    }

    private Map<String, Object> buildPlaylistItem(MusicPlayerManager musicManager, int i) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("title", musicManager.getMusicTitle(i));
        item.put("info", musicManager.getMusicInfo(i));
        item.put("icon", musicManager.getMusicImage(i));
        return item;
    }

    private void updatePlayingState() {
        int index = MusicPlayerManager.getInstance().getPlayingMusicIndex();
        int size = playlistData.size();
        // An empty list means refreshPlaylist never ran, so playlistAdapter may still be null;
        // skipping here avoids using it.
        if (size > 0) {
            DMLog.logDebug("curPlayingIndex:" + index);
            int position = 0;
            for (int i = 0; i < size; i++) {
                // Only the isPlaying flags change; titles, info, icons and the row count stay as
                // refreshPlaylist last built them.
                if (i == index) {
                    Map<String, Object> item = playlistData.get(i);
                    item.put("isPlaying", true);
                    position = i;
                } else {
                    Map<String, Object> item = playlistData.get(i);
                    item.put("isPlaying", false);
                }
            }
            playlistAdapter.notifyDataSetChanged();
            scrollToPosition(position);
        }
    }

    // Scrolls only when the item is not strictly inside the visible range.
    private void scrollToPosition(int index) {
        int firstItem = listView.getFirstVisiblePosition();
        int listItem = listView.getLastVisiblePosition();
        // Boundary rows count as outside: with first 2 and last 8, index 2 or 8 scrolls and index
        // 5 does not. Posting the runnable defers the scroll until pending layout is done.
        if (index <= firstItem || index >= listItem) {
            listView.post(new MusicSelectRunnable(this, index));
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; it runs on the main thread, so it can
     * touch views directly.
     */
    protected class AudioBookAlbumsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DMLog.logDebug("onReceive action: " + action);
            if (action.equalsIgnoreCase("talletia.com.cn.drivermode.music.playStateChange")) {
                // Rows are re-flagged first, then the panel redraws its play state and its mode
                // icon.
                updatePlayingState();
                player.updateMusicState();
                player.updateModeIcon();
            } else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.Cancelled")) {
                finish();
            }
        }
    }
}
