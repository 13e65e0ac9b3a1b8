/*
 * Provides the shared chapter-list screen for audio books and leaves data access to subclasses
 * through abstract hooks. onCreate chooses the day or night layout and sets the title from
 * getBookTitle. It then registers a receiver, builds the pull-to-refresh list, the loading spinner
 * and the player panel, and finally calls initData. Chapter broadcasts go to onChaptersChanged,
 * play-state broadcasts refresh the panel and call updatePlayingState, and cancellation finishes
 * the activity. Subclasses fill tracks, advance loadedCount and set playingIndex, which
 * updateAdapter and scrollToPlaying use to keep the playing row in view.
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
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.controller.CommandMap;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.MediaStateManager.MediaState;
import zte.com.cn.driver.mode.media.MediaItemHolder;
import zte.com.cn.driver.mode.media.MediaListAdapter;
import zte.com.cn.driver.mode.media.PlayPanel;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ImageLoaderHolder;
import zte.com.cn.driverMode.R;

public abstract class AudioBookTrackListActivity extends DMBaseActivity {	

	protected PullToRefreshListView trackList;
	protected PlayPanel playerPanel;
	protected MediaListAdapter adapter;
	protected List<Map<String, Object>> tracks;
	
	/**
	 * Number of chapters appendTracks has already handled; the next append starts from this value,
	 * so rows are not added twice.
	 */
	protected int loadedCount = 0;
	/**
	 * Row index of the playing chapter, set by subclasses while they build or flag rows; it keeps
	 * its previous value when no row matches.
	 */
	protected int playingIndex = 0;
	
	private Context context;
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	private RotateAnimation loadingAnimation;
	private TrackListReceiver trackListReceiver;
	
	protected class TrackListReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			DMLog.logDebug("onReceive action: " + action);
			if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.audio.book.chapters")) {
				onChaptersChanged();
			} else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.Cancelled")) {
				finish();
			} else if (action.equalsIgnoreCase("talletia.com.cn.drivermode.music.playStateChange")) {
				playerPanel.updateBookState();
				updatePlayingState();
			}
		}
	}
	
	protected abstract String getBookTitle();
	protected abstract void playChapter(int position);
	protected abstract void initData();
	protected abstract void reloadBook();
	protected abstract void appendTracks();
	protected abstract void updatePlayingState();
	protected abstract void onChaptersChanged();
	
	long lastClickTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentLayout();
		context = this;
		// initTitleBar calls the subclass's getBookTitle. initData runs last because it may call
		// updateAdapter, which needs the list, loading views and player panel that initViews
		// creates.
		initTitleBar();
		registerTrackReceiver();
		initViews();
		initData();		
	}	
	
	@Override
    public void onBackPressed() {
        // Back always finishes this screen directly.
        finish();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DMLog.logDebug("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// Only the player panel adapts to the new orientation; the list keeps its views and rows.
		playerPanel.switchLayout(newConfig.orientation);
		playerPanel.updateBookState();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the rows and removes the receiver, clears the shared displayed-URI set, stops the
		// image loader if present and releases the player panel, all before the platform teardown.
		tracks.clear();
		unregisterTrackReceiver();
		MediaItemHolder.FadeInImageListener.displayedUris.clear();
		if(ImageLoaderHolder.getImageLoader() != null){
			ImageLoaderHolder.getImageLoader().stop();
		}
		playerPanel.release();
		super.onDestroy();
	}
	
	private void setContentLayout() {
		if (DMApplication.isDaytime()) {
			setContentView(R.layout.audiobook_tracklist);
		} else {
			setContentView(R.layout.audiobook_tracklist_n);
		}
	}
	
	private void initTitleBar(){
		String title = getBookTitle();
		BackTitleBar titleBar = (BackTitleBar)findViewById(R.id.backbar);
		titleBar.setText(title);
		titleBar.setOnClickListener(new TrackListBackClickListener(this));
	}
	
	private void initViews(){
		trackList = (PullToRefreshListView)findViewById(R.id.ximalaya_track_list);

		trackList.setOnRefreshListener(new TrackListRefreshListener(this));
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		loadingImage = (ImageView) findViewById(R.id.loadingImage);
		// Turns a full circle around the image centre every 1000 ms and repeats until
		// setLoading(false) cancels it; loading shows from creation until the first updateAdapter.
		loadingAnimation = new RotateAnimation(0.0f, 360.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setDuration(1000);
		setLoading(true);
		initPlayerPanel();
	}
	
	private void setLoading(boolean isLoading){
		if(isLoading){
			loadingLayout.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(loadingAnimation);
		}else{
			loadingLayout.setVisibility(View.GONE);
			// Cancel and reset stop the spinner so it restarts from zero the next time loading is
			// shown.
			if (loadingAnimation != null) {
				loadingAnimation.cancel();
				loadingAnimation.reset();
			}
		}
	}
	
	private void initPlayerPanel() {
		playerPanel = new PlayPanel(this, panelClickListener);
		// The player panel shows book state only when the audio-book state is not idle.
		MediaState state = MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK);
		if(state != MediaState.IDLE_STATE) {
			playerPanel.updateBookState();
		}
	}

	/**
	 * Appends new rows first, then creates the adapter and item listener once or only notifies the
	 * existing adapter. Every call hides loading and tries to scroll to playingIndex.
	 */
	protected void updateAdapter() {
		appendTracks();
		DMLog.logDebug("adapter == null:" + (adapter == null) + " currentPlayingPosition: " + playingIndex);
		if (adapter == null) {
			adapter = new MediaListAdapter(context, tracks);
			trackList.setAdapter(adapter);
			trackList.setOnItemClickListener(itemClickListener);
		} else {
			adapter.notifyDataSetChanged();
		}
		setLoading(false);
		scrollToPlaying();
	}
	
	protected void registerTrackReceiver(){
		trackListReceiver = new TrackListReceiver();
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("talletia.com.cn.drivermode.music.playStateChange");  
		intentFilter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
		intentFilter.addAction("talletia.com.cn.driverMode.daldatec.audio.book.chapters");	
        registerReceiver(trackListReceiver, intentFilter);  
	}
	
	protected void unregisterTrackReceiver(){
		if(trackListReceiver != null){
			unregisterReceiver(trackListReceiver);
			trackListReceiver = null;
		}
	}
	
	protected void scrollToPlaying() {
		DMLog.logDebug("setListViewSelection: " + playingIndex);
		ListView listView = trackList.getRefreshableView();
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		// A scroll is posted unless the playing row lies strictly between the first and last
		// visible positions. For example, with rows 5 to 12 visible, an index of 5 or 12 still
		// scrolls, while 6 to 11 do not.
		if (playingIndex <= first || playingIndex >= last) {
			// The scroll runs from the list view's message queue, after the current call returns.
			listView.post(new TrackListScrollRunnable(this, listView));
		}
	}
	
	final Runnable scrollToPlayingTask = new TrackListPlayStateRunnable(this);


	/**
	 * Field initialisers run before onCreate, so panelClickListener already exists when
	 * initPlayerPanel hands it to the PlayPanel, and itemClickListener exists when updateAdapter
	 * binds it.
	 */
	private final View.OnClickListener panelClickListener = new TrackListPlayClickListener(this);
	private final AdapterView.OnItemClickListener itemClickListener = new AudioBookTrackItemClickListener(this);
}
