/*
 * Lists a set of hot albums fetched through AudioBookPlayer and opens TrackListActivity for the
 * tapped album. The change button shows the loading text and starts a worker thread that calls
 * loadHotAlbums. The list is filled only when the hotAlbumsList broadcast arrives: the receiver
 * replaces albums and items, installs a new adapter and hides the loading text. albums and items
 * are built in the same order, so a row position picks its album. Receivers are registered in
 * onResume and removed in onDestroy, which also empties the shared AlbumHistory entries.
 */
package zte.com.cn.driverMode.media.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.c.a.b.g_2;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.media.AlbumHistory;
import zte.com.cn.driverMode.media.MediaListAdapter;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.DebugLog;

public class RandomAlbumsActivity extends DMBaseActivity {
	
	ListView listView;
		
	TextView loadingText;
		
	private XimalayaReceier ximalayaReceiver;
	
	private BroadcastReceiver helpReceiver = null;
	
	List<Map<String, Object>> items;
	
	List<Album> albums;	
	
	final g_2 imageLoader = g_2.a();

	private TipsView tipsView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.debug("onCreate");
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentLayout();
		imageLoader.a(com.c.a.b.h.a(RandomAlbumsActivity.this));
		initBackBar();
		initViews();
	}
	
	private void setContentLayout(){
		if (DMApplication.isDefaultLayout()) {
			setContentView(R.layout.audiobook_random);
		} else {
			setContentView(R.layout.audiobook_random_n);
		}
	}
	
	private void initBackBar(){
		BackTitleBar backBar = (BackTitleBar)findViewById(R.id.backbar);
		backBar.setText(R.string.ximalaya_Random);
		backBar.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initViews() {
		this.listView = (ListView)findViewById(R.id.ximalaya_list);
		this.loadingText = (TextView)findViewById(R.id.loading);
		// The loading text stays visible from creation until a hotAlbumsList broadcast arrives;
		// onCreate itself starts no load.
		this.loadingText.setVisibility(View.VISIBLE);
		Button change = (Button)findViewById(R.id.change);
		change.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				loadingText.setVisibility(View.VISIBLE);
				// The fetch runs off the main thread, and its result comes back only as the
				// hotAlbumsList broadcast handled by XimalayaReceier.
				new Thread(new Runnable() {			
					@Override
					public void run() {
						AudioBookPlayer.getInstance().loadHotAlbums();
					}
				}).start();
			}
		});
		initTips();
	}
	
	private void initTips(){
		tipsView = (TipsView)findViewById(R.id.tips);
		showTips(getResources().getConfiguration().orientation);
	}
	
	final void showTips(int orientation){
		tipsView.show(orientation, getString(R.string.floatingHint_audiobook_random));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   DebugLog.debug("onConfigurationChanged");
	   super.onConfigurationChanged(newConfig);
	   showTips(newConfig.orientation);
	}

	/**
	 * Broadcasts the Jump action with the given UI value and WaitTts set to false; the receiver
	 * calls this with 32 after filling the list.
	 */
	final void sendJumpBroadcast(int UI) {
		Intent intent = new Intent();
		intent.setAction("talletia.com.cn.driverMode.Jump");
		intent.putExtra("UI", UI);
		intent.putExtra("WaitTts", false);
		sendBroadcast(intent);
	}

	final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// albums and items are built index by index from the same list, so position maps
			// straight to the album; its id and title go to TrackListActivity as albumId and
			// albumName.
			Album album = albums.get(position);
			Intent intent = new Intent(RandomAlbumsActivity.this, TrackListActivity.class);
			intent.putExtra("albumId", album.getId());
			intent.putExtra("albumName", album.getAlbumTitle());
			startActivity(intent);
		}
	};
	
	@Override
    protected void onResume() {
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
		if(this.helpReceiver != null){
			this.unregisterReceiver(this.helpReceiver);
			this.helpReceiver = null;
		}
		// AlbumHistory.entries is static and is emptied when this screen is destroyed;
		// TrackListActivity empties it too.
		AlbumHistory.entries.clear();
		imageLoader.b();
		super.onDestroy();
	}

	public class XimalayaReceier extends BroadcastReceiver{

		final RandomAlbumsActivity activity;
    	
    	protected XimalayaReceier(RandomAlbumsActivity activity) {
			this.activity = activity;
	    }  
    	
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			DebugLog.debug("onReceive action: " + action);
			if(action.equalsIgnoreCase("talletia.com.cn.driverMode.ximalaya.hotAlbumsList")){
				// albums and items are replaced outright rather than appended to, so each change
				// press shows only the newest set; five albums give five rows, each with a title
				// and an icon.
				albums = AudioBookPlayer.getInstance().getHotAlbums();
				int size = albums.size();
				items = new ArrayList<Map<String,Object>>();
				Album album;
				for(int i=0;i<size;i++){
					Map<String,Object> item = new HashMap<String, Object>();
					album = albums.get(i);
					item.put("title", album.getAlbumTitle());
					item.put("icon", album.getCoverUrlMiddle());
					items.add(item);
				}
				// A new MediaListAdapter is made for each broadcast, with false as its last
				// argument where TrackListActivity passes true.
				MediaListAdapter adapter = new MediaListAdapter(context, items, imageLoader, false);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(itemClickListener);
				loadingText.setVisibility(View.GONE);
				sendJumpBroadcast(32);
			}else if(action.equalsIgnoreCase("talletia.com.cn.driverMode.Cancelled")){
			    activity.finish();
			}
	
		}				
    }
    
    private void registerXimalayaReceiver(){
    	// Unregistering the earlier instance keeps a single registration across repeated resumes.
    	if(this.ximalayaReceiver != null){
    		this.unregisterReceiver(this.ximalayaReceiver);
    	}
    	this.ximalayaReceiver = new XimalayaReceier(this);
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("talletia.com.cn.driverMode.ximalaya.hotAlbumsList");
    	filter.addAction("talletia.com.cn.driverMode.Cancelled");
    	this.registerReceiver(this.ximalayaReceiver, filter);
    }
    
    private void registerHelpReceiver() {
		if (helpReceiver != null) {
			unregisterReceiver(helpReceiver);
		}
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
