/*
 * Shows an audio book home list: two fixed rows (random and history) followed by one row per book
 * held by AudioBookHistoryController, above a PlayPanel for the current book. onCreate builds the
 * views, then the panel and the broadcast receivers. When the history is empty, it also starts
 * AudioBookLoadTask on a new thread. onResume rebuilds the list whenever books exist. A
 * history-list broadcast posts updateListTask to the list view's thread, a play-state broadcast
 * redraws the panel and the playing marker, and a cancel broadcast closes the screen. mapList is
 * shared with the adapter, so every refresh clears and refills it in place rather than replacing
 * it.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.component.TipsView;
import zte.com.cn.driver.mode.controller.CommandMap;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.audio.AudioBookHistoryController;
import zte.com.cn.driver.mode.controller.audio.AudioBookPlayer;
import zte.com.cn.driver.mode.media.ExpandableChildAdapter;
import zte.com.cn.driver.mode.media.MediaItemHolder;
import zte.com.cn.driver.mode.media.PlayPanel;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.ui.DMConfirmDialog;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class AudioBookActivity extends DMBaseActivity {
	
	/**
	 * AudioBookReceiver posts this through listView.post, so the list update runs on the UI thread
	 * rather than in the broadcast callback.
	 */
	final Runnable updateListTask = new AudioBookUpdateTask(this);

	
	private final View.OnClickListener playClickListener = new AudioBookPlayClickListener(this);
	/**
	 * resetAdapter attaches this same instance again, so row clicks keep working after the adapter
	 * is reattached.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new AudioBookItemClickListener(this);

	
	private BroadcastReceiver helpReceiver;
	/**
	 * Both receivers are kept so onDestroy can unregister them; it sets each to null afterwards so
	 * a second unregister is skipped.
	 */
	private AudioBookReceiver receiver;

	PlayPanel player;
	private BookListAdapter adapter;
	ListView listView;
	Context context;
	
	/**
	 * Each row is a map with "title" and, for book rows, "info", "icon" and "isPlaying". Rows 0
	 * and 1 are headers with only a title, so history book i sits at row i + 2.
	 */
	List<Map<String, Object>> mapList;
	private TextView description;
	private TipsView tipsView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DMLog.logDebug("onCreate");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initLayout();
		// context must be set before initViews, because initViews builds the adapter from it and
		// initTips reads resources through it.
		context = this;
		
		initTitleBar();
		// initViews must run before initPlayer and the receivers, because a broadcast or
		// updateBookList touches listView, mapList and adapter.
		initViews();
		initPlayer();
		registerReceivers();
		registerHelpReceiver();
		// This flag on the shared player is set while this screen lives and cleared at the end of
		// onDestroy.
		AudioBookPlayer.getInstance().setInBookActivity(true);
		// Only an empty history triggers a background load; with books already present, onResume
		// fills the list instead.
		if (AudioBookHistoryController.getInstance().getBookCount() < 1) {
			loadDataInBackground();
		}
		
	}
	
	
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		DMLog.logDebug("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// With no history books, loadHistoryList hides the panel containers, so the hint and panel
		// relayout are skipped.
		if (AudioBookHistoryController.getInstance().getBookCount() > 0) {
			showTipsHint(newConfig.orientation);
			player.switchLayout(newConfig.orientation);
			player.updateBookState();
		}
	}
    
	private void initLayout(){
		// The day or night layout is chosen once here; a later change of mode does not inflate the
		// other layout.
		if (DMApplication.isDaytime()) {
			setContentView(R.layout.audiobook);
		} else {
			setContentView(R.layout.audiobook_n);
		}
	}
	
	private void initTitleBar(){
		BackTitleBar titleBar = (BackTitleBar) findViewById(R.id.backbar);
	    titleBar.setOnClickListener(new AudioBookCloseListener(this));
		
	    ImageView searchView = (ImageView) findViewById(R.id.searchImg);
	    searchView.setVisibility(View.VISIBLE);
	    searchView.setImageResource(R.drawable.search_selector);
	    searchView.setOnClickListener(new AudioBookSearchClickListener(this));
	}
	

	private void initViews() {
		description = (TextView) findViewById(R.id.audiobook_description);
		listView = (ListView) findViewById(R.id.ximalaya_list);
		initTips();
		// The list is created before the adapter because the adapter is built over this same list
		// and later refreshes mutate it.
		mapList = new ArrayList<Map<String, Object>>();
		adapter = new BookListAdapter(context, mapList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	private void initTips() {
		tipsView = (TipsView) findViewById(R.id.tips);
		
		showTipsHint(context.getResources().getConfiguration().orientation);	
	}

	final void showTipsHint(int orientation){
		tipsView.showTipsForOrientation(orientation, getString(R.string.floatingHint_audiobook_track));
	}

	private void loadDataInBackground() {
			// Loading runs on a new thread so it does not block the UI thread; each call starts
			// another thread.
			new Thread(new AudioBookLoadTask(this)).start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		int count = AudioBookHistoryController.getInstance().getBookCount();
		DMLog.logDebug("onResume count:" + count);
		if (count > 0) {
			updateBookList();
		}
	}
	
	final void updateBookList() {
		DMLog.logDebug("updateBookList");
		// Rebuild order matters: the two header rows go in first so that book rows land at index 2
		// onward. For example, 3 books give 5 rows, with books at rows 2, 3 and 4.
		mapList.clear();
		addRandomEntry();
		addHistoryEntry();
		loadHistoryList();
		adapter.notifyDataSetChanged();
		if (AudioBookHistoryController.getInstance().getBookCount() > 0) {
			// When the audio-book state is idle, the first history book starts automatically;
			// otherwise only the panel is redrawn.
			if (MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK) == MediaStateManager.MediaState.IDLE_STATE) {
				// Index 0 is the first history book, shown at row 2.
				AudioBookHistoryController.getInstance().setCurrentIndex(0);
				AudioBookHistoryController.getInstance().playCurrentBook();
			}else{
				updatePlayerState();
			}
		}
	}
	
	private void addRandomEntry() {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("title", getString(R.string.audiobook_Random));
		mapList.add(item);
	}
	
	private void addHistoryEntry(){
		Map<String, Object> item;
		item = new HashMap<String, Object>();
		item.put("title", getString(R.string.audiobook_history));
		mapList.add(item);
	}
	
	private void showSafeNotification() {
		final String message = context
				.getString(R.string.audiobook_safe_notification);
		Intent intent = new Intent(context, DMConfirmDialog.class);
		// The dialog type is passed as CONFIRM_TYPE 17. FLAG_ACTIVITY_NEW_TASK is set on the
		// intent before starting it.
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
		 player = new PlayPanel(this, playClickListener);
	}

	/**
	 * Redraws the play panel from the audio book player's state.
	 */
	final void updatePlayerState() {
		player.updateBookState();
	}
	
	/**
	 * Adds one row per history book, then shows the panel and hides the description when count >
	 * 0. With zero books it hides both panel containers, shows the description and opens the
	 * safety dialog each time it runs.
	 */
	private void loadHistoryList() {
		int count = AudioBookHistoryController.getInstance().getBookCount();
		DMLog.logDebug("history audiobook count:" + count);
		// Only the book at this index gets isPlaying true in buildHistoryItem.
		int playingIndex = AudioBookHistoryController.getInstance().getPlayingBookIndex();
		for(int i = 0;i < count;i++){
			Map<String, Object> item;
			item = buildHistoryItem(playingIndex, i);
			mapList.add(item);
		}
		if(count > 0){
			player.switchLayout(getResources().getConfiguration().orientation);
			description.setVisibility(View.GONE);
		}
		else{
		        findViewById(R.id.audiobook_play_port).setVisibility(View.GONE);
		        findViewById(R.id.audiobook_play_land).setVisibility(View.GONE);
			description.setVisibility(View.VISIBLE);
			showSafeNotification();
		}	
	}
	
	private Map<String, Object> buildHistoryItem(int playingIndex, int i) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("title", AudioBookHistoryController.getInstance().getBookTitle(i));
		// The "info" text is the title of the chapter saved for book i, not necessarily the one
		// playing now.
		int playingTrackIndex = AudioBookHistoryController.getInstance().getSavedChapterIndex(i);
		item.put("info", AudioBookHistoryController.getInstance().getChapterTitle(i, playingTrackIndex));
		item.put("icon", AudioBookHistoryController.getInstance().getBookImage(i));
		// Example: with playingIndex 1, only the second book (row 3) is marked as playing. An
		// index matching no book marks no row.
		if (playingIndex == i) {
			item.put("isPlaying", true);
		} else {
			item.put("isPlaying", false);
		}
		return item;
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
		// Clears the shared displayedUris set so images fade in again the next time they are
		// bound.
		MediaItemHolder.FadeInImageListener.displayedUris.clear();
		
		// Playback stops when the screen is destroyed.
		AudioBookPlayer.getInstance().stop();
		
		// player.release and setInBookActivity(false) run after super.onDestroy.
		super.onDestroy();
		player.release();
		AudioBookPlayer.getInstance().setInBookActivity(false);
	}
	
	private void registerReceivers() {
		receiver = new AudioBookReceiver(this);
		IntentFilter filter = new IntentFilter();
		// The first two actions are compared case-insensitively in AudioBookReceiver; the cancel
		// action is matched exactly.
		filter.addAction("talletia.com.cn.driverMode.ximalaya.historyTrackList");
		filter.addAction("talletia.com.cn.drivermode.music.playStateChange");
		filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Marks only the row at getCurrentIndex() + 2 as playing and writes the player's current
	 * chapter title into that row's "info". Every other row, including both headers, gets false.
	 * Example: current index 0 marks row 2. The adapter is notified only when the list is
	 * non-empty.
	 */
	protected void refreshPlayingState(){
		final int curPlayingIndex = AudioBookHistoryController.getInstance().getCurrentIndex();
		DMLog.logDebug("curPlayingIndex:" + curPlayingIndex);
		final int albumsSize = mapList.size();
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
				mapList.get(i).put("isPlaying", isPlaying);
				if(isPlaying == true){
					mapList.get(i).put("info", AudioBookPlayer.getInstance().getPlayingChapterTitle());
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Reattaches the adapter, creating it only when missing, so the existing mapList is kept.
	 */
	final void resetAdapter() {
		if (adapter == null) {
			adapter = new BookListAdapter(context, mapList);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	private void registerHelpReceiver() {
		helpReceiver = new HelpReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.changeHelpView");
		registerReceiver(helpReceiver, filter);
	}

	/**
	 * Static, with an explicit activity reference; it reaches the activity's package-private
	 * listView and updateListTask directly.
	 */
	static class AudioBookReceiver extends BroadcastReceiver {

		final AudioBookActivity activity;

		AudioBookReceiver(AudioBookActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			DMLog.logDebug("onReceive action: " + action);
			if (action.equalsIgnoreCase("talletia.com.cn.driverMode.ximalaya.historyTrackList")) {
				activity.listView.post(activity.updateListTask);
			} else if("talletia.com.cn.driverMode.daldatec.Cancelled".equals(action)){
				DMLog.logDebug("onReceive action: " + action);
				// Closing the screen runs onDestroy, which unregisters the receivers and stops the
				// player.
				activity.finish();
			} else if (action.equalsIgnoreCase("talletia.com.cn.drivermode.music.playStateChange")) {
				// The panel is redrawn first, then the list rows' playing markers.
				activity.updatePlayerState();
				activity.refreshPlayingState();
			}
		}
	}

	/**
	 * Lays the floating help hint out again when the help view changes.
	 */
	private class HelpReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The hint is laid out for the current orientation.
			showTipsHint(getResources().getConfiguration().orientation);
		}
	}

	/**
	 * Book rows: rows 0 and 1 are the random and history headers, the others history books.
	 */
	private static class BookListAdapter extends ExpandableChildAdapter {

		BookListAdapter(Context context, List<Map<String, Object>> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when there is no view to reuse. Its MediaItemHolder is
			// stored in the tag and fetched back for recycled views. The holder then binds the row
			// at position from items, the list held by ExpandableChildAdapter.
			MediaItemHolder holder;
			if (convertView == null) {
				holder = new MediaItemHolder(context);
				convertView = holder.inflateHistoryView();
				convertView.setTag(holder);
			} else {
				holder = (MediaItemHolder) convertView.getTag();
			}
			holder.bindChildItems(position, items);
			return convertView;
		}
	}
}
