/*
 * Shows a radio page where each province from a string-array resource is one group of an
 * expandable list, together with a search box, a media panel and a radio broadcast receiver.
 * Groups start empty. queryProvince either asks StationRepository to fetch a province and shows a
 * wait dialog, or schedules a delayed task. Rows reach a group only through loadProvinceStations,
 * always at currentGroupPosition. provinceNames and groupItems are index-aligned and shared with
 * ProvinceListAdapter. A search stores the keyword in RadioController and opens
 * BroadcastSearchActivity.
 */
package zte.com.cn.driverMode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.controller.radio.RadioController;
import zte.com.cn.driverMode.controller.radio.StationRepository;
import zte.com.cn.driverMode.media.MediaPanel;
import zte.com.cn.driverMode.media.ResultCache;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.ServiceHelper;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.ui.DMNoticeDialog;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.MediaPlayerManager;

public class BroadcastProvinceActivity extends DMBaseActivity {
   MediaPanel player;
   ExpandableListView expandableList;
   private Context context;
   private ProvinceListAdapter adapter;
   private TipsView tipsView;
   /**
    * One child list per province, in the same order as provinceNames. Each group is an empty list
    * until loadProvinceStations replaces the one at currentGroupPosition.
    */
   private List<List<Map<String, Object>>> groupItems;
   List<String> provinceNames = null;
   /**
    * Package-private so the receiver and listeners can read it; every per-group operation in this
    * class uses it as the index.
    */
   int currentGroupPosition = 0;
   private BroadcastReceiver favoritesReceiver;
   private final TextView.OnEditorActionListener searchActionListener = new ProvinceSearchEditorListener(this);
   private final View.OnClickListener playClickListener = new ProvincePlayClickListener(this);
   private final View.OnClickListener nextClickListener = new ProvinceNextClickListener(this);
   private final View.OnClickListener moreClickListener = new ProvinceMoreClickListener(this);
   private final ExpandableListView.OnGroupExpandListener groupExpandListener = new ProvinceGroupExpandListener(this);
   private final ExpandableListView.OnGroupClickListener groupClickListener = new ProvinceGroupClickListener(this);
   private final ExpandableListView.OnChildClickListener childClickListener = new ProvinceChildClickListener(this);

   /**
    * Static bridge for the receiver to reach the private radio list handler.
    */
   static void access$4000(BroadcastProvinceActivity activity, Intent intent) {
      activity.handleRadioListIntent(intent);
   }

   /**
    * Static bridge for the search listeners to reach the private performSearch.
    */
   static void access$4100(BroadcastProvinceActivity activity, String search) {
      activity.performSearch(search);
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.getWindow().addFlags(128);
      this.setContentLayout();
      this.context = this;
      this.initSearchBar();
      // The panel and the list view must exist before initProvinces, because refreshAdapter uses
      // both.
      this.initPlayer();
      this.registerFavoritesReceiver();
      this.initListView();
      this.initProvinces();
   }

   /**
    * Back simply finishes this page.
    */
   public void onBackPressed() {
      Log.d("DMBaseActivity", "onBackPressed..");
      this.finish();
   }

   protected void onDestroy() {
      if(this.favoritesReceiver != null) {
         this.unregisterReceiver(this.favoritesReceiver);
         this.favoritesReceiver = null;
      }
      
      //清除播放历史信息
      ResultCache.PlaybackHistory.clear();
      if( MediaPlayerManager.getPlayer() != null )
          MediaPlayerManager.getPlayer().stop();

      super.onDestroy();
      // The panel is released after the base class teardown.
      this.player.release();
   }

   public void onConfigurationChanged(Configuration newConfig) {
      Logger.debug("onConfigurationChanged");
      super.onConfigurationChanged(newConfig);
      this.updateTips(newConfig.orientation);
      this.player.updateOrientation(newConfig.orientation);
      this.player.refresh();
   }

   private void setContentLayout() {
      if(DMApplication.isDaytime()) {
         this.setContentView(R.layout.daldatec_expandable_list);
      } else {
         this.setContentView(R.layout.daldatec_expandable_list_n);
      }

   }

