/*
 * Shows two radio groups in an expandable list above a PlayPanel: favourites from
 * FavoriteRadioManager and the local province's stations from LocalRadioController. loadRadioItems
 * fills favoriteChildData from the favourites manager, and loadFavoriteItems fills
 * favoriteGroupData from the local province. Both lists and the group titles go to one
 * FavoriteExpandableAdapter, which notifyAdapter creates once. A receiver reloads favourites,
 * re-flags the playing rows, retries the local station query or closes the screen. RadioManager's
 * user-paused flag is set true in onCreate and false in onDestroy.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.component.TipsView;
import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.controller.audio.FavoriteRadioManager;
import zte.com.cn.driver.mode.controller.audio.LocalRadioController;
import zte.com.cn.driver.mode.media.MediaItemHolder;
import zte.com.cn.driver.mode.media.PlayPanel;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ImageLoaderHolder;
import zte.com.cn.driver.mode.utils.ThemeProvider;
import zte.com.cn.driverMode.R;

/**
 * broadcast activity
 */
public class RadioActivity extends DMBaseActivity {

    /**
     * Static, so the floating hint appears only for the first instance in the process.
     */
    private static boolean sFirstTipShown = true;
    private ExpandableListView groupListView;
    PlayPanel player;
    Context context;
    private BroadcastReceiver eventReceiver;
    private FavoriteExpandableAdapter radioAdapter;
    private List<Map<String, Object>> favoriteChildData;
    private List<Map<String, Object>> favoriteGroupData;
    private List<String> groupTitles = null;
    /**
     * The three panel listeners are handed to PlayPanel in this field order in onCreate.
     */
    private final View.OnClickListener backClickListener = new RadioPlayListener(this);
    private final View.OnClickListener searchClickListener = new RadioPrevListener(this);
    private final View.OnClickListener playerClickListener = new RadioNextImageListener(this);
    private final ExpandableListView.OnChildClickListener childClickListener = new RadioChildClickListener(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs before every findViewById below, so the applied layout must contain the backbar,
        // searchImg, floatTipsView and ximalaya_list views.
        ThemeProvider.getTheme().applyLayout(this);
        context = this;
        initTitleBar();
        player = new PlayPanel(this, backClickListener, searchClickListener, playerClickListener);
        groupListView = (ExpandableListView) findViewById(R.id.ximalaya_list);
        showFloatingTips();
        initData();
        registerEventReceiver();
        RadioManager.getInstance().setUserPaused(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DMLog.logDebug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        player.switchLayout(newConfig.orientation);
        player.updateRadioState();
    }

    private void initTitleBar() {
        BackTitleBar backBar = (BackTitleBar) findViewById(R.id.backbar);
        backBar.setText(R.string.broadcast_title);
        backBar.setOnClickListener(new RadioBackListener(this));
        ImageView moreBtn = (ImageView) findViewById(R.id.searchImg);
        moreBtn.setVisibility(View.VISIBLE);
        moreBtn.setImageResource(DMApplication.isDaytime() ? R.drawable.media_more : R.drawable.media_more_n);
        moreBtn.setOnClickListener(new RadioProvinceListener(this));
    }

    private void showFloatingTips() {
        if (sFirstTipShown) {
            sFirstTipShown = false;
            TipsView tips = (TipsView) findViewById(R.id.floatTipsView);
            tips.showTipsForOrientation(getResources().getConfiguration().orientation, getString(R.string.floatingHint_broadcast));
        }
    }

    private void initData() {
        // Title order fixes the group indices expanded below: index 0 is the broadcast_favorite
        // title and index 1 the broadcast_location title.
        groupTitles = new ArrayList<String>();
        groupTitles.add(getString(R.string.broadcast_favorite));
        groupTitles.add(getString(R.string.broadcast_location));
        favoriteGroupData = new ArrayList<Map<String, Object>>();
        loadRadioItems();
        // Local stations are loaded only when the local province already has some; otherwise
        // favoriteGroupData stays empty until a radio-list broadcast for that province fills it.
        if (LocalRadioController.getInstance().getProvinceCount(RadioManager.getInstance().getLocalProvince()) > 0) {
            loadFavoriteItems();
        }
        notifyAdapter();
        // The groups are expanded only after notifyAdapter has attached the adapter, and both
        // indices rely on the two titles added above.
        groupListView.expandGroup(0);
        groupListView.expandGroup(1);
    }

    @Override
    protected void onDestroy() {
        RadioManager.getInstance().setUserPaused(false);
        if (eventReceiver != null) {
            unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
        MediaItemHolder.FadeInImageListener.displayedUris.clear();
        if (ImageLoaderHolder.getImageLoader() != null) {
            ImageLoaderHolder.getImageLoader().stop();
        }
        player.release();
        super.onDestroy();
    }

    private void registerEventReceiver() {
        eventReceiver = new FavoritesReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.daldatec.radio.favorites");
        filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
        filter.addAction("talletia.com.cn.drivermode.music.playStateChange");
        filter.addAction("talletia.com.cn.driverMode.daldatec.radio.list");
        registerReceiver(eventReceiver, filter);
    }

    private void handleRadioListIntent(Intent intent) {
        String province = intent.getStringExtra("province");
        String localProvince = RadioManager.getInstance().getLocalProvince();
        LocalRadioController localRadio = LocalRadioController.getInstance();
        // The count checked is the local province's, whichever province the broadcast names.
        int count = localRadio.getProvinceCount(localProvince);
        if (count == 0) {
            // The list is still empty: ask for it again a bit later.
            groupListView.postDelayed(new DelayedRadioInit(), 2000);
        } else {
            // A list broadcast for any other province is ignored here.
            if (province.equals(localProvince)) {
                loadFavoriteItems();
                notifyAdapter();
            }
        }
    }

    private void refreshFavorites() {
        // The manager refreshes its data first; the follow-up task is posted so it runs on the UI
        // thread after this receiver returns.
        FavoriteRadioManager.getInstance().refreshFavorites();
        groupListView.post(new RadioInitTask(this));
    }

    private void updatePlayingState() {
        String localProvince = RadioManager.getInstance().getLocalProvince();
        LocalRadioController localRadio = LocalRadioController.getInstance();
        // Rows are only re-flagged, not rebuilt, so the row counts stay as last loaded; an index
        // that matches no row, such as -1, leaves every row false.
        int count = favoriteGroupData.size();
        int curPlayIndex = localRadio.getCurrentIndex(localProvince);
        for (int i = 0; i < count; i++) {
            boolean isPlaying = (i == curPlayIndex);
            Map<String, Object> item = favoriteGroupData.get(i);
            item.put("isPlaying", isPlaying);
        }
        FavoriteRadioManager favoriteManager = FavoriteRadioManager.getInstance();
        // The favourites list uses the favourites manager's own current index, separate from the
        // local one. Example: with favourite index 1 and three favourites, only row 1 is flagged.
        curPlayIndex = favoriteManager.getCurrentIndex();
        for (int i = 0; i < favoriteChildData.size(); i++) {
            boolean isPlaying = (i == curPlayIndex);
            Map<String, Object> item = favoriteChildData.get(i);
            item.put("isPlaying", isPlaying);
        }
        radioAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds favoriteGroupData from the local province's stations, then starts playback if
     * RadioManager has no current item.
     */
    final void loadFavoriteItems() {
        String localProvince = RadioManager.getInstance().getLocalProvince();
        LocalRadioController localRadio = LocalRadioController.getInstance();
        int count = localRadio.getProvinceCount(localProvince);
        DMLog.logDebug("count:" + count);
        // Cleared in place because the adapter holds this same list object.
        favoriteGroupData.clear();
        int curPlayIndex = localRadio.getCurrentIndex(localProvince);
        for (int i = 0; i < count; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", localRadio.getRadioTitle(localProvince, i));
            item.put("info", localRadio.getRadioInfo(localProvince, i));
            item.put("icon", localRadio.getRadioImage(localProvince, i));
            item.put("favorite", localRadio.isFavorite(localProvince, i));
            boolean isPlaying = (i == curPlayIndex);
            item.put("isPlaying", isPlaying);
            favoriteGroupData.add(item);
        }
        // Nothing selected yet: start with the first favorite, else the first local station.
        if (RadioManager.getInstance().getCurrentMusic() == null) {
            FavoriteRadioManager favoriteManager = FavoriteRadioManager.getInstance();
            int count1 = favoriteManager.getChannelCount();
            // Example: with no current item, 3 favourites start favourite 0; with 0 favourites and
            // 5 local stations, the list type is set to 1 and local station 0 plays; with neither,
            // nothing starts.
            if (count1 > 0) {
                favoriteManager.playFavoriteAt(0);
            } else {
                if (count > 0) {
                    RadioManager.getInstance().setListType(1);
                    localRadio.playRadio(localProvince, 0);
                }
            }
        }
    }

    final void loadRadioItems() {
        FavoriteRadioManager favoriteManager = FavoriteRadioManager.getInstance();
        int count = favoriteManager.getChannelCount();
        // Created only on the first call, so the instance handed to the adapter stays the same
        // across reloads.
        if (favoriteChildData == null) {
            favoriteChildData = new ArrayList<Map<String, Object>>();
        }
        favoriteChildData.clear();
        // Read once before the loop, so every row is compared against the same index.
        int curPlayIndex = favoriteManager.getCurrentIndex();
        for (int i = 0; i < count; i++) {
            Map<String, Object> item = buildChildItem(curPlayIndex, i);
            favoriteChildData.add(item);
        }
    }

    private Map<String, Object> buildChildItem(int curIndex, int i) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("title", FavoriteRadioManager.getInstance().getRadioTitle(i));
        item.put("info", FavoriteRadioManager.getInstance().getRadioInfo(i));
        item.put("icon", FavoriteRadioManager.getInstance().getRadioImage(i));
        item.put("favorite", FavoriteRadioManager.getInstance().isFavoriteAt(i));
        boolean isPlaying = (i == curIndex);
        item.put("isPlaying", isPlaying);
        return item;
    }

    /**
     * Needs loadRadioItems to have run, because the adapter is built from favoriteChildData. Every
     * call, new adapter or not, also redraws the panel's radio state.
     */
    final void notifyAdapter() {
        DMLog.logDebug("adapter == null:" + (radioAdapter == null));
        if (radioAdapter == null) {
            radioAdapter = new FavoriteExpandableAdapter(context, groupTitles, favoriteChildData, favoriteGroupData);
            groupListView.setAdapter(radioAdapter);
            groupListView.setOnChildClickListener(childClickListener);
        } else {
            radioAdapter.notifyDataSetChanged();
        }
        player.updateRadioState();
    }

    /**
     * Re-requests the local province's station list; if the reply again reaches
     * handleRadioListIntent with zero stations, another request is scheduled 2000 ms later.
     */
    private static class DelayedRadioInit implements Runnable {
        @Override
        public void run() {
            RadioManager.getInstance().requestLocalProvinceRadioList();
        }
    }

    /**
     * Receives the four actions registered in registerEventReceiver, on the main thread, until
     * onDestroy unregisters it.
     */
    protected class FavoritesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DMLog.logDebug("onReceive action: " + action);
            if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.radio.favorites")) {
                refreshFavorites();
            } else if ("talletia.com.cn.driverMode.daldatec.Cancelled".equals(action)) {
                DMLog.logDebug("onReceive action: " + action);
                finish();
            } else if ("talletia.com.cn.drivermode.music.playStateChange".equals(action)) {
                // The panel redraws first, then the rows are re-flagged without reloading their
                // data.
                player.updateRadioState();
                updatePlayingState();
            } else if (action.equals("talletia.com.cn.driverMode.daldatec.radio.list")) {
                handleRadioListIntent(intent);
            }
        }
    }
}
