/*
 * Shows the radio page as an expandable list of two groups, favorite channels first and stations
 * of the current province second, above a media panel. onCreate sets up the layout, title bar,
 * panel, list and data in a fixed order, then registers the receivers. The channel and city rows
 * are string-keyed maps held in lists shared with ChannelListAdapter, so later reloads clear and
 * refill those same lists and only notify the adapter. After start-up, broadcasts drive updates
 * through the receiver. onDestroy unregisters both receivers, clears playback history and stops
 * the shared player.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.controller.PlaybackController;
import zte.com.cn.driverMode.controller.radio.ChannelRepository;
import zte.com.cn.driverMode.controller.radio.StationRepository;
import zte.com.cn.driverMode.media.MediaPanel;
import zte.com.cn.driverMode.media.ResultCache;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.MediaPlayerManager;

public class BroadcastActivity extends DMBaseActivity   {

    /**
     * Created once, on the first refreshAdapter call, and afterwards only notified.
     */
    private ExpandableListView expandableList;
    private ChannelListAdapter adapter;
    private BroadcastReceiver favoritesReceiver;


    /**
     * Group headers: index 0 is favorites and index 1 is location, matching the two expandGroup
     * calls and the order of row lists passed to the adapter.
     */
    private List<String> groupNames = null;
    private List<Map<String, Object>> channelItems; // 我的电台Channels
    /**
     * Created once in initData and then only cleared and refilled, so the adapter keeps seeing the
     * same list object.
     */
    private List<Map<String, Object>> cityItems;    // 当地电台Stations
    private BroadcastReceiver helpReceiver;
    private TipsView tipsView;

    /**
     * Built in initPlayer, refreshed after every adapter refresh and play-state change, released
     * in onDestroy.
     */
    MediaPanel  player;

    Context  context;

    private final View.OnClickListener playClickListener = new BroadcastPlayClickListener(this);
    private final View.OnClickListener nextClickListener = new BroadcastNextClickListener(this);
    private final View.OnClickListener moreClickListener = new BroadcastMoreClickListener(this);

    private final ExpandableListView.OnChildClickListener childClickListener = new BroadcastChildClickListener(this);

    /**
     * Static bridge that lets other classes of the package reach the private updateTips.
     */
    static void access$3900(BroadcastActivity activity, int orientation) {
        activity.updateTips(orientation);
    }

    /**
     * Bridge used by the favorites receiver to hand radio list broadcasts to the private handler.
     */
    static void access$4000(BroadcastActivity activity, Intent intent) {
        activity.handleRadioListIntent(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // 保持亮屏

        // The layout must be in place before any of the following init steps call findViewById.
        setContentLayout();
        // Assigned before initListView, because initTips reads the configuration through this
        // field.
        context= this;
        initTitleBar();
        // The panel must exist before initData, since initData ends in refreshAdapter, which calls
        // player.refresh.
        initPlayer();
        initListView();
        initData();
        // Receivers are registered only after the lists and adapter exist, so their handlers never
        // find them null.
        registerFavoritesReceiver();
        registerHelpReceiver();
        // Set to false again in onDestroy.
        PlaybackController.getInstance().setRadioPageActive(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // The tips view and panel are laid out again for the new orientation without recreating
        // the list.
        updateTips(newConfig.orientation);
        player.updateOrientation(newConfig.orientation);
        player.refresh();
    }

    private void setContentLayout() {

        // Day and night layouts are swapped as a whole, so both must contain every view id looked
        // up below.
        if (DMApplication.isDaytime()) {
            setContentView(R.layout.daldatec_expandable_list);
        }
        else {
            setContentView(R.layout.daldatec_expandable_list_n);
        }
    }

    private void initTitleBar() {
        BackTitleBar titleBar = (BackTitleBar) findViewById(R.id.backbar);
        titleBar.setText(R.string.broadcast_title);
        titleBar.setOnClickListener(new BroadcastBackClickListener(this));

        ImageView btnMore = (ImageView) findViewById(R.id.searchImg);
        btnMore.setVisibility(View.VISIBLE);
        int imgId = R.drawable.media_more;
        // At night the night variant of the more icon is used.
        if(false == DMApplication.isDaytime()){
            imgId = R.drawable.media_more_n;
        }
        btnMore.setImageResource(imgId);
        btnMore.setOnClickListener(new BroadcastSearchClickListener(this));
    }

    private void initListView() {
        expandableList = (ExpandableListView) findViewById(R.id.ximalaya_list);
        initTips();
    }

    private void initTips() {
        tipsView = (TipsView) findViewById(R.id.tips);
        Configuration config = context.getResources().getConfiguration();
        // The first tip uses the orientation currently in effect.
        updateTips(config.orientation);
    }

    private void updateTips(int orientation) {
        String tips = getString(R.string.floatingHint_broadcast);
        tipsView.showHelpTipsForOrientation(orientation, tips);
    }

    /**
     * Channels are always loaded. Stations are loaded only if the repository already holds some
     * for the current province. Example: with a count of 0, the location group stays empty until a
     * radio list broadcast arrives and handleRadioListIntent fills it.
     */
    private void initData() {
        groupNames = new ArrayList<String>();
        groupNames.add(getString(R.string.broadcast_favorite));
        groupNames.add(getString(R.string.broadcast_location));

        cityItems = new ArrayList<Map<String, Object>>();

        loadChannels();

        String provinceName = PlaybackController.getInstance().getCurrentProvince();
        int count = StationRepository.getInstance().getStationCount(provinceName);
        if(count > 0){
            // Besides filling cityItems, this may start playback when nothing is playing.
            loadFavorites();
        }

        refreshAdapter();
        // expandGroup needs an adapter, so refreshAdapter must run first.
        expandableList.expandGroup(0);
        expandableList.expandGroup(1);
    }

    private void initPlayer() {
        player = new MediaPanel(this, playClickListener, nextClickListener, moreClickListener);
    }

    @Override
    protected void onDestroy() {
        PlaybackController.getInstance().setRadioPageActive(false);
        if(favoritesReceiver != null){
            unregisterReceiver(favoritesReceiver);
            favoritesReceiver = null;
        }
        if(helpReceiver != null){
            unregisterReceiver(helpReceiver);
            helpReceiver = null;
        }
        //清除播放历史信息
        ResultCache.PlaybackHistory.clear();
        if(MediaPlayerManager.getPlayer() != null)
        MediaPlayerManager.getPlayer().stop();

        super.onDestroy();
        player.release();
    }

    private void registerFavoritesReceiver() {
        favoritesReceiver = new BroadcastActivity$FavoritesReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.daldatec.radio.favorites");
        filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
        filter.addAction("talletia.com.cn.drivermode.music.playStateChange");
        filter.addAction("talletia.com.cn.driverMode.daldatec.radio.list");
        registerReceiver(favoritesReceiver, filter);
    }

    /**
     * If the repository still has no stations for the playing province, a refresh task is retried
     * after 2000 ms. Otherwise the list is rebuilt only when the broadcast's province equals the
     * playing one. Example: playing province A already has stations and the broadcast names B, so
     * nothing changes.
     */
    private void handleRadioListIntent(Intent i){
        String provinceName = i.getStringExtra("province");
        String playProvinceName = PlaybackController.getInstance().getCurrentProvince();
        int provinceCount = StationRepository.getInstance().getStationCount(playProvinceName);
        if(provinceCount == 0){
            expandableList.postDelayed(new BroadcastDelayedRefreshTask(this), 2000);
        }
        else if(provinceName.equals(playProvinceName)){
            loadFavorites();
            refreshAdapter();
        }
    }

    /**
     * Called by the receiver on play-state broadcasts; it updates flags in place instead of
     * rebuilding rows.
     */
    final void onPlayStateChanged(){
        player.refresh();
        refreshPlayingState();
    }

    final void onFavoritesChanged(){
        // The rebuild is posted to the list's message queue instead of being done inside
        // onReceive.
        expandableList.post(new BroadcastRefreshRunnable(this));
    }

    /**
     * Rewrites only the isPlaying flag of the existing rows, so at most one station row and one
     * channel row are marked. If a playing index matches no row, every row in that group is
     * cleared.
     */
    private void refreshPlayingState(){
        String curProvince = PlaybackController.getInstance().getCurrentProvince();
        StationRepository stationRepository = StationRepository.getInstance();
        int count = cityItems.size();
        int playingIndex = stationRepository.getPlayingIndex(curProvince);
        for(int i=0; i < count; i++){
            if(i == playingIndex){
                cityItems.get(i).put("isPlaying", true);
            }
            else {
                cityItems.get(i).put("isPlaying", false);
            }
        }

        // The channel playing index does not depend on the province.
        int channelPlayingIndex = ChannelRepository.getInstance().getPlayingIndex();
        for(int i=0; i < channelItems.size(); i++){
            if(i == channelPlayingIndex){
                channelItems.get(i).put("isPlaying", true);
            }
            else {
                channelItems.get(i).put("isPlaying", false);
            }
        }

        // One notify covers both groups.
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the station rows of the current province; despite the name it fills cityItems. If
     * nothing is playing, it also starts the first channel, or else the first station.
     */
    final void loadFavorites(){

        String curProvince = PlaybackController.getInstance().getCurrentProvince();
        StationRepository staRepo = StationRepository.getInstance();
        int count = StationRepository.getInstance().getStationCount(curProvince);
        Logger.debug("count:" + count);
        // Cleared in place so the adapter's reference stays valid.
        cityItems.clear();
        int playingIndex = staRepo.getPlayingIndex(curProvince);
        for(int i=0; i < count; i++){
            Map<String, Object> map = buildItem(curProvince, staRepo, playingIndex, i);
            cityItems.add(map);
        }
        if (PlaybackController.getInstance().getPlayingMedia() == null){  // 初始没有电台播放时，默认播放首项
            if(ChannelRepository.getInstance().getCount() > 0){     // 先去查找我的频道
                ChannelRepository.getInstance().play(0);
            }
            else if(count > 0){
                // The play source is set before starting a station; the channel branch leaves it
                // as it is.
                PlaybackController.getInstance().setPlaySource(1);
                StationRepository.getInstance().play(curProvince, 0);
            }
        }
    }

    /**
     * Writes the same five keys as loadChannels, so rows in both groups have one shape. A row is
     * marked playing only when its index equals playingIndex.
     */
    private Map<String, Object> buildItem(String provinceName, StationRepository staRepo, int playingIndex, int providerIdx) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", staRepo.getTitle(provinceName, providerIdx));
        map.put("info", staRepo.getInfo(provinceName, providerIdx));
        map.put("icon", staRepo.getIcon(provinceName, providerIdx));
        map.put("favorite", staRepo.getFavorite(provinceName, providerIdx));

        if (providerIdx == playingIndex) {
            map.put("isPlaying", true);
        }
        else {
            map.put("isPlaying", false);
        }
        return  map;
    }

    /**
     * The list is created only on the first call; later calls refill the same object the adapter
     * already holds.
     */
    final void loadChannels(){

        ChannelRepository chanlRepo = ChannelRepository.getInstance();
        int count = chanlRepo.getCount();
        if(channelItems == null) {
            channelItems = new ArrayList<Map<String, Object>>();
        }
        channelItems.clear();

        int playingIndex = chanlRepo.getPlayingIndex();
        for(int i=0; i < count; i++){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", chanlRepo.getTitle(i));
            map.put("info", chanlRepo.getInfo(i));
            map.put("icon", chanlRepo.getIcon(i));
            map.put("favorite", chanlRepo.getFavorite(i));

            if (i == playingIndex) {
                map.put("isPlaying", true);
            }
            else {
                map.put("isPlaying", false);
            }
            channelItems.add(map);
        }
    }

    /**
     * The first call builds the adapter from the three shared lists and attaches the child click
     * listener. Later calls just notify the adapter. Every call refreshes the panel.
     */
    final void refreshAdapter() {

        Logger.debug("adapter == null:" + (adapter == null));
        if (adapter==null) {
            adapter = new ChannelListAdapter(context, groupNames, channelItems, cityItems);
            expandableList.setAdapter(adapter);
            expandableList.setOnChildClickListener(childClickListener);
        } else {
            adapter.notifyDataSetChanged();
        }
        player.refresh();
    }

    /**
     * Listens for the help-view change action; the receiver is unregistered in onDestroy.
     */
    private void registerHelpReceiver(){
        helpReceiver =new BroadcastHelpReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("talletia.com.cn.driverMode.changeHelpView");
        registerReceiver(helpReceiver, intentFilter);
    }

}
