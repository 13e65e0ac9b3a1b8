/*
 * Lists music entries from AudioBookController2, marks the one playing and scrolls it into view,
 * with a MediaPanel for playback controls. onCreate sets the controller active, and onDestroy sets
 * it inactive, so the flag covers this screen's lifetime. A loading label stays visible until
 * refreshList first fills the list. The list receiver responds to play state changes by updating
 * the playing flags, showing the panel and refreshing its controls, and finishes the screen on a
 * cancel broadcast. onDestroy unregisters both receivers, clears the shared playback history,
 * stops the shared player and releases the panel.
 */
package zte.com.cn.driverMode.media.daldatec;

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

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.controller.PlayerState;
import zte.com.cn.driverMode.controller.PlayerStateManager;
import zte.com.cn.driverMode.controller.media.AudioBookController2;
import zte.com.cn.driverMode.media.AlbumListAdapter;
import zte.com.cn.driverMode.media.MediaPanel;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.MediaPlayerManager;
import zte.com.cn.driverMode.media.ResultCache;

public class MusicActivity extends DMBaseActivity {
    protected MediaPanel mediaPanel;
    ListView listView;
    /**
     * Row maps shared with the adapter; they are cleared and refilled in place, never replaced.
     */
    private List<Map<String, Object>> items;
    private AudioBookAlbumsReceiver listReceiver;
    private AlbumListAdapter adapter;
    private TextView loadingText;
    private Context context;
    private TipsView tipsView;
    private BroadcastReceiver helpReceiver;

    private final View.OnClickListener panelListener = new MusicPanelListener(this);

    private final View.OnClickListener playClickListener = new MusicPlayClickListener(this);

    private final View.OnClickListener infoClickListener = new MusicInfoClickListener(this);

    private final View.OnClickListener favoriteClickListener = new MusicFavoriteClickListener(this);

