/*
 * Radio search results screen. It reads the keyword from the launching intent, lists matches from
 * the CustomRadioList singleton, and drives a PlayPanel for the current station. If results for
 * the keyword already exist they are shown at once; otherwise the loading view stays up. A
 * BroadcastListReceiver rebuilds the list on favorites and search broadcasts, updates the playing
 * flags on play state changes, and finishes the screen on cancel. startSearch hides the list and
 * keyboard and runs a SearchRadioTask on a new thread.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.controller.audio.CustomRadioList;
import zte.com.cn.driver.mode.media.MediaItemHolder;
import zte.com.cn.driver.mode.media.PlayPanel;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ImageLoaderHolder;
import zte.com.cn.driverMode.R;

public class RadioSearchActivity extends SearchBaseActivity {

    /**
     * current result items
     */
    private List<Map<String, Object>> resultItems;

    /**
     * radio player
     */
    PlayPanel radioPlayer;

    /**
     * receiver
     */
    private BroadcastReceiver receiver;

    /**
     * editor action listener
     */
    private final TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(
            this);

    /**
     * player play button listener
     */
    private final View.OnClickListener itemPlayListener = new SearchPlayClickListener(
            this);

    /**
     * player previous button listener
     */
    private final View.OnClickListener favoriteListener = new SearchPreImageListener(
            this);

    /**
     * player next button listener
     */
    private final View.OnClickListener moreListener = new SearchNextImageListener(
            this);

    /**
     * search item click listener
     */
    private final AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prevent the screen from turning off
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The order matters. The layout must be set before views are looked up, and the keyword
        // must be read before initViews puts it in the edit box. The player must exist before
        // initData, which may call refreshResults and that updates the player.
        setContentLayout();
        context = this;
        keyword = getIntent().getStringExtra("searchKeyWord");
        initViews();
        initListView();
        initRadioPlayer();

        registerSearchReceiver();

        initData();
    }

    /**
     * when configuration change
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        DMLog.logDebug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // The layout is not reloaded here. The panel only switches its own layout for the new
        // orientation and redraws the radio state, so the list and its adapter are kept.
        radioPlayer.switchLayout(newConfig.orientation);
        radioPlayer.updateRadioState();
    }

    /**
     * initiate content layout
     */
    private void setContentLayout() {
        // The day layout is used in daytime and the dusk variant at any other time.
        if (DMApplication.isDaytime()) {
            setContentView(R.layout.daldatec_list);
        } else {
            setContentView(R.layout.daldatec_list_n);
        }
    }

    /**
     * initialize common views
     */
    @Override
    protected void initViews() {
        super.initViews();

        // The screen opens in the loading state, with the search button hidden and the progress
        // bar shown. showLoading(false) swaps them back.
        searchImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        EditText etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setVisibility(View.VISIBLE);
        // The edit box starts with the intent's keyword, and the Selection call puts the cursor
        // after its last character.
        etSearch.setText(keyword);
        etSearch.setOnEditorActionListener(editorActionListener);
        etSearch.setHint(R.string.hint_broadcast);
        Selection.setSelection(etSearch.getText(), etSearch.length());
        searchImage.setOnClickListener(new SearchButtonClickListener(this,
                etSearch));
    }

    /**
     * start to search radio with keyword
     */
    final void startSearch() {
        // The list is hidden and loading shown before the worker thread starts. The receiver's
        // search branch later hides loading and rebuilds the list.
        listView.setVisibility(View.GONE);
        showLoading(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() returns null when no view has focus; then no keyboard is hidden.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // search
        Thread t = new Thread(new SearchRadioTask(this));
        // Each call starts a separate plain thread, so repeated searches run on separate threads.
        t.start();
    }

    /**
     * initialize List
     */
    private void initListView() {
        // initialize loading views
        initLoadingViews();
        // initialize list view
        listView = (ListView) findViewById(R.id.ximalaya_list);
    }

    /**
     * initialize player
     */
    private void initRadioPlayer() {
        // The panel gets the play handler plus the SearchPreImageListener and
        // SearchNextImageListener instances held in favoriteListener and moreListener.
        radioPlayer = new PlayPanel(this, itemPlayListener,
                favoriteListener, moreListener);
    }

    /**
     * initiate radio data
     */
    private void initData() {
        DMLog.logDebug("initData...");
        // resultItems is created only here, so refreshResults and updatePlayingState depend on
        // initData having run.
        resultItems = new ArrayList<Map<String, Object>>();
        CustomRadioList radioList = CustomRadioList.getInstance();
        // search keyword for radio
        int count = radioList.getSearchResultCount(keyword);
        // For example, a count of 3 lists the three stored results at once. A count of 0 leaves
        // the loading view up.
        if (count > 0) {
            showLoading(false);
            refreshResults();
        } else {
            showLoading(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered once and cleared.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // This clears the shared set of URIs whose images have faded in and stops the image loader
        // if one exists. The player is then released before the base class is destroyed.
        MediaItemHolder.FadeInImageListener.displayedUris.clear();
        if (ImageLoaderHolder.getImageLoader() != null)
            ImageLoaderHolder.getImageLoader().stop();
        radioPlayer.release();
        super.onDestroy();
    }

    /**
     * register search receiver
     */
    private void registerSearchReceiver() {
        receiver = new BroadcastListReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.daldatec.radio.list");
        filter.addAction("talletia.com.cn.driverMode.daldatec.radio.favorites");
        filter.addAction("talletia.com.cn.drivermode.music.playStateChange");
        filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
        filter.addAction("talletia.com.cn.driverMode.daldatec.radio.search");
        // The music play state action is included so that the panel and the playing flags follow
        // playback changes.
        registerReceiver(receiver, filter);
    }

    /**
     * update play state
     */
    private void updatePlayingState() {
        CustomRadioList radioList = CustomRadioList.getInstance();
        // Only the isPlaying flag of the existing items is rewritten, and the adapter is notified;
        // titles and favorites stay as they were. For example, with 4 items and current index 2,
        // item 2 becomes true and items 0, 1 and 3 become false. With no items nothing changes and
        // no notification is sent.
        int count = resultItems.size();
        if (count > 0) {
            int currentIndex = radioList.getCurrentRadioIndex();
            for (int i = 0; i < count; i++) {
                if (i == currentIndex) {
                    resultItems.get(i).put("isPlaying", true);
                } else {
                    resultItems.get(i).put("isPlaying", false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * refresh results
     */
    private void refreshResults() {
        CustomRadioList radioList = CustomRadioList.getInstance();
        // search keyword for radio
        int count = radioList.getSearchResultCount(keyword);
        DMLog.logDebug("count:" + count);
        // construct items
        resultItems.clear();
        int currentIndex = radioList.getCurrentRadioIndex();

        for (int i = 0; i < count; i++) {
            Map<String, Object> item = buildResultItem(radioList, currentIndex, i);
            resultItems.add(item);
        }

        listView.setVisibility(View.VISIBLE);

        DMLog.logDebug("adapter == null:" + (adapter == null));

        // The adapter and the item click listener are set up on the first refresh only. Later
        // refreshes just notify the existing adapter.
        if (adapter == null) {
            adapter = new FavoriteToggleAdapter(context, resultItems);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The panel is redrawn after every rebuild, so its state matches the new rows.
        radioPlayer.updateRadioState();
    }

    /**
     * Builds one row map for index i from the radio list, holding title, info, icon and favorite
     * flag. isPlaying is true only when i equals the current radio index; for example, i = 1 with
     * current index 1 gives true.
     */
    private Map<String, Object> buildResultItem(CustomRadioList radioList, int currentIndex, int i) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("title", radioList.getRadioTitle(i));
        item.put("info", radioList.getRadioInfo(i));
        item.put("icon", radioList.getRadioImage(i));
        item.put("favorite", radioList.isFavoriteAt(i));
        if (i == currentIndex) {
            item.put("isPlaying", true);
        } else {
            item.put("isPlaying", false);
        }
        return item;
    }

    /**
     * Broadcast receiver
     */
    protected class BroadcastListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            DMLog.logDebug("onReceive action: " + action);
            // A favorites change rebuilds the whole list, so every row's favorite flag is read
            // again.
            if (action.equals("talletia.com.cn.driverMode.daldatec.radio.favorites")) {
                refreshResults();
            } else if ("talletia.com.cn.driverMode.daldatec.Cancelled".equals(action)) {
                DMLog.logDebug("onReceive action: " + action);
                finish();
            } else if (action.equals("talletia.com.cn.drivermode.music.playStateChange")) {
                radioPlayer.updateRadioState();
                updatePlayingState();
            } else if (action.equals("talletia.com.cn.driverMode.daldatec.radio.search")) {
                showLoading(false);
                refreshResults();
            }
        }
    }
}
