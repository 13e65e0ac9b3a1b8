/*
 * Lists provinces from a string array as the groups of an expandable list and loads one province's
 * radio stations at a time as its children, with a search bar and a PlayPanel. provinceNames and
 * provinceChildData are index-aligned, and currentGroupPosition selects the province that loading,
 * re-flagging and refreshing act on. When a province has no cached stations, checkProvinceData
 * queries it and shows a waiting dialog. The radio-list broadcast then loads the stations, or
 * schedules another query after 2000 ms while the count is still zero. A search keyword goes to
 * CustomRadioList and RadioSearchActivity.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.controller.audio.CustomRadioList;
import zte.com.cn.driver.mode.controller.audio.LocalRadioController;
import zte.com.cn.driver.mode.media.MediaItemHolder;
import zte.com.cn.driver.mode.media.PlayPanel;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.ui.dialog.WaitViewDlg;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ImageLoaderHolder;
import zte.com.cn.driver.mode.utils.ThemeProvider;
import zte.com.cn.driverMode.R;

/**
 * broadcast activity
 */
public class RadioProvinceActivity extends DMBaseActivity {
    ExpandableListView provinceListView;
    PlayPanel player;
    List<String> provinceNames = null;
    /**
     * Index into provinceNames and provinceChildData of the province the list currently works on;
     * it starts at 0.
     */
    int currentGroupPosition = 0;
    private BroadcastReceiver eventReceiver;
    /**
     * Holds one child list per province, and loadProvinceItems replaces entries whole; the adapter
     * holds this outer list.
     */
    private List<List<Map<String, Object>>> provinceChildData;
    private TrackExpandableAdapter provinceAdapter;
    private Context context;
    private final TextView.OnEditorActionListener searchEditorListener = new ProvinceEditorActionListener(this);
    private final View.OnClickListener backClickListener = new ProvincePlayClickListener(this);
    private final View.OnClickListener playerClickListener = new ProvincePreImageListener(this);
    private final View.OnClickListener searchClickListener = new ProvinceNextImageListener(this);
    private final ExpandableListView.OnGroupExpandListener groupExpandListener = new ProvinceGroupExpandListener(this);
    private final ExpandableListView.OnGroupClickListener groupClickListener = new ProvinceGroupClickListener(this);
    private final ExpandableListView.OnChildClickListener childClickListener = new ProvinceChildClickListener(this);

    /** Lets the search listeners start a search. */
    static void requestSearch(RadioProvinceActivity activity, String keyword) {
        activity.startSearch(keyword);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ThemeProvider.getTheme().applyLayout(this);
        context = this;
        initSearchBar();
        // The panel listeners are handed to PlayPanel in this order.
        player = new PlayPanel(this, backClickListener, playerClickListener, searchClickListener);
        eventReceiver = new FavoritesReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
        filter.addAction("talletia.com.cn.drivermode.music.playStateChange");
        filter.addAction("talletia.com.cn.driverMode.daldatec.radio.list");
        filter.addAction("talletia.com.cn.driverMode.daldatec.radio.favorites");
        // Registered before initProvinces builds the list, and unregistered in onDestroy.
        registerReceiver(eventReceiver, filter);
        provinceListView = (ExpandableListView) findViewById(R.id.ximalaya_list);
        initProvinces();
    }

    @Override
    public void onBackPressed() {
        Log.d("DMBaseActivity", "onBackPressed..");
        // Finishes the activity without calling super.onBackPressed.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (eventReceiver != null) {
            unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
        // displayedUris is a static set that other screens also use; clearing it resets what they
        // find there.
        MediaItemHolder.FadeInImageListener.displayedUris.clear();
        if (ImageLoaderHolder.getImageLoader() != null) {
            ImageLoaderHolder.getImageLoader().stop();
        }
        player.release();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DMLog.logDebug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        player.switchLayout(newConfig.orientation);
        player.updateRadioState();
    }