    private final AdapterView.OnItemClickListener itemClickListener = new MusicItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("onCreate");
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initLayout();
        context = this;
        initTitleBar();
        initListView();
        registerListReceiver();
        registerHelpReceiver();
        loadData();
        AudioBookController2.getInstance().setActive(true);
    }

    private void initLayout() {
        if (DMApplication.isDaytime()) {
            setContentView(R.layout.daldatec_music);
        } else {
            setContentView(R.layout.daldatec_music_n);
        }
    }

    private void initTitleBar() {
        BackTitleBar backbar = (BackTitleBar) findViewById(R.id.backbar);
        backbar.setText(R.string.music);
        backbar.setOnClickListener(new MusicBackClickListener(this));
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.music_list);
        loadingText = (TextView) findViewById(R.id.loading);
        // 0 is View.VISIBLE; refreshList later sets this label to 8, View.GONE.
        loadingText.setVisibility(0);
        initMediaPanel();
        initTips();
    }

    private void initTips() {
        tipsView = (TipsView) findViewById(R.id.tips);
        showTips(context.getResources().getConfiguration().orientation);
    }

    final void showTips(int orientation) {
        tipsView.showHelpTipsForOrientation(orientation, getString(R.string.floatingHint_music_1));
    }

    private void initMediaPanel() {
        mediaPanel = new MediaPanel(this, playClickListener, infoClickListener, favoriteClickListener);
        mediaPanel.setOnPanelClickListener(panelListener);
        mediaPanel.updateControls();

        // The panel is shown at startup only when PlayerStateManager reports a state other than
        // idleState for 0; otherwise it stays as MediaPanel left it until a play state broadcast
        // or a rotation calls show.
        if (PlayerStateManager.getInstance().getState(0) != PlayerState.idleState) {
            mediaPanel.show();
        }
    }

    private void loadData() {
        Logger.debug("initData...");
        items = new ArrayList<Map<String, Object>>();
        AudioBookController2 controller = AudioBookController2.getInstance();
        int count = controller.getCount();
        // With no entries, refreshList never runs, so the loading label stays visible and adapter
        // stays null.
        if (count > 0) {
            refreshList();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        mediaPanel.setOrientation(newConfig.orientation);
        mediaPanel.show();
        showTips(newConfig.orientation);
    }

    @Override
    protected void onDestroy() {
        AudioBookController2.getInstance().setActive(false);

        if (listReceiver != null) {
            unregisterReceiver(listReceiver);
            listReceiver = null;
        }

        if (helpReceiver != null) {
            unregisterReceiver(helpReceiver);
            helpReceiver = null;
        }

        // Clears the shared playback history and stops the shared player, so audio does not keep
        // playing after the screen closes.
        ResultCache.PlaybackHistory.clear();
        if (MediaPlayerManager.getPlayer() != null) {
            MediaPlayerManager.getPlayer().stop();
        }
        super.onDestroy();
        mediaPanel.release();
    }

    private void registerListReceiver() {
        listReceiver = new AudioBookAlbumsReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.drivermode.music.playStateChange");
        filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
        registerReceiver(listReceiver, filter);
    }

    /**
     * Receives playback state changes and cancel requests.
     */
    static class AudioBookAlbumsReceiver extends BroadcastReceiver {

        final MusicActivity activity;

        protected AudioBookAlbumsReceiver(MusicActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("onReceive action: " + action);
            // Actions are matched without regard to case.
            if (action.equalsIgnoreCase("talletia.com.cn.drivermode.music.playStateChange")) {
                activity.refreshPlayingState();
                activity.mediaPanel.show();
                activity.mediaPanel.updateControls();
            } else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.Cancelled")) {
                activity.finish();
            }
        }
    }

    /**
     * Rebuilds all rows and then scrolls to the playing row. focusPosition stays 0 when no index
     * matches, so the list scrolls toward the top. For example, with 5 entries and playing index
     * 3, row 3 is marked playing and becomes the scroll target.
     */
    private void refreshList() {
        AudioBookController2 controller = AudioBookController2.getInstance();
        int count = controller.getCount();
        Logger.debug("count:" + count);
        items.clear();
        int curPlayingIndex = controller.getPlayingIndex();

        int focusPosition = 0;
        for (int i = 0; i < count; i++) {
            Map<String, Object> item = buildItem(controller, i);
            if (i == curPlayingIndex) {
                item.put("isPlaying", true);
                focusPosition = i;
            } else {
                item.put("isPlaying", false);
            }
            items.add(item);
        }
        Logger.debug("adapter == null:" + (adapter == null));
        if (adapter == null) {
            adapter = new AlbumListAdapter(context, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
        } else {
            adapter.notifyDataSetChanged();
        }

        loadingText.setVisibility(8);

        scrollToItem(focusPosition);
    }

    /**
     * Sets only title, info and icon; the caller adds isPlaying.
     */
    private Map<String, Object> buildItem(AudioBookController2 controller, int i) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("title", controller.getTitle(i));
        item.put("info", controller.getInfo(i));
        item.put("icon", controller.getIcon(i));
        return item;
    }

    /**
     * Refreshes only the playing flags and the scroll position. adapter is not null when rows
     * exist, because rows are only added in refreshList, which creates it. For example, with 4
     * rows and playing index 2, the flags become false, false, true, false and the list scrolls to
     * 2.
     */
    final void refreshPlayingState() {
        AudioBookController2 controller = AudioBookController2.getInstance();
        int curPlayingIndex = controller.getPlayingIndex();
        int count = items.size();

        if (count > 0) {
            Logger.debug("curPlayingIndex:" + curPlayingIndex);
            int focusPosition = 0;
            for (int i = 0; i < count; i++) {
                if (i == curPlayingIndex) {
                    items.get(i).put("isPlaying", true);
                    focusPosition = i;
                } else {
                    items.get(i).put("isPlaying", false);
                }
            }

            adapter.notifyDataSetChanged();
            scrollToItem(focusPosition);
        }
    }

    /**
     * Scrolls only when the target is at or beyond either end of the visible range. For example,
     * with rows 2 to 6 visible, a target of 4 does nothing, while 2 or 7 posts a scroll. Posting
     * defers the scroll until the list has handled its pending layout.
     */
    private void scrollToItem(int focusPosition) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();

        if (focusPosition <= firstVisiblePosition || focusPosition >= lastVisiblePosition) {
            listView.post(new ScrollToItemTask(this, focusPosition));
        }
    }

    private void registerHelpReceiver() {
        helpReceiver = new MusicHelpReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.changeHelpView");
        registerReceiver(helpReceiver, filter);
    }

}
