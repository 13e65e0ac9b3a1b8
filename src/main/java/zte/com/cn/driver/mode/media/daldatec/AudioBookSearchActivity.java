/*
 * Runs an audio-book search screen: a grid of hot words is shown until the user submits a keyword,
 * then AudioBookController searches and a broadcast delivers the results into the list. onCreate
 * picks the day or night layout, binds the views, loads hot words and then registers a receiver.
 * The receiver redraws hot words, fills the results or closes the screen, depending on the action.
 * Hot words and results live in map lists that back a SimpleAdapter and an ExpandableChildAdapter;
 * each adapter is created once and afterwards only notified of changes.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import zte.com.cn.driverMode.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.controller.audio.AudioBookController;
import zte.com.cn.driver.mode.media.ExpandableChildAdapter;
import zte.com.cn.driver.mode.media.MediaItemHolder;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ImageLoaderHolder;

public class AudioBookSearchActivity extends SearchBaseActivity {
		
	/**
	 * Handles three actions: hot words arriving, search results arriving, and cancellation, which
	 * finishes the screen.
	 */
	protected class AudioBookSearchReceiver extends  BroadcastReceiver {		
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			DMLog.logDebug("onReceive action: " + action);
			if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.audio.book.hotwords")) {
				// Hot words are redrawn only while no results are held or a search is still
				// loading; if the controller still has no hot words, it is asked for them again.
				if (searchResults == null || searchResults.isEmpty()
						|| searchActive) {
					List<String> hotWords = AudioBookController.getInstance()
							.getHotWords();
					if (hotWords != null && !hotWords.isEmpty()) {
						showHotWords();
					} else {
						AudioBookController.getInstance().requestSearchHotWords();
					}
				}
			} else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.audio.book.search")) {
				// Calling showLoading(false) also resets searchActive through the override below,
				// before the result rows are built.
				showLoading(false);
				showSearchResults();
			} else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.Cancelled")) {
				finish();
			}
		}
	}
	private LinearLayout hotWordsLayout;
	private GridView hotWordsGrid; 	
	private AudioBookSearchReceiver searchReceiver;
	EditText searchEditText;
	List<Map<String, Object>> hotWords;
	private SimpleAdapter hotWordsAdapter;	
	/**
	 * True between a submitted search and its results broadcast; set only through showLoading.
	 */
	private boolean searchActive;	
	private List<Map<String, Object>> searchResults;	
	
	private final TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener2(this);
	private final AdapterView.OnItemClickListener resultClickListener = new SearchResultClickListener(this);
	private final AdapterView.OnItemClickListener hotWordClickListener = new HotWordClickListener(this);	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout must be set before initViews and bindViews look up their views. The receiver
		// is registered last, after loadHotWords has created the lists that the receiver fills.
		applyLayout();
		// This is the context that showSearchResults later passes to the result adapter.
		context = this;
		initViews();
		bindViews();
		loadHotWords();
		registerSearchReceiver();

	}
	
	/**
	 * Both backing lists are created before anything can fill them. With no cached hot words, the
	 * controller is asked for them and the grid is left to the hot-words broadcast.
	 */
	private void loadHotWords() {
		searchResults = new ArrayList<Map<String,Object>>();
		hotWords = new ArrayList<Map<String, Object>>();
		List<String> hotWordsList = AudioBookController.getInstance().getHotWords();
		if (hotWordsList == null || hotWordsList.isEmpty()) {
			AudioBookController.getInstance().requestSearchHotWords();
		} else {
			showHotWords();
		}
	}

	private void showHotWords() {
		hotWordsLayout.setVisibility(View.VISIBLE);
		List<String> hotWordsList = AudioBookController.getInstance()
				.getHotWords();
		// The same list object stays bound to the adapter, so it is cleared and refilled rather
		// than replaced.
		hotWords.clear();		
		for (int i = 0; i < hotWordsList.size(); i++) {
			Map<String, Object> map = buildHotWordItem(hotWordsList, i);
			hotWords.add(map);
		}

		String[] from = new String[] { "hotWordsText" };
		int[] to = new int[] { R.id.text };
		// The row layout follows day or night mode only when the adapter is built; later calls
		// reuse that adapter and keep its layout until the adapter is reset to null.
		int resId = DMApplication.isDaytime() ? zte.com.cn.driverMode.R.layout.daldatec_hot_word_item
				: zte.com.cn.driverMode.R.layout.daldatec_hot_word_item_n;
		if (hotWordsAdapter == null) {
			hotWordsAdapter = new SimpleAdapter(this, hotWords, resId, from, to);		
			hotWordsGrid.setAdapter(hotWordsAdapter);
			hotWordsGrid.setOnItemClickListener(hotWordClickListener);
		} else {
			hotWordsAdapter.notifyDataSetChanged();
		}
	}
	
	private Map<String, Object> buildHotWordItem(List<String> hotWordsList, int index) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("hotWordsText", hotWordsList.get(index));	
		return map;
	}

	private void applyLayout() {
		if (DMApplication.isDaytime()) {
			setContentView(zte.com.cn.driverMode.R.layout.daldatec_audiobook_search);
		} else {
			setContentView(zte.com.cn.driverMode.R.layout.daldatec_audiobook_search_n);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DMLog.logDebug("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// Only the hot-words screen is rebuilt on a configuration change. The layout is inflated
		// again, the view references are bound again, and both adapters are dropped, so
		// showHotWords builds a new grid adapter and the next result set gets a new list adapter.
		// While results are showing, nothing is rebuilt.
		if (hotWordsLayout.getVisibility() == View.VISIBLE) {
			applyLayout();
			initViews();
			bindViews();
			hotWordsAdapter = null;			
			adapter = null;
			showHotWords();
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();		
		// Hides the progress bar and shows the search button and edit text, wiring both to start a
		// search.
		progressBar.setVisibility(View.GONE);
		searchImage.setVisibility(View.VISIBLE);
		searchEditText = (EditText) findViewById(zte.com.cn.driverMode.R.id.et_search);
		searchEditText.setVisibility(View.VISIBLE);
		searchEditText.setOnEditorActionListener(editorActionListener);
		searchEditText.setHint(zte.com.cn.driverMode.R.string.hint_audio_book);
		searchImage.setOnClickListener(new SearchButtonClickListener2(this));
	}

	@Override
	protected void showLoading(boolean isLoading) {				
		// Recorded before delegating to the base class, so the receiver can tell whether a search
		// is in progress.
		this.searchActive = isLoading;
		super.showLoading(isLoading);
	}

	private void bindViews() {		
		
		initLoadingViews();		
		
		hotWordsGrid = (GridView) findViewById(zte.com.cn.driverMode.R.id.gview);
		
		listView = (ListView) findViewById(zte.com.cn.driverMode.R.id.search_list);
		
		hotWordsLayout = (LinearLayout)findViewById(zte.com.cn.driverMode.R.id.hotWordsLayout);
	}

	final void performSearch(String key) {		
		DMLog.logDebug("search key: " + key);
		// The keyboard is closed for the focused view even when the key is empty, so an empty
		// submit only hides the keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null) {
        	imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
		// A null or empty key starts no search. Otherwise the keyword is saved for
		// showSearchResults to look up the result count, the grid and list are both hidden, and
		// loading stays visible until the search broadcast arrives.
		if (null != key && key.length() > 0) {
			this.keyword = key;			
			
			AudioBookController.getInstance().searchAudio(keyword);
			hotWordsLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			showLoading(true);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		// Guarded and set to null, so unregisterReceiver runs at most once for this receiver.
		if(searchReceiver != null){
			unregisterReceiver(searchReceiver);
			searchReceiver = null;
		}				
		// Clears the static displayedUris set held through MediaItemHolder, then stops the shared
		// image loader if one exists.
		MediaItemHolder.FadeInImageListener.displayedUris.clear();
		if(ImageLoaderHolder.getImageLoader() != null){
			ImageLoaderHolder.getImageLoader().stop();
		}
		super.onDestroy();
	}	
	
	private void registerSearchReceiver(){
		searchReceiver = new AudioBookSearchReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("talletia.com.cn.driverMode.daldatec.audio.book.hotwords");
		intentFilter.addAction("talletia.com.cn.driverMode.daldatec.audio.book.search");
		intentFilter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
		registerReceiver(searchReceiver, intentFilter);
	}

	
	private void showSearchResults() {
		AudioBookController albumsCtrltor = AudioBookController.getInstance();
		// The count is looked up by keyword, while each row is read by its position.
		int count = albumsCtrltor.getSearchResultCount(keyword);
		DMLog.logDebug("count:" + count);
		int bookIndex = albumsCtrltor.getPlayingBookIndex();
		// Cleared in place because an existing adapter may already hold this list.
		searchResults.clear();
		Map<String, Object> map;
		for (int i = 0; i < count; ++i) {
			map = buildResultItem(bookIndex, i);
			searchResults.add(map);
		}
		listView.setVisibility(View.VISIBLE);
		DMLog.logDebug("adapter == null:" + (adapter == null));
		if (adapter == null) {
			adapter = new ExpandableChildAdapter(context, searchResults);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(resultClickListener);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	private Map<String, Object> buildResultItem(int bookIndex, int curIndex) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", AudioBookController.getInstance().getBookTitle(curIndex));
		map.put("info", AudioBookController.getInstance().getBookInfo(curIndex));
		map.put("icon", AudioBookController.getInstance().getBookImage(curIndex));
		// The row whose position equals the controller's playing book index is flagged; for
		// example, a playing index of 2 flags the third row.
		if (curIndex == bookIndex) {
			map.put("isPlaying", true);
		} else {
			map.put("isPlaying", false);
		}
		return map;
	}

}