    private void initSearchBar() {
        BackTitleBar backBar = (BackTitleBar) findViewById(R.id.backbar);
        backBar.setOnClickListener(new ProvinceBackListener(this));
        EditText keyEt = (EditText) findViewById(R.id.et_search);
        keyEt.setVisibility(View.VISIBLE);
        keyEt.setOnEditorActionListener(searchEditorListener);
        keyEt.setHint(R.string.hint_broadcast);
        findViewById(R.id.view_for_hide_edit_input_pad).setVisibility(View.VISIBLE);
        ImageView goBtn = (ImageView) findViewById(R.id.searchImg);
        goBtn.setVisibility(View.VISIBLE);
        goBtn.setImageResource(R.drawable.search_selector);
        // The go-button listener gets the EditText so it can read the typed keyword; the
        // keyboard's editor action goes through searchEditorListener instead.
        goBtn.setOnClickListener(new ProvinceSearchClickListener(this, keyEt));
    }

    final void startSearch(String keyword) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() may return null, in which case no keyboard is hidden before the
        // keyword is checked.
        View focus = getCurrentFocus();
        if (focus != null) {
            im.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // An empty or null keyword only hides the keyboard; no search starts.
        if (keyword != null && keyword.length() > 0) {
            // The search starts on CustomRadioList before RadioSearchActivity opens, and that
            // activity gets the keyword in the searchKeyWord extra.
            CustomRadioList.getInstance().search(keyword);
            Intent searchIntent = new Intent(context, RadioSearchActivity.class);
            searchIntent.putExtra("searchKeyWord", keyword);
            startActivity(searchIntent);
        }
    }

    private void initProvinces() {
        String[] provinces = context.getResources().getStringArray(R.array.daldatec_broadcast_province);
        provinceNames = new ArrayList<String>();
        for (int i = 0; i < provinces.length; i++) {
            provinceNames.add(provinces[i]);
        }
        int count = provinceNames.size();
        provinceChildData = new ArrayList<List<Map<String, Object>>>();
        // One empty child list per province keeps provinceChildData.get(i) valid for every group;
        // for example, 3 names give 3 empty lists.
        for (int i = 0; i < count; i++) {
            List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
            provinceChildData.add(child);
        }
        // The adapter is created with every group empty; stations are added one province at a time
        // later.
        refreshProvinceList();
    }

    final void refreshProvinceList() {
        DMLog.logDebug("adapter == null:" + (provinceAdapter == null) + " currentGroupPosition:" + currentGroupPosition);
        // The adapter and the three list listeners are attached once; later calls only notify the
        // adapter.
        if (provinceAdapter == null) {
            provinceAdapter = new TrackExpandableAdapter(context, provinceNames, provinceChildData);
            provinceListView.setAdapter(provinceAdapter);
            provinceListView.setOnChildClickListener(childClickListener);
            provinceListView.setOnGroupClickListener(groupClickListener);
            provinceListView.setOnGroupExpandListener(groupExpandListener);
        } else {
            provinceAdapter.notifyDataSetChanged();
        }
        // Keeps the current province group selected after each refresh, then redraws the panel
        // state.
        provinceListView.setSelectedGroup(currentGroupPosition);
        player.updateRadioState();
    }

    final void checkProvinceData(String province) {
        LocalRadioController localRadio = LocalRadioController.getInstance();
        int provinceCount = localRadio.getProvinceCount(province);
        DMLog.logDebug(province + " count: " + provinceCount);
        if (provinceCount == 0) {
            // No stations cached yet: query them and show the waiting dialog.
            localRadio.requestProvince(province);
            DMLog.logDebug("showOnlineQueryDialog");
            Intent mIntent = new Intent(context, WaitViewDlg.class);
            // NO_HISTORY drops the dialog from the back stack once it is left, SINGLE_TOP reuses
            // it when it is already on top, and NEW_TASK lets it start in a new task.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } else {
            // Stations are already cached, so ProvinceLoadTask is posted to run on the UI thread
            // 500 ms later.
            provinceListView.postDelayed(new ProvinceLoadTask(this, province), 500);
        }
    }

