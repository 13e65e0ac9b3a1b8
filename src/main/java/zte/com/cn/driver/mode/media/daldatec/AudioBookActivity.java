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
import android.widget.ImageView;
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
import zte.com.cn.driverMode.controller.audio.HistoryController;
import zte.com.cn.driverMode.controller.audio.PlaybackManager;
import zte.com.cn.driverMode.media.MediaPanel;
import zte.com.cn.driverMode.media.ResultCache;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.ui.DMConfirmDialog;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.MediaPlayerManager;

/**
 * Audio book home screen: a "random" row, a "history" row, then one row per history book, above a
 * shared playback panel.
 */
public class AudioBookActivity extends DMBaseActivity {
	
	final Runnable updateTask = new UpdateTask(this);

	
	private final View.OnClickListener playClickListener = new PlayClickListener(this);
	private final View.OnClickListener previousClickListener = new PreviousClickListener(this);
	private final View.OnClickListener nextClickListener = new NextClickListener(this);
	private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	
	private BroadcastReceiver helpReceiver;
	private AudioBookActivity$AudioBookReceiver receiver;

	MediaPanel controlPanel;
	private AudioBookListAdapter adapter;
	ListView listView;
	Context context;
	
	List<Map<String, Object>> items;
	private TextView description;
	private TipsView tipsView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("onCreate");

		// The screen stays on while this activity is shown so the panel and list remain visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initLayout();
		// The context field is only set after initLayout, so nothing in initLayout may use it;
		// initViews and initTips need it set first.
		context = this;
		
