/*
 * Shows the pages of tracks for one album, plays or resumes a tapped track, and keeps two play
 * bars, one per orientation, showing the current track name. The album name and trackListType come
 * from the starting intent: type 1 allows paging forward only, other types allow both directions,
 * and type 3 also starts a track load on a worker thread. Page data arrives as broadcasts handled
 * by TrackListReceier, which appends or prepends rows built from AudioBookTrackList's latest page
 * and refreshes the adapter. List positions are one higher than item indexes because the
 * pull-to-refresh list puts a header first.
 */
package zte.com.cn.driverMode.media.book;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.b.g_2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.controller.PlayStateManager;
import zte.com.cn.driverMode.media.AlbumHistory;
import zte.com.cn.driverMode.media.MediaListAdapter;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.DebugLog;

public class TrackListActivity extends DMBaseActivity {

	PullToRefreshListView listView;
	
	MediaListAdapter adapter;
	
	private BroadcastReceiver helpReceiver = null;
	
	/**
	 * Rows in track order without the header, so item i sits at list position i + 1; receivers add
	 * whole pages at either end.
	 */
	List<Map<String, Object>> items;

	private PlayControlBar landPlayBar;
	private PlayControlBar portPlayBar;
	
	private LinearLayout portLayout;
	private LinearLayout landLayout;
	
	private TextView loadingText;
	
	private String albumName;
	/**
	 * Decides which pull directions are allowed and whether onCreate starts a load; 1 when the
	 * intent carries no value.
	 */
	private int trackListType;
	
	private final g_2 imageLoader = g_2.a();

	private TipsView tipsView;
	
	private TrackListReceier ximalayaReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentLayout();
		imageLoader.a(com.c.a.b.h.a(TrackListActivity.this));
		
		Intent intent = getIntent();
		intent.getLongExtra("albumId", 0L);
		albumName = intent.getStringExtra("albumName");

		// The default is 1 when the extra is missing; RandomAlbumsActivity sets no trackListType,
		// so tracks opened from there get type 1.
		trackListType = intent.getIntExtra("trackListType",1);
		