   private void initSearchBar() {
      BackTitleBar titleBar = (BackTitleBar)this.findViewById(R.id.backbar);
      titleBar.setOnClickListener(new ProvinceBackClickListener(this));
      EditText search = (EditText)this.findViewById(R.id.et_search);
      search.setVisibility(0);
      search.setOnEditorActionListener(this.searchActionListener);
      search.setHint(R.string.hint_broadcast);
      ImageView btnSearch = (ImageView)this.findViewById(R.id.searchImg);
      btnSearch.setVisibility(0);
      btnSearch.setImageResource(R.drawable.search_selector);
      // The button listener is given the search field so it can read its text itself.
      btnSearch.setOnClickListener(new ProvinceSearchButtonListener(this, search));
   }

   /**
    * The keyboard is hidden only when some view has focus. A null or empty keyword does nothing
    * more. Otherwise the keyword is stored in RadioController and also passed to the search page
    * as an extra.
    */
   private void performSearch(String searchKeyWord) {
      if(this.getCurrentFocus() != null) {
         ((InputMethodManager)this.getSystemService("input_method")).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 2);
      }
      if(searchKeyWord != null && searchKeyWord.length() > 0) {
         RadioController.getInstance().setSearchKeyWord(searchKeyWord);
         Intent i = new Intent(this.context, BroadcastSearchActivity.class);
         i.putExtra("searchKeyWord", searchKeyWord);
         this.startActivity(i);
      }

   }

   private void initPlayer() {
      this.player = new MediaPanel(this, this.playClickListener, this.nextClickListener, this.moreClickListener);
   }

   private void initListView() {
      this.expandableList = (ExpandableListView)this.findViewById(R.id.ximalaya_list);
      this.initTips();
   }

   private void initTips() {
      this.tipsView = (TipsView)this.findViewById(R.id.tips);
      Configuration config = this.context.getResources().getConfiguration();
      this.updateTips(config.orientation);
   }

   private void updateTips(int orientation) {
      String tips = this.getString(R.string.floatingHint_broadcast);
      this.tipsView.showHelpTipsForOrientation(orientation, tips);
   }

   private void initProvinces() {
      // The order of this resource array fixes the group index of each province.
      String[] provinces = this.context.getResources().getStringArray(R.array.daldatec_broadcast_province);
      this.provinceNames = new ArrayList();

      for(int i = 0; i < provinces.length; ++i) {
         this.provinceNames.add(provinces[i]);
      }

      int count = this.provinceNames.size();
      this.groupItems = new ArrayList();

      // One empty group per province keeps groupItems the same size as provinceNames, so index
      // lookups by currentGroupPosition stay in range.
      for(int i = 0; i < count; ++i) {
         this.addProvinceGroup();
      }

      this.refreshAdapter();
   }

   private void addProvinceGroup() {
      ArrayList group = new ArrayList();
      this.groupItems.add(group);
   }

   /**
    * The first call builds the adapter and attaches the child, group-click and group-expand
    * listeners. Later calls only notify. Every call reselects the current group and refreshes the
    * panel.
    */
   final void refreshAdapter() {
      Logger.debug("adapter == null:" + (this.adapter == null) + " currentGroupPosition:" + this.currentGroupPosition);
      if(this.adapter == null) {
         this.adapter = new ProvinceListAdapter(this.context, this.provinceNames, this.groupItems);
         this.expandableList.setAdapter(this.adapter);
         this.expandableList.setOnChildClickListener(this.childClickListener);
         this.expandableList.setOnGroupClickListener(this.groupClickListener);
         this.expandableList.setOnGroupExpandListener(this.groupExpandListener);
      } else {
         this.adapter.notifyDataSetChanged();
      }

      this.expandableList.setSelectedGroup(this.currentGroupPosition);
      this.player.refresh();
   }

   /**
    * With no cached stations, a fetch is requested and a wait dialog is shown; the group stays
    * empty until a radio list broadcast for this province loads it. With cached stations, a query
    * task is posted after 500 ms instead.
    */
   final void queryProvince(String name) {
      StationRepository stationRepository = StationRepository.getInstance();
      int count = stationRepository.getStationCount(name);
      Logger.debug(name + " count: " + count);
      if(count == 0) {
         stationRepository.requestStations(name);
         this.showOnlineQueryDialog();
      } else {
         this.expandableList.postDelayed(new ProvinceQueryRunnable(this, name), 500L);
      }

   }

   /**
    * Opens the notice dialog in its wait state; it is started through the stored context with
    * explicit flags.
    */
   public void showOnlineQueryDialog() {
      Logger.debug("showOnlineQueryDialog");
      Intent it = new Intent(this.context, DMNoticeDialog.class);
      it.putExtra("STATE", "WaitView");
      it.setFlags(1879048192);
      this.context.startActivity(it);
   }

   /**
    * All four actions go to one receiver, which is unregistered in onDestroy.
    */
   private void registerFavoritesReceiver() {
      this.favoritesReceiver = new BroadcastProvinceActivity$FavoritesReceiver(this);
      IntentFilter filter = new IntentFilter();
      filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
      filter.addAction("talletia.com.cn.drivermode.music.playStateChange");
      filter.addAction("talletia.com.cn.driverMode.daldatec.radio.list");
      filter.addAction("talletia.com.cn.driverMode.daldatec.radio.favorites");
      this.registerReceiver(this.favoritesReceiver, filter);
   }

   /**
    * Broadcasts for any province other than the current group's are ignored. If the repository
    * still reports zero stations, a refresh is retried after 2000 ms. Example: the current group's
    * province has 12 stations, so its group is rebuilt with 12 rows.
    */
   private void handleRadioListIntent(Intent intent) {
      String provinceName = intent.getStringExtra("province");
      String curProvinceName = this.provinceNames.get(this.currentGroupPosition);
      if(provinceName.equals(curProvinceName)) {
         int provinceCount = StationRepository.getInstance().getStationCount(provinceName);
         if(provinceCount == 0) {
            this.expandableList.postDelayed(new ProvinceDelayedRefreshTask(this, provinceName), 2000L);
         } else {
            // Sent only once stations exist, before the group is loaded.
            ServiceHelper.sendBroadcast(this.context, "talletia.com.cn.drivermode.dismissSearchDialog");
            this.loadProvinceStations(provinceName);
            this.refreshAdapter();
         }
      }

   }

   /**
    * Only the current group's flags are rewritten; rows in other groups keep their earlier
    * isPlaying values.
    */
   final void refreshPlayingState() {
      String curProvince = this.provinceNames.get(this.currentGroupPosition);
      StationRepository stationRepository = StationRepository.getInstance();
      int count = this.groupItems.get(this.currentGroupPosition).size();
      int playingIndex = stationRepository.getPlayingIndex(curProvince);

      for(int i = 0; i < count; ++i) {
         if(i == playingIndex) {
            this.groupItems.get(this.currentGroupPosition).get(i).put("isPlaying", true);
         } else {
            this.groupItems.get(this.currentGroupPosition).get(i).put("isPlaying", false);
         }
      }

      this.adapter.notifyDataSetChanged();
   }

   /**
    * The rows are always placed at currentGroupPosition whatever name is passed, so callers must
    * pass the current group's province, as the receiver and handleRadioListIntent do.
    */
   final void loadProvinceStations(String provinceName) {
      StationRepository stationRepository = StationRepository.getInstance();
      int count = stationRepository.getStationCount(provinceName);
      Logger.debug("count:" + count);
      // The old list is emptied before it is swapped out below.
      this.groupItems.get(this.currentGroupPosition).clear();
      List items = new ArrayList();
      int playingIndex = stationRepository.getPlayingIndex(provinceName);

      for(int i = 0; i < count; ++i) {
         Map map = this.buildItem(provinceName, stationRepository, playingIndex, i);
         items.add(map);
      }

      // replace the current group's children instead of inserting an extra group
      if(this.groupItems.size() > this.currentGroupPosition) {
         // The remove followed by the add keeps the number of groups unchanged. Example: with 30
         // groups and position 5, the list still has 30 groups afterwards, with new rows at index
         // 5.
         this.groupItems.remove(this.currentGroupPosition);
      }

      this.groupItems.add(this.currentGroupPosition, items);
   }

   /**
    * Builds a row with the keys title, info, icon, favorite and isPlaying; isPlaying is true only
    * when providerIdx equals playingIndex.
    */
   private Map<String, Object> buildItem(String provinceName, StationRepository staRepo, int playingIndex, int providerIdx) {
      HashMap map = new HashMap();
      map.put("title", staRepo.getTitle(provinceName, providerIdx));
      map.put("info", staRepo.getInfo(provinceName, providerIdx));
      map.put("icon", staRepo.getIcon(provinceName, providerIdx));
      map.put("favorite", staRepo.getFavorite(provinceName, providerIdx));
      if(providerIdx == playingIndex) {
         map.put("isPlaying", true);
      } else {
         map.put("isPlaying", false);
      }

      return map;
   }
}
