/*
 * Shows radio search results for the keyword passed in the launching intent's "searchKeyWord"
 * extra, with one row per RadioController search result and a MediaPanel for playback controls.
 * onCreate builds the day or night layout, search bar, list, tips and panel, registers both
 * receivers, and only then loads any results that already exist. Later changes arrive as
 * broadcasts: a search result hides the spinner and rebuilds the list, a favorites change rebuilds
 * it, a play state change refreshes the panel and the playing flags, and a cancel closes the
 * screen. onDestroy unregisters the receivers, clears the shared playback history and stops the
 * shared player.
 */
package zte.com.cn.driverMode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.controller.media.RadioController;
import zte.com.cn.driverMode.media.AlbumListAdapter;
import zte.com.cn.driverMode.media.MediaPanel;
import zte.com.cn.driverMode.media.ResultCache;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.MediaPlayerManager;

public class BroadcastSearchActivity extends DMBaseActivity {

    MediaPanel mediaPanel;
    private ListView resultList;
    private AlbumListAdapter adapter;
    /**
     * Row maps shared with the adapter; refreshList clears and refills this same list rather than
     * replacing it, so the adapter keeps pointing at the current rows.
     */
    private List<Map<String, Object>> items;
    private Context context;
    String keyword;
    private ImageView searchIcon;
    private BroadcastReceiver listReceiver;
    private TipsView tipsView;
    private ProgressBar progressBar;
    private BroadcastReceiver helpReceiver;
    private final TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

    private final View.OnClickListener playClickListener = new BroadcastPlayClickListener2(this);

    private final View.OnClickListener infoClickListener = new BroadcastInfoClickListener(this);

    private final View.OnClickListener favoriteClickListener = new BroadcastFavoriteClickListener(this);