		initBackBar();
		initViews();
		initPlayBars();
	}
	
	private void initPlayBars() {
		portLayout = (LinearLayout)findViewById(R.id.audiobook_play_port);
		landLayout = (LinearLayout)findViewById(R.id.audiobook_play_land);
		landPlayBar = new PlayControlBar(this);
		landPlayBar.bindViews(R.id.playingName, R.id.play, R.id.pre, R.id.next);
		portPlayBar = new PlayControlBar(this);
		portPlayBar.bindViews(R.id.playingName_port, R.id.play_port, R.id.pre_port, R.id.next_port);
		// Shows only the bar layout for the current orientation; onConfigurationChanged calls
		// switchLayout again after a rotation.
		switchLayout(getResources().getConfiguration().orientation);
	}

	private void switchLayout(int orientation) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.portLayout.setVisibility(View.VISIBLE);
			landLayout.setVisibility(View.GONE);
		} else {
			this.portLayout.setVisibility(View.GONE);
			landLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reads the current index and the tracks from AudioBookTrackList and shows that track's title
	 * on both bars; the index must lie within the track list, or get throws.
	 */
	final void refreshPlayBars(){
		int currentIndex = AudioBookTrackList.getInstance().getCurrentIndex();
		List<Track> tracks = AudioBookTrackList.getInstance().getTracks();
		Track currentTrack = tracks.get(currentIndex);
		String currentPlayingTrackName = currentTrack.getTrackTitle();
		landPlayBar.setPlayingName(currentPlayingTrackName);
		portPlayBar.setPlayingName(currentPlayingTrackName);
	}
		
	private void setContentLayout(){
		if (DMApplication.isDefaultLayout()) {
			setContentView(R.layout.audiobook_tracklist);
		} else {
			setContentView(R.layout.audiobook_tracklist_n);
		}
	}
	
	private void initBackBar(){
		BackTitleBar backBar = (BackTitleBar)findViewById(R.id.backbar);
		backBar.setText(albumName);
		backBar.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initViews() {
		items = new ArrayList<Map<String,Object>>();
		loadingText = (TextView)findViewById(R.id.loading);
		loadingText.setVisibility(View.VISIBLE);
		
		initTips();
		
		this.listView = (PullToRefreshListView)findViewById(R.id.ximalaya_track_list);
		// Type 1 lets the user pull only from the end, for the next page; any other type also
		// allows pulling from the start, for the previous page.
		if(this.trackListType == 1){
			this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}else{
			this.listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		DebugLog.debug("mPullRefreshListView: " + this.listView.getMode());
		this.listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(trackListType == 1){
					AudioBookTrackList.getInstance().loadNextPage();
				}else{
					// In BOTH mode the direction of the pull picks the page: a pull from the end
					// loads the next page, any other pull the previous one.
					boolean next = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END;
					DebugLog.debug("onRefresh: " + next);	
					if(next){
						AudioBookTrackList.getInstance().loadNextPage();
					}else{
						AudioBookTrackList.getInstance().loadPreviousPage();
					}
				}	
			}			
		});
		// Only type 3 starts a load here; for the other types, rows come only from
		// tracklist.update broadcasts.
		if(this.trackListType == 3){
			startLoading();
		}
	}	
	

	private void initTips(){
		tipsView = (TipsView)findViewById(R.id.tips);
		showTips(getResources().getConfiguration().orientation);
	}
	
	final void showTips(int orientation){
		tipsView.show(orientation, getString(R.string.floatingHint_audiobook_track));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   DebugLog.debug("onConfigurationChanged");
	   super.onConfigurationChanged(newConfig);
	   showTips(newConfig.orientation);
	   switchLayout(newConfig.orientation);
	}	
	
	private void startLoading(){
		new Thread(new Runnable() {			
			@Override
			public void run() {
				AudioBookPlayer.getInstance().loadTracks(albumName,trackListType);
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			resumePlayback();
		}
	};
	
	final void resumePlayback() {
		// Resume takes priority: if playback was paused by audio-focus loss the player resumes
		// whatever the state, and otherwise play() runs only when the state equals 5.
		int playState = AudioBookPlayer.getInstance().getPlayState();
		boolean isPausedByAudioFocusLoss = AudioBookPlayer.getInstance().isPausedByAudioFocusLoss();
		if (isPausedByAudioFocusLoss) {
			PlayStateManager.getInstance().getPlayer().resume();
		} else if (5 == playState) {
			PlayStateManager.getInstance().getPlayer().play();
		}
	}
		
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// position counts the header row, so position 1 means items.get(0) and track index 0;
			// tapping the track already playing resumes it instead of restarting it.
			if (AudioBookTrackList.getInstance().isCurrent(items.get(position-1))) { // 如果选中的是当前正在播放的Song
				resumePlayback();
				refreshPlayBars();
			} else {
				AudioBookPlayer.getInstance().playTrack(position-1);
			}
		}
	};
	
	@Override
    protected void onResume() {
        registerTrackReceiver();
        registerHelpReceiver();
        super.onResume();
    }
	 
	@Override
	protected void onDestroy() {
		if(this.ximalayaReceiver != null){
			this.unregisterReceiver(this.ximalayaReceiver);
		}
		if(this.helpReceiver != null){
			this.unregisterReceiver(this.helpReceiver);
			this.helpReceiver = null;
		}
		// Empties AlbumHistory, the same static list RandomAlbumsActivity empties.
		AlbumHistory.entries.clear();
		imageLoader.b();
		super.onDestroy();
	}
	
	public class TrackListReceier extends BroadcastReceiver {

		final TrackListActivity activity;

		protected TrackListReceier(TrackListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			DebugLog.debug("onReceive action: " + action);
			// Rows are added before the bars are refreshed, so the shown track name is read after
			// the new page has been applied.
			if (action.equalsIgnoreCase("talletia.com.cn.driverMode.tracklist.update")) {
				updateTrackList(intent);
				refreshPlayBars();
			} else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.ximalaya.TrackList.change.selection")) {
				scrollToPlaying();
				refreshPlayBars();
			} else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.TrackList.firstPage")) {
				// At either end of the album the pull spinner is stopped and the list redrawn,
				// even though no rows were added.
				Toast.makeText(context, " 没有前一页 ", Toast.LENGTH_SHORT).show();
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			} else if (action .equalsIgnoreCase("talletia.com.cn.driverMode.TrackList.lastPage")) {
				Toast.makeText(context, " 没有下一页 ", Toast.LENGTH_SHORT).show();
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			} else if (action
					.equalsIgnoreCase("talletia.com.cn.driverMode.TrackList.updatePlayOrPauseImage")) {
				// adapter stays null until the first type-1 update runs showList, hence the check.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.track.Cancelled")) {
				activity.finish();
			}
		}
		
		private void scrollToPlaying() {
			int index = AudioBookTrackList.getInstance().getCurrentIndex();
			// the list header takes the first position
			((ListView) listView.getRefreshableView()).smoothScrollToPosition(index + 1);
			adapter.notifyDataSetChanged();
		}
		
		private void updateTrackList(Intent intent) {
			// A missing extra reads as 1, the first-load case that creates the adapter through
			// showList; any other value updates the existing adapter in place.
			int type = intent.getIntExtra("UPDATE_TRACKLIST_TYPE", 1);
			
			List<Map<String, Object>> items = buildTrackItems();

			if (type == 1) {
				DebugLog.debug("create listview");
				TrackListActivity.this.items.addAll(items);
				showList();
			} else {
				// This reads the same extra as type, so here moveType equals type: 3 appends the
				// page after the current rows and any other value puts it before them, so a
				// previous page of 20 tracks shifts every existing row down by 20.
				int moveType = intent.getIntExtra("UPDATE_TRACKLIST_TYPE", 3);
				boolean willChangeCurrently = intent.getBooleanExtra("TRACK_INDEX_CHANGED", false);
				if(moveType == 3){
					DebugLog.debug("update listview, add new items to end");
					TrackListActivity.this.items.addAll(items);
				}else{
					DebugLog.debug("update listview, add new items to begin");
					TrackListActivity.this.items.addAll(0, items);
				}
				// onRefreshComplete ends the pull spinner started by onRefresh.
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				// TRACK_INDEX_CHANGED defaults to false, so only an explicit true schedules the
				// delayed redraw.
				if(willChangeCurrently){
					scrollToCurrent();
				}
			}
		}
	}

	private void registerTrackReceiver(){
		// Each resume swaps in a new receiver for the six actions, so only one stays registered;
		// onDestroy removes it.
		if(this.ximalayaReceiver != null){
			this.unregisterReceiver(this.ximalayaReceiver);
		}
    	this.ximalayaReceiver = new TrackListReceier(this);
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("talletia.com.cn.driverMode.track.Cancelled");
    	filter.addAction("talletia.com.cn.driverMode.tracklist.update");
    	filter.addAction("talletia.com.cn.driverMode.ximalaya.TrackList.change.selection");
    	filter.addAction("talletia.com.cn.driverMode.TrackList.firstPage");
    	filter.addAction("talletia.com.cn.driverMode.TrackList.lastPage");
    	filter.addAction("talletia.com.cn.driverMode.TrackList.updatePlayOrPauseImage");
    	this.registerReceiver(this.ximalayaReceiver, filter);
    }
	

	/**
	 * Posts the redraw one second later on the list view's queue rather than running it at once.
	 */
	final void scrollToCurrent() {
		listView.getRefreshableView().postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		}, 1000L);
	}
	
	final void showList() {
		int currentIndex = AudioBookTrackList.getInstance().getCurrentIndex();
		// Each call makes a new adapter over the same items list, passing true as its last flag.
		adapter = new MediaListAdapter(this, this.items,imageLoader,true);
		final ListView listView = this.listView.getRefreshableView();
		listView.setSelection(currentIndex + 1); // 一个标题占一个位置
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		this.loadingText.setVisibility(View.GONE);
		// After 100 ms the first and last visible list positions, header included, are handed to
		// the adapter.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.setFirstItemPosition(listView.getFirstVisiblePosition());
				adapter.setLastItemPosition(listView.getLastVisiblePosition());
			}
		}, 100L);
	}

	final List<Map<String, Object>> buildTrackItems() {
		// Builds rows only from getPageTracks, the latest page, not the whole track list; each row
		// holds a track title and a cover URL.
		List<Track> trackList = AudioBookTrackList.getInstance().getPageTracks();
		int size = trackList.size();
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		Map<String, Object> item;
		for (int i = 0; i < size; i++) {
			item = new HashMap<String, Object>();
			item.put("title", trackList.get(i).getTrackTitle());
			item.put("icon", trackList.get(i).getCoverUrlMiddle());
			items.add(item);
		}
		return items;
	}
	
	/**
	 * Broadcasts the Jump action with the given UI value and WaitTts set to false.
	 */
	final void sendJumpBroadcast(int UI) {
		Intent intent = new Intent();
		intent.setAction("talletia.com.cn.driverMode.Jump");
		intent.putExtra("UI", UI);
		intent.putExtra("WaitTts", false);
		sendBroadcast(intent);
	}
	
	private void registerHelpReceiver() {
		if (helpReceiver != null) {
			unregisterReceiver(helpReceiver);
		}
		// Any changeHelpView broadcast closes this screen.
		helpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            	finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.changeHelpView");
        registerReceiver(helpReceiver, filter);
	}
	
}
