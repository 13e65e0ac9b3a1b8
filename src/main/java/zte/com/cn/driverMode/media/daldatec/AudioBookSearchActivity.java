/*
 * Lets the user search audio books by keyword, showing a grid of hot words until a search is made
 * and then a list of matching books. Requests go out through SearchBookController's search and
 * requestHotWords. Answers come back as broadcasts that
 * AudioBookSearchActivity$AudioBookSearchReceiver turns into showHotWords, showSearchResults and
 * setSearching(false). The results and hotWords lists are refilled in place, because each adapter
 * stays bound to the same list instance. Layouts have day and night variants chosen by
 * DMApplication.isDaytime().
 */
package zte.com.cn.driverMode.media.daldatec;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.controller.audiobook.SearchBookController;
import zte.com.cn.driverMode.media.AlbumListAdapter;
import zte.com.cn.driverMode.media.PlaybackHistory;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.MediaPlayerManager;

public class AudioBookSearchActivity extends DMBaseActivity {
    /**
     * Package-private so the receiver can tell whether results are on screen; both lists are
     * created in initHotWords, before the receiver is registered.
     */
    List<Map<String, Object>> results;
    List<Map<String, Object>> hotWords;

    /**
     * True from a submitted search until its results broadcast arrives; the receiver reads it when
     * deciding whether to show hot words.
     */
    boolean searching;
    /**
     * Last submitted query; showSearchResults asks the controller for the result count of this
     * same key.
     */
    private String keyword;
    private ListView resultList;