    private final AdapterView.OnItemClickListener itemClickListener = new BroadcastItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initLayout();
        context = this;
        Intent intent = getIntent();
        // May be null when the extra is absent; it is still shown in the search box and passed to
        // getSearchResultCount.
        keyword = intent.getStringExtra("searchKeyWord");
        initSearchBar();
        initListView();
        initMediaPanel();
        registerListReceiver();
        registerHelpReceiver();
        loadData();
    }

    @Override
    public void onBackPressed() {
        Log.d("DMBaseActivity", "onBackPressed..");
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        showTips(newConfig.orientation);
        mediaPanel.setOrientation(newConfig.orientation);
        mediaPanel.refresh();
    }

    private void initLayout() {
        if (DMApplication.isDaytime()) {
            setContentView(R.layout.daldatec_list);
        } else {
            setContentView(R.layout.daldatec_list_n);
        }
    }

    private void initSearchBar() {
        BackTitleBar backbar = (BackTitleBar) findViewById(R.id.backbar);
        backbar.setOnClickListener(new SearchBackClickListener(this));

        EditText et = (EditText) findViewById(R.id.et_search);
        // 0 is View.VISIBLE; the search field is shown in this title bar.
        et.setVisibility(0);
        et.setText(keyword);
        et.setOnEditorActionListener(editorActionListener);
        et.setHint(R.string.hint_broadcast);

        // Move cursor to the end of the text
        Selection.setSelection(et.getText(), et.length());

        searchIcon = (ImageView) findViewById(R.id.searchImg);
        // 8 is View.GONE; the icon stays hidden while the progress bar shows that loading is under
        // way.
        searchIcon.setVisibility(8);
        searchIcon.setImageResource(R.drawable.search_selector);
        searchIcon.setOnClickListener(new SearchIconClickListener(this, et));

        progressBar = (ProgressBar) backbar.findViewById(R.id.waitProgressBar);
        // The spinner starts visible, so the screen shows loading until loadData finds results or
        // the search broadcast arrives.
        progressBar.setVisibility(0);
    }

    /**
     * Keeps exactly one of the search icon and the progress bar visible.
     */
    private void showLoading(boolean isloading) {
        if (isloading) {
            searchIcon.setVisibility(8);
            progressBar.setVisibility(0);
        } else {
            searchIcon.setVisibility(0);
            progressBar.setVisibility(8);
        }
    }

    /**
     * Shows the spinner and hides the keyboard before starting SearchTask on its own thread, so
     * the search work does not run on the UI thread.
     */
    final void search() {
        showLoading(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        new Thread(new SearchTask(this)).start();
    }

    private void initListView() {
        resultList = (ListView) findViewById(R.id.ximalaya_list);
        initTips();
    }

    private void initTips() {
        tipsView = (TipsView) findViewById(R.id.tips);
        // Uses the orientation current at startup; onConfigurationChanged passes in the new one
        // later.
        showTips(context.getResources().getConfiguration().orientation);
    }

    private void showTips(int orientation) {
        tipsView.showHelpTipsForOrientation(orientation, getString(R.string.floatingHint_broadcast));
    }

    private void initMediaPanel() {
        mediaPanel = new MediaPanel(this, playClickListener, infoClickListener, favoriteClickListener);
    }

    private void loadData() {
        Logger.debug("initData...");
        // The row list is created here, after the receivers are registered. Receivers registered
        // this way run on the main thread, so none can reach refreshList before onCreate returns.
        items = new ArrayList<Map<String, Object>>();
        RadioController controller = RadioController.getInstance();
        int count = controller.getSearchResultCount(keyword);
        // With a count of 0, the list stays empty and the spinner stays on until a search
        // broadcast arrives.
        if (count > 0) {
            showLoading(false);
            refreshList();
        }
    }

    @Override
    protected void onDestroy() {
        if (listReceiver != null) {
            unregisterReceiver(listReceiver);
            listReceiver = null;
        }

        if (helpReceiver != null) {
            unregisterReceiver(helpReceiver);
            helpReceiver = null;
        }

        // Clears the shared playback history and stops the shared player, so playback does not go
        // on after the screen closes.
        ResultCache.PlaybackHistory.clear();

        if (MediaPlayerManager.getPlayer() != null) {
            MediaPlayerManager.getPlayer().stop();
        }
        super.onDestroy();
        mediaPanel.release();
    }

    private void registerListReceiver() {
        listReceiver = new BroadcastListReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.daldatec.radio.list");
        filter.addAction("talletia.com.cn.driverMode.daldatec.radio.favorites");
        filter.addAction("talletia.com.cn.drivermode.music.playStateChange");
        filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
        filter.addAction("talletia.com.cn.driverMode.daldatec.radio.search");
        registerReceiver(listReceiver, filter);
    }

    /**
     * Receives radio list, search and playback state updates.
     */
    static class BroadcastListReceiver extends BroadcastReceiver {

        /**
         * Holds a strong reference to the activity; onDestroy unregisters the receiver so it stops
         * calling into a finished screen.
         */
        final BroadcastSearchActivity activity;

        protected BroadcastListReceiver(BroadcastSearchActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("onReceive action: " + action);
            if (action.equals("talletia.com.cn.driverMode.daldatec.radio.favorites")) {
                activity.refreshList();
            } else if ("talletia.com.cn.driverMode.daldatec.Cancelled".equals(action)) {
                Logger.debug("onReceive action: " + action);
                activity.finish();
            } else if (action.equals("talletia.com.cn.drivermode.music.playStateChange")) {
                activity.mediaPanel.refresh();
                activity.refreshPlayingState();
            } else if (action.equals("talletia.com.cn.driverMode.daldatec.radio.search")) {
                activity.showLoading(false);
                activity.refreshList();
            }
        }
    }

    /**
     * Updates only the isPlaying flag of each existing row without querying the controller for the
     * list again. For example, with 3 rows and playing index 1 the flags become false, true,
     * false; an index outside 0..2 leaves all of them false. When rows exist, adapter is not null,
     * because rows are only added in refreshList, which creates it.
     */
    final void refreshPlayingState() {
        RadioController controller = RadioController.getInstance();
        int count = items.size();

        if (count > 0) {
            int curPlayingIndex = controller.getPlayingIndex();
            for (int i = 0; i < count; i++) {
                if (i == curPlayingIndex) {
                    items.get(i).put("isPlaying", true);
                } else {
                    items.get(i).put("isPlaying", false);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds every row from the controller's current search results. The first call creates the
     * adapter and connects the item click listener; later calls only notify the adapter. A count
     * of 0 still creates an empty adapter.
     */
    final void refreshList() {
        RadioController controller = RadioController.getInstance();
        int count = controller.getSearchResultCount(keyword);
        Logger.debug("count:" + count);
        items.clear();
        int curPlayingIndex = controller.getPlayingIndex();
        for (int i = 0; i < count; i++) {
            Map<String, Object> item = buildItem(controller, curPlayingIndex, i);
            items.add(item);
        }
        Logger.debug("adapter == null:" + (adapter == null));
        if (adapter == null) {
            adapter = new BroadcastResultAdapter(context, items);
            resultList.setAdapter(adapter);
            resultList.setOnItemClickListener(itemClickListener);
        } else {
            adapter.notifyDataSetChanged();
        }
        mediaPanel.refresh();
    }

    /**
     * Each row carries the keys title, info, icon, favorite and isPlaying, which the adapter
     * reads.
     */
    private Map<String, Object> buildItem(RadioController controller, int curPlayingIndex, int index) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("title", controller.getTitle(index));
        item.put("info", controller.getInfo(index));
        item.put("icon", controller.getIcon(index));
        item.put("favorite", controller.isFavorite(index));
        if (index == curPlayingIndex) {
            item.put("isPlaying", true);
        } else {
            item.put("isPlaying", false);
        }
        return item;
    }

    private void registerHelpReceiver() {
        helpReceiver = new BroadcastHelpReceiver2(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.changeHelpView");
        registerReceiver(helpReceiver, filter);
    }

}