		initTitleBar();
		// initViews must run before initPlayer and the receivers, because a broadcast or
		// updateList touches listView, items and adapter.
		initViews();
		initPlayer();
		registerReceivers();
		registerHelpReceiver();
		// Marks playback as driven from this screen; onDestroy sets it back to false.
		PlaybackManager.getInstance().setActive(true);
		// The history list is loaded in the background only when it is empty; otherwise onResume
		// builds the rows from the existing history.
		if (HistoryController.getInstance().getCount() < 1) {
			loadDataInBackground();
		}
		
	}
	
	
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.debug("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// With no history the panel is hidden (see loadHistoryList), so orientation changes are
		// ignored until something has been played.
		if (HistoryController.getInstance().getCount() > 0) {
			showTipsHint(newConfig.orientation);
			controlPanel.setOrientation(newConfig.orientation);
			controlPanel.refresh();
		}
	}
    
	private void initLayout(){
		if (DMApplication.isDaytime()) {
			setContentView(R.layout.audiobook);
		} else {
			setContentView(R.layout.audiobook_n);
		}
	}
	
	private void initTitleBar(){
		BackTitleBar titleBar = (BackTitleBar) findViewById(R.id.backbar);
	    titleBar.setOnClickListener(new BackClickListener(this));
		
	    ImageView searchView = (ImageView) findViewById(R.id.searchImg);
	    searchView.setVisibility(View.VISIBLE);
	    searchView.setImageResource(R.drawable.search_selector);
	    searchView.setOnClickListener(new SearchClickListener(this));
	}
	

	private void initViews() {
		description = (TextView) findViewById(R.id.audiobook_description);
		listView = (ListView) findViewById(R.id.ximalaya_list);
		initTips();
		items = new ArrayList<Map<String, Object>>();
		adapter = new AudioBookListAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	private void initTips() {
		tipsView = (TipsView) findViewById(R.id.tips);
		
		showTipsHint(context.getResources().getConfiguration().orientation);	
	}

	/**
	 * Shows the floating help hint laid out for the given orientation value from Configuration.
	 */
	final void showTipsHint(int orientation){
		tipsView.showHelpTipsForOrientation(orientation, getString(R.string.floatingHint_audiobook_track));
	}

	private void loadDataInBackground() {
			new Thread(new LoadDataTask(this)).start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		int count = HistoryController.getInstance().getCount();
		Logger.debug("onResume count:" + count);
		if (count > 0) {
			updateList();
		}
	}
	
	/**
	 * Rebuilds all rows from scratch: the two fixed entries always come first, so history book i
	 * sits at row i + 2.
	 */
	final void updateList() {
		Logger.debug("updateList");
		items.clear();
		addRandomEntry();
		addHistoryEntry();
		loadHistoryList();
		adapter.notifyDataSetChanged();
		if (HistoryController.getInstance().getCount() > 0) {
			// When the player in slot 2 is idle, the first history book starts automatically;
			// otherwise only the panel is redrawn.
			if (PlayerStateManager.getInstance().getState(2) == PlayerState.idleState) {
				HistoryController.getInstance().setCurrentIndex(0);
				HistoryController.getInstance().playHistory();
			}else{
				controlPanel.refresh();
			}
		}
	}
	
	private void addRandomEntry() {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("title", getString(R.string.audiobook_Random));
		items.add(item);
	}
	
	private void addHistoryEntry(){
		Map<String, Object> item;
		item = new HashMap<String, Object>();
		item.put("title", getString(R.string.audiobook_history));
		items.add(item);
	}
	
	/**
	 * Opens a confirm dialog of type 17; NEW_TASK is set because the intent is started through the
	 * stored context.
	 */
	private void showSafeNotification() {
		final String message = context
				.getString(R.string.audiobook_safe_notification);
		Intent intent = new Intent(context, DMConfirmDialog.class);
		intent.putExtra("CONFIRM_TYPE", 17);
		intent.putExtra("TITLE",
				context.getString(R.string.audiobook_safe_notification_title));
		intent.putExtra("TEXT", message);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	
	/**
	 * init player
	 */
	private void initPlayer() {
		 controlPanel = new MediaPanel(this, playClickListener, previousClickListener, nextClickListener);
	}
	
	/**
	 * Appends one row per history book and switches between panel and description: an empty
	 * history hides the panel and shows the notice dialog.
	 */
	private void loadHistoryList() {
		int count = HistoryController.getInstance().getCount();
		Logger.debug("history audiobook count:" + count);
		int playingIndex = HistoryController.getInstance().getPlayingIndex();
		for(int i = 0;i < count;i++){
			Map<String, Object> item;
			item = buildHistoryItem(playingIndex, i);
			items.add(item);
		}
		if(count > 0){
			controlPanel.setOrientation(getResources().getConfiguration().orientation);
			description.setVisibility(View.GONE);
		}
		else{
		        controlPanel.setVisibility(View.GONE);
			description.setVisibility(View.VISIBLE);
			showSafeNotification();
		}	
	}
	
	/**
	 * Builds a history row; "info" is the title of the last track reached in book i, and exactly
	 * one row is marked playing when playingIndex is in range.
	 */
	private Map<String, Object> buildHistoryItem(int playingIndex, int i) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("title", HistoryController.getInstance().getTitle(i));
		int playingTrackIndex = HistoryController.getInstance().getLastTrackIndex(i);
		item.put("info", HistoryController.getInstance().getTrackTitle(i, playingTrackIndex));
		item.put("icon", HistoryController.getInstance().getIcon(i));
		if (playingIndex == i) {
			item.put("isPlaying", true);
		} else {
			item.put("isPlaying", false);
		}
		return item;
	}
	
	/**
	 * Makes sure the selected history book is playing, then opens its track list.
	 */
	final void openHistoryTrackList(){
		int currentIndex = HistoryController.getInstance().getCurrentIndex();
		boolean isPlayingHistory = false;
		boolean isPlayingThisIndexBook = false;
		// State 0 is treated as "history is the current playback source"; if not, the selected
		// book restarts from track 0.
		if (PlaybackManager.getInstance().getState() == 0) {
			isPlayingHistory = true;
		}
		if (HistoryController.getInstance().getPlayingIndex() == currentIndex) {
			isPlayingThisIndexBook = true;
		}

		Logger.info("currentIndex:" + currentIndex);
		Logger.info("isPlayingHistory:" + isPlayingHistory);
		Logger.info("isPlayingThisIndexBook:" + isPlayingThisIndexBook);

		if (isPlayingThisIndexBook) {
			if (!isPlayingHistory) {
				PlaybackManager.getInstance().playTrack(0);
			}

			// Resumes only when the player is not already playing, so an active track is not
			// restarted.
			if (PlayerStateManager.getInstance().getState(2) != PlayerState.playingState) {
				PlaybackManager.getInstance().resume();
			}

		} else {
			HistoryController.getInstance().playHistory();
		}
		Intent intent = new Intent(context, AudioBookHistoryTrackListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if(helpReceiver != null){
			unregisterReceiver(helpReceiver);
			helpReceiver = null;
		}	
		// The shared history cache and the media player are cleared here; a later screen starts
		// with an empty history.
		ResultCache.PlaybackHistory.clear();
		
		if(MediaPlayerManager.getInstance() != null){
			MediaPlayerManager.getInstance().stop();
		}
		
		// controlPanel.destroy and setActive(false) run after super.onDestroy.
		super.onDestroy();
		controlPanel.destroy();
		PlaybackManager.getInstance().setActive(false);
	}
	
	private void registerReceivers() {
		receiver = new AudioBookActivity$AudioBookReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.ximalaya.historyTrackList");
		filter.addAction("talletia.com.cn.drivermode.music.playStateChange");
		filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Marks the row of the current history index as playing, offset by the two fixed rows, and
	 * fills that row with the current track title.
	 */
	protected void refreshPlayingState(){
		final int curPlayingIndex = HistoryController.getInstance().getCurrentIndex();
		Logger.debug("curPlayingIndex:" + curPlayingIndex);
		final int albumsSize = items.size();
		boolean isPlaying = false;
		if (albumsSize > 0){
			for(int i = 0; i < albumsSize; i++){
				// the first two rows are the random and history entries
				if(i == (curPlayingIndex + 2)){
					isPlaying = true;
				}
				else{
					isPlaying = false;
				}
				items.get(i).put("isPlaying", isPlaying);
				if(isPlaying == true){
					items.get(i).put("info", PlaybackManager.getInstance().getCurrentTrackTitle());
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Reattaches the adapter, creating it only when missing, so the existing items list is kept.
	 */
	final void resetAdapter() {
		if (adapter == null) {
			adapter = new AudioBookListAdapter(context, items);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	private void registerHelpReceiver() {
		helpReceiver = new HelpReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.changeHelpView");
		registerReceiver(helpReceiver, filter);
	}
	

}