    private ImageView loadingImage;
    private LinearLayout loadingLayout;
    private RotateAnimation loadingAnimation;
    private LinearLayout hotWordsLayout;
    private GridView hotWordsGrid;
    Context context;
    private ProgressBar progressBar;
    private AlbumListAdapter resultAdapter;
    private SimpleAdapter hotWordsAdapter;
    EditText searchEdit ;
    private ImageView searchImage;
    private AudioBookSearchActivity$AudioBookSearchReceiver receiver;
    /**
     * Submits the typed text on the keyboard's Done action or on an Enter key reported with
     * IME_NULL; returning true consumes the action, while false leaves other actions to default
     * handling.
     */
    private final OnEditorActionListener editorActionListener = new OnEditorActionListener() {
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        	Logger.debug("setOnEditorActionListener actionId: " + actionId);
            if (actionId == EditorInfo.IME_ACTION_DONE ||
            		(actionId == EditorInfo.IME_NULL && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            	Logger.debug("IME_ACTION_DONE...");
                search(searchEdit.getText().toString());
                return true;
            }
            return false;
        }
    };
    private final AdapterView.OnItemClickListener resultItemClickListener = new HotWordItemClickListener(this);
    private final AdapterView.OnItemClickListener hotWordClickListener = new SearchResultItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	setContentLayout();
        context = this;
    	initTitleBar();
        // Views must be found before initHotWords, because showHotWords may run inside it and uses
        // the grid and its layout; the receiver is registered last, once the lists it reads exist.
        initViews();
        initHotWords();
        registerSearchReceiver();
    }

    private void initHotWords() {
        results = new ArrayList<Map<String, Object>>();
        hotWords = new ArrayList<Map<String, Object>>();
        List<String> words = SearchBookController.getInstance().getHotWords();
        // Cached hot words are shown at once; otherwise a request is sent and the words arrive
        // later through the receiver's hot-words action.
        if (words != null && !words.isEmpty()) {
    		showHotWords();
    	} else {
    		SearchBookController.getInstance().requestHotWords();
    	}
    }
    
    final void showHotWords() {
    	hotWordsLayout.setVisibility(View.VISIBLE);
    	List<String> words = SearchBookController.getInstance().getHotWords();
    	// The list is cleared and refilled rather than replaced, since the SimpleAdapter keeps a
    	// reference to this exact list.
    	hotWords.clear();
        for (int i = 0; i < words.size(); i++) {
        	Map<String, Object> item = buildHotWordItem(words, i);
        	hotWords.add(item);
        }
        String[] from = new String[] { "hotwords_text" };
    	int[] to = new int[] { R.id.text };
    	int layoutID = DMApplication.isDaytime() ? R.layout.daldatec_hot_word_item : R.layout.daldatec_hot_word_item_n;
        // The adapter is built only on the first call or after onConfigurationChanged nulls it, so
        // the day or night item layout is fixed at that moment.
        if (hotWordsAdapter == null) {
            hotWordsAdapter = new SimpleAdapter(this, hotWords, layoutID, from, to);
            hotWordsGrid.setAdapter(hotWordsAdapter);
            hotWordsGrid.setOnItemClickListener(hotWordClickListener);	
        } else {
        	hotWordsAdapter.notifyDataSetChanged();
        }
    }

	private Map<String, Object> buildHotWordItem(List<String> words, int i) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("hotwords_text", words.get(i));
		return item;
	}

	private void setContentLayout() {
		if (DMApplication.isDaytime()) {
			setContentView(R.layout.daldatec_audiobook_search);
		} else {
			setContentView(R.layout.daldatec_audiobook_search_n);
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	Logger.debug("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// The layout is re-inflated for the new configuration only while the hot-words grid is
		// visible; when results or the spinner are showing, the existing views are kept.
		if (hotWordsLayout.getVisibility() == View.VISIBLE) { // hot words only
			if (DMApplication.isDaytime()) {
				setContentView(R.layout.daldatec_audiobook_search);
			} else {
				setContentView(R.layout.daldatec_audiobook_search_n);
			}
			// The new layout has fresh views, so listeners and view fields are bound again and
			// both adapters are dropped; the next show call then builds an adapter for the new
			// grid or list.
			initTitleBar();
			initViews();
	    	hotWordsAdapter = null;
	    	resultAdapter = null;
	    	showHotWords();
		}
	}

    private void initTitleBar() {
        BackTitleBar titleBar =(BackTitleBar) findViewById(R.id.backbar);
        titleBar.setOnClickListener(new SearchBackClickListener2(this));
        searchEdit = (EditText)findViewById(R.id.et_search);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.setHint(R.string.hint_audio_book);
        searchImage = (ImageView) findViewById(R.id.searchImg);
        searchImage.setVisibility(View.VISIBLE);
        searchImage.setImageResource(R.drawable.search_selector);
        searchImage.setOnClickListener(new SearchButtonClickListener(this));
        // The progress bar is found inside the title bar and alternates with the search icon in
        // setSearching.
        progressBar = (ProgressBar) titleBar.findViewById(R.id.waitProgressBar);
    }

    void setSearching(boolean searching) {
        this.searching = searching;
        if (searching) {
        	progressBar.setVisibility(View.VISIBLE);
        	searchImage.setVisibility(View.GONE);
        } else {
        	searchImage.setVisibility(View.VISIBLE);
        	progressBar.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        hotWordsGrid = (GridView) findViewById(R.id.gview);
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        loadingImage = (ImageView)findViewById(R.id.loadingImage);
        // One full turn every 1000 ms around the view's centre, repeated until showLoading(false)
        // cancels it.
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
        		0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setDuration(1000);
        resultList = (ListView) findViewById(R.id.search_list);
        hotWordsLayout = (LinearLayout) findViewById(R.id.hotWordsLayout);
    }

    private void search(String key) {
    	Logger.debug("search key: "+ key);
    	InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
    	// After the keyboard is hidden, a null or empty key does nothing. A real key is stored
    	// before the request, so showSearchResults queries the same keyword, and hot words and old
    	// results are then hidden behind the spinner.
    	if (key != null && key.length() > 0) {
    		keyword = key;
        	SearchBookController.getInstance().search(keyword);
        	hotWordsLayout.setVisibility(View.GONE);
        	showLoading(true);
        	resultList.setVisibility(View.GONE);
            setSearching(true);
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    	}
    }
    
    private void showLoading(boolean show) {
		if (show) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(loadingAnimation);
		} else {
			loadingLayout.setVisibility(View.GONE);
			if (loadingAnimation != null) {
				// Cancel and reset return the rotation to its start, so the next showLoading(true)
				// begins at 0 degrees.
				loadingAnimation.cancel();
				loadingAnimation.reset();
			}
		}
	}

    @Override
    public void onBackPressed() {
        Logger.debug("onBackPressed");
        finish();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Leaving the screen clears the shared playback history and stops the shared media player
        // if one exists.
        PlaybackHistory.entries.clear();
        if (MediaPlayerManager.getPlayer() != null)
        	MediaPlayerManager.getPlayer().stop();
        super.onDestroy();
    }

    private void registerSearchReceiver() {
        receiver = new AudioBookSearchActivity$AudioBookSearchReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.daldatec.audio.book.hotwords");
        filter.addAction("talletia.com.cn.driverMode.daldatec.audio.book.search");
        filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
        registerReceiver(receiver, filter);
    }
    
    final void showSearchResults() {
    	SearchBookController controller = SearchBookController.getInstance();
		int count = controller.getResultCount(keyword);
		Logger.debug("count:" + count);
		results.clear();
        // A row is flagged playing when its position equals the controller's playing book index;
        // with index 2, only the third result shows as playing.
        int playingChapterIndex = controller.getPlayingBookIndex();
        for (int i = 0; i < count; i++) {
        	Map<String, Object> item = new HashMap<String, Object>();
        	item.put("title", controller.getBookTitle(i));
        	item.put("info", controller.getBookInfo(i));
        	item.put("icon", controller.getBookIcon(i));
        	if (i == playingChapterIndex) {
        		item.put("isPlaying", true);
        	} else {
        		item.put("isPlaying", false);
        	}
        	results.add(item);			
		}
        resultList.setVisibility(View.VISIBLE);
        Logger.debug("adapter == null:" + (resultAdapter == null));
        // The first result set creates the adapter and click listener; later searches refill
        // results and only notify it.
        if (resultAdapter == null) {
            resultAdapter = new AlbumListAdapter(context, results);
            resultList.setAdapter(resultAdapter);
            resultList.setOnItemClickListener(resultItemClickListener);
        } else {
            resultAdapter.notifyDataSetChanged();
        }
        showLoading(false);
    }
}
