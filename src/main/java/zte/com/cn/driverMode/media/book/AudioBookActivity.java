/*
 * Shows the listening-history list of audiobook albums and plays the album of a tapped row.
 * onCreate starts a worker thread that loads history tracks through AudioBookPlayer and then
 * messages the handler, which makes a fresh, empty items list on the main thread. A later history
 * broadcast makes setupList rebuild the rows from that list. Receivers for history, cancel and
 * help broadcasts are registered in onResume and stay registered until onDestroy, which also
 * empties the shared TrackHistory entries.
 */
package zte.com.cn.driverMode.media.book;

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
import android.widget.ListView;

import com.c.a.b.g_2;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.media.AudioBookAdapter;
import zte.com.cn.driverMode.media.TrackHistory;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.DMService;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.DebugLog;

public class AudioBookActivity extends DMBaseActivity 
{
	ListView listView;
	
	AudioBookAdapter adapter;
	
	Context context;
	
	private XimalayaReceier ximalayaReceiver;
	
	private BroadcastReceiver helpReceiver;
	
	List<Map<String, Object>> items;
	
	final g_2 imageLoader = g_2.a();

	private TipsView tipsView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentLayout();
		this.context = this;
		imageLoader.a(com.c.a.b.h.a(AudioBookActivity.this));
		initBackBar();
		startLoading();
		initViews();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   DebugLog.debug("onConfigurationChanged");
	   super.onConfigurationChanged(newConfig);
	   showTips(newConfig.orientation);
	}
	
	private void setContentLayout(){
		// Picks one of two layouts from the app-wide flag; both need backbar, ximalaya_list and
		// tips ids, since the later lookups cast them without null checks.
		if (DMApplication.isDefaultLayout()) {
			setContentView(R.layout.audiobook);
		} else {
			setContentView(R.layout.audiobook_n);
		}
	}
	
	private void initBackBar(){
		BackTitleBar backBar = (BackTitleBar)findViewById(R.id.backbar);
		backBar.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initViews() {
		this.listView = (ListView)findViewById(R.id.ximalaya_list);
		initTips();
	}
	
	private void initTips(){
		tipsView = (TipsView)findViewById(R.id.tips);
		// Uses the orientation at startup so the tip matches the screen; onConfigurationChanged
		// redraws it after a rotation the activity handles itself.
		showTips(context.getResources().getConfiguration().orientation);
	}
	
	private void showTips(int orientation){
		tipsView.show(orientation, getString(R.string.floatingHint_audiobook));
	}
	
	private void startLoading(){	
		// The history load runs off the main thread, and the handler message is sent only after
		// loadHistoryTracks returns; the handler body runs on the main thread because the handler
		// was created there.
		new Thread(new Runnable() {			
			@Override
			public void run() {				
				AudioBookPlayer.getInstance().loadHistoryTracks();
				handler.sendEmptyMessage(0);
			}
		}).start();				
	}
	
	@Override
    protected void onResume() {
        // Registering here rather than in onCreate means listView is already set when a history
        // broadcast posts setupList onto it.
        registerXimalayaReceiver();
        registerHelpReceiver();
        super.onResume();
    }
	 
	@Override
	protected void onDestroy() {
		if(this.ximalayaReceiver != null){
			this.unregisterReceiver(this.ximalayaReceiver);
			this.ximalayaReceiver = null;
		}
		if (helpReceiver != null) {
			unregisterReceiver(helpReceiver);
			helpReceiver = null;
		}
		// TrackHistory.entries is static, so it is emptied whenever this screen is destroyed.
		TrackHistory.entries.clear();
		imageLoader.b();
		super.onDestroy();
	}
	
    public class XimalayaReceier extends BroadcastReceiver{
    	
    	final AudioBookActivity activity;
    	
    	protected XimalayaReceier(AudioBookActivity activity) {
			this.activity = activity;
	    }  

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			DebugLog.debug("onReceive action: " + action);
			// The action is matched case-insensitively, and posting defers the rebuild to a later
			// pass of the main thread's queue.
			if(action.equalsIgnoreCase("talletia.com.cn.driverMode.ximalaya.historyTrackList")){
				listView.post(new Runnable() {					
					@Override
					public void run() {
						setupList();
					}
				});
			}else if("talletia.com.cn.driverMode.Ximalaya.Cancelled".equals(action)){
				DebugLog.debug("onReceive action: " + action);
				activity.finish();
			}
		}				
    }

    private void registerXimalayaReceiver(){
    	// Unregistering the earlier instance first keeps a single registration across repeated
    	// resumes; nothing removes it in onPause, so broadcasts still reach a paused screen.
    	if(this.ximalayaReceiver != null){
    		this.unregisterReceiver(this.ximalayaReceiver);
    	}
    	this.ximalayaReceiver = new XimalayaReceier(this);
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("talletia.com.cn.driverMode.ximalaya.historyTrackList");
    	filter.addAction("talletia.com.cn.driverMode.Ximalaya.Cancelled");
    	this.registerReceiver(this.ximalayaReceiver, filter);
    }
    
    /**
     * Collects each history track's album title in list order and hands the titles to DMService;
     * three tracks give three titles, even if two share an album.
     */
    private void sendAlbumTitles(List<Track> items) {
		int size = items.size();
		List<String> albumTitles = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			albumTitles.add(items.get(i).getAlbum().getAlbumTitle());
		}
		DMService.getInstance().updateAlbumTitles(albumTitles);
	}
	
    /**
     * Clears items and refills them from the history, so each history broadcast rebuilds the
     * rows. This needs items to have been set by the handler first, or it throws a
     * NullPointerException.
     */
    final void setupList() {
    	List<Track> items = AudioBookPlayer.getInstance().getHistoryTracks();
    	sendAlbumTitles(items);
    	Track track;
    	Map<String, Object> item;
    	int size = items.size();
    	// Refills the same list object the adapter already holds, so an existing adapter sees the
    	// new rows without being rebuilt.
    	this.items.clear();
    	for(int i=0;i<size;i++){
    		track = items.get(i);
    		item = new HashMap<String, Object>();
    		// "title" holds the album title, which the click listener later passes to playAlbum;
    		// "info" holds the track title and "icon" the cover URL.
    		item.put("title", track.getAlbum().getAlbumTitle());
    		item.put("info", track.getTrackTitle());
    		item.put("icon", track.getCoverUrlMiddle());
    		this.items.add(item);
    	}
    	// The handler resets adapter to null, so the first rebuild after loading creates a new one
    	// and later rebuilds reuse it.
    	if(adapter == null){
    		adapter = new AudioBookAdapter(context, this.items, imageLoader);
    	}
    	this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(itemClickListener);
    	
    }
    
    final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// This plain ListView has no header, so position indexes items directly: tapping row 2
			// plays the album titled in items.get(2).
			Map<String, Object> item = items.get(position);
			AudioBookPlayer.getInstance().playAlbum((String)item.get("title"));
		}
	};
	
    private void registerHelpReceiver() {
		if (helpReceiver != null) {
			unregisterReceiver(helpReceiver);
		}
		// Any changeHelpView broadcast closes this screen, whatever extras it carries.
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
		
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Each completed load starts from an empty list and no adapter, so the next setupList
			// builds a new AudioBookAdapter over this list.
			items = new ArrayList<Map<String, Object>>();
			adapter = null;
		}
	};
	
}