    private void handleProvinceListIntent(Intent intent) {
        String province = intent.getStringExtra("province");
        String currentProvince = provinceNames.get(currentGroupPosition);
        // List broadcasts for any province other than the current group's are ignored.
        if (province.equals(currentProvince)) {
            LocalRadioController localRadio = LocalRadioController.getInstance();
            int count = localRadio.getProvinceCount(province);
            if (count == 0) {
                // Still empty: the same province is queried again after 2000 ms, and an empty
                // reply to that query reaches this branch again.
                provinceListView.postDelayed(new DelayedProvinceQuery(province), 2000);
            } else {
                // Stations arrived: a broadcast asks the waiting dialog to close before the rows
                // are loaded and shown.
                ServiceUtils.sendBroadcastAction(context, "talletia.com.cn.drivermode.dismissSearchDialog");
                loadProvinceItems(province);
                refreshProvinceList();
            }
        }
    }

    private void updatePlayingState() {
        String curProvince = provinceNames.get(currentGroupPosition);
        LocalRadioController localRadio = LocalRadioController.getInstance();
        // Only the current group is re-flagged; other provinces keep the flags from their last
        // load.
        int count = provinceChildData.get(currentGroupPosition).size();
        int curPlayIndex = localRadio.getCurrentIndex(curProvince);
        for (int i = 0; i < count; i++) {
            boolean isPlaying = (i == curPlayIndex);
            Map<String, Object> item = provinceChildData.get(currentGroupPosition).get(i);
            item.put("isPlaying", isPlaying);
        }
        provinceAdapter.notifyDataSetChanged();
    }

    final void loadProvinceItems(String province) {
        LocalRadioController localRadio = LocalRadioController.getInstance();
        int count = localRadio.getProvinceCount(province);
        DMLog.logDebug("count:" + count);
        // The old list is emptied and then replaced by a new one. Items always go into the slot at
        // currentGroupPosition, whatever province is passed, so callers pass that group's
        // province.
        provinceChildData.get(currentGroupPosition).clear();
        List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
        int curPlayIndex = localRadio.getCurrentIndex(province);
        for (int i = 0; i < count; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", localRadio.getRadioTitle(province, i));
            item.put("info", localRadio.getRadioInfo(province, i));
            item.put("icon", localRadio.getRadioImage(province, i));
            item.put("favorite", localRadio.isFavorite(province, i));
            // Example: current index 4 flags only the fifth row, and an index that matches no row
            // leaves every row false.
            boolean isPlaying = (i == curPlayIndex);
            item.put("isPlaying", isPlaying);
            child.add(item);
        }
        provinceChildData.set(currentGroupPosition, child);
    }

    private static class DelayedProvinceQuery implements Runnable {

        /**
         * Captured when the query is scheduled, so the retry asks for this province even if the
         * current group changes before it runs.
         */
        private final String province;

        public DelayedProvinceQuery(String province) {
            this.province = province;
        }

        @Override
        public void run() {
            LocalRadioController localRadio = LocalRadioController.getInstance();
            localRadio.requestProvince(province);
        }
    }

    /**
     * Handles the four actions registered in onCreate, on the main thread, until onDestroy
     * unregisters it.
     */
    protected class FavoritesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DMLog.logDebug("onReceive action: " + action);
            if ("talletia.com.cn.driverMode.daldatec.Cancelled".equals(action)) {
                DMLog.logDebug("onReceive action: " + action);
                finish();
            } else if ("talletia.com.cn.drivermode.music.playStateChange".equals(action)) {
                player.updateRadioState();
                updatePlayingState();
            } else if (action.equals("talletia.com.cn.driverMode.daldatec.radio.list")) {
                handleProvinceListIntent(intent);
            } else if (action.equals("talletia.com.cn.driverMode.daldatec.radio.favorites")) {
                // A favourites change reloads the current province so each row's favorite flag is
                // read again.
                String province = provinceNames.get(currentGroupPosition);
                loadProvinceItems(province);
                refreshProvinceList();
            }
        }
    }
}
