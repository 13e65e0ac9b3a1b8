/*
 * Lists the books of one category from AudioBookTagController. onCreate shows the spinner, wires
 * both change buttons, registers the list receiver and shows any books already loaded. A book-list
 * broadcast rebuilds the albums through updateList, which hides the spinner. If the controller
 * still reports no books, AlbumsReceiverRunnable is posted on the title bar two seconds later
 * instead. The albums list is cleared and refilled in place, so the adapter created by the first
 * updateList keeps seeing it. Closing the screen unregisters the receiver.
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
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.controller.audio.AudioBookPlayer;
import zte.com.cn.driver.mode.controller.audio.AudioBookTagController;
import zte.com.cn.driver.mode.media.ExpandableChildAdapter;
import zte.com.cn.driver.mode.media.MediaItemHolder;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * Albums of one audio book category, with a spinner until AudioBookTagController has data, and
 * separate portrait and landscape button rows.
 */
public class AudioBookRandomAlbumsActivity extends DMBaseActivity {

	BackTitleBar titleBar;
	private ListView listView;
	private LinearLayout loadingLayout;
	private ImageView loadingImageView;
	private RotateAnimation rotateAnimation;
	private List<Map<String, Object>> albums;
	private ExpandableChildAdapter adapter;
	Context context;
	private AudioBookAlbumsReceiver receiver;
	/**
	 * Only one of these two rows is visible at a time, chosen by orientation.
	 */
	private LinearLayout portraitLayout, landscapeLayout;

	/**
	 * The change buttons ask for the next page of books of this category; the list shows again
	 * when it arrives.
	 */
	private final View.OnClickListener changeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The spinner hides the list until updateList runs on a later book-list broadcast.
			setLoading(true);
			AudioBookTagController.getInstance().requestTagBooks();
		}
	};

	private final AdapterView.OnItemClickListener itemClickListener = new RandomAlbumsItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		DMLog.logDebug("onCreate");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initLayout();
		context = this;

		initTitleBar();
		initViews();
		registerAlbumsReceiver();
		// initData must follow initViews, because updateList uses listView and the loading views
		// set up there.
		initData();
	}

	private void initLayout() {
		if (DMApplication.isDaytime()) {
			setContentView(R.layout.audiobook_random);
		} else {
			setContentView(R.layout.audiobook_random_n);
		}

	}

	private void initTitleBar() {
		Intent intent = getIntent();
		// BOOK_INDEX defaults to 0 when absent and selects which tag name becomes the title.
		int index = intent.getIntExtra("BOOK_INDEX", 0);

		titleBar = (BackTitleBar) findViewById(R.id.backbar);
		titleBar.setText(AudioBookTagController.getInstance().getBookTagName(index));
		titleBar.setOnClickListener(new RandomAlbumsBackListener(this));
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.ximalaya_list);
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		loadingImageView = (ImageView) findViewById(R.id.loadingImage);
		// The spinner rotates about its own centre (pivot 0.5, 0.5 of its size), one full turn per
		// 1000 ms, repeating without end.
		rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		rotateAnimation.setDuration(1000);
		
		// The spinner starts shown and stays until updateList calls setLoading(false).
		setLoading(true);
		
		/* for change layout  begin */
        Button changeBtn,changeBtnLand;
        changeBtn = (Button) findViewById(R.id.changeButton);
        changeBtn.setOnClickListener(changeClickListener);
 
        changeBtnLand = (Button) findViewById(R.id.changeLandButton);
        changeBtnLand.setOnClickListener(changeClickListener);
 
        portraitLayout = (LinearLayout)findViewById(R.id.changePort);
        landscapeLayout = (LinearLayout)findViewById(R.id.changeLand);
        updateLayoutOrientation(context.getResources().getConfiguration().orientation);
		/* for change layout  end */
	}

	/**
	 * true swaps the list for the spinner and starts the rotation. false shows the list and
	 * cancels and resets the animation, so the next start begins again from 0 degrees.
	 */
	private void setLoading(boolean isLoading) {
		if (isLoading) {
			listView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingImageView.startAnimation(rotateAnimation);
		} else {
			listView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			if (rotateAnimation != null) {
				rotateAnimation.cancel();
				rotateAnimation.reset();
			}

		}
	}
	
    private void updateLayoutOrientation(int orientation) {
        // Any orientation other than portrait, including landscape or undefined, shows the
        // landscape button row.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitLayout.setVisibility(View.VISIBLE);
            landscapeLayout.setVisibility(View.GONE);
        } else {
            portraitLayout.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);
        }
    }

	private void initData() {
		DMLog.logDebug("initData...");
		albums = new ArrayList<Map<String, Object>>();
		// With no books yet, the spinner stays up and the list is filled when the book-list
		// broadcast arrives.
		if (AudioBookTagController.getInstance().getBookCount() > 0) {
			updateList();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DMLog.logDebug("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		updateLayoutOrientation(newConfig.orientation);
	}

	@Override
	public void onBackPressed() {
		DMLog.logDebug("onBackPressed");
		finish();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		// Clears the shared image cache and stops the audio book player when the screen closes.
		MediaItemHolder.FadeInImageListener.displayedUris.clear();

		AudioBookPlayer.getInstance().stop();

		super.onDestroy();
	}

	private void registerAlbumsReceiver() {
		receiver = new AudioBookAlbumsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.daldatec.audio.book.list");
		filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
		registerReceiver(receiver, filter);
	}

	/**
	 * Rebuilds every row from the controller, marking only the row at getPlayingBookIndex().
	 * Example: 10 books with playing index 3 give 10 rows, with row 3 marked. The first call
	 * creates the adapter and attaches the click listener; later calls only notify it. Every call
	 * ends by hiding the spinner.
	 */
	final void updateList() {
		AudioBookTagController controller = AudioBookTagController.getInstance();
		final int count = controller.getBookCount();
		DMLog.logDebug("count:" + count);
		albums.clear();
		final int playingIndex = controller.getPlayingBookIndex();
		for (int i = 0; i < count; i++) {
			Map<String, Object> item;
			item = buildAlbumItem(playingIndex, i);
			albums.add(item);
		}
		
		DMLog.logDebug("adapter == null:" + (adapter == null));
		// The adapter is created once, over albums, and reused afterwards because albums is
		// mutated in place.
		if (adapter == null) {
			adapter = new ExpandableChildAdapter(context, albums);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
		} else {
			adapter.notifyDataSetChanged();
		}
		setLoading(false);
	}

	private Map<String, Object> buildAlbumItem(final int playingIndex, int i) {
		AudioBookTagController controller = AudioBookTagController.getInstance();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("title", controller.getBookTitle(i));
		item.put("info", controller.getBookInfo(i));
		item.put("icon", controller.getBookImage(i));
		if (i == playingIndex) {
			item.put("isPlaying", true);
		} else {
			item.put("isPlaying", false);
		}
		return item;
	}

	/**
	 * It reaches the activity's titleBar and updateList through its activity reference.
	 */
	class AudioBookAlbumsReceiver extends BroadcastReceiver {

		final AudioBookRandomAlbumsActivity activity;

		AudioBookAlbumsReceiver(AudioBookRandomAlbumsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			DMLog.logDebug("onReceive action: " + action);
			if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.audio.book.list")) {

				int count = AudioBookTagController.getInstance().getBookCount();
				DMLog.logDebug("count = " + count);
				// A list broadcast can arrive before the controller has any books; the spinner
				// then stays and AlbumsReceiverRunnable is posted to run 2000 ms later.
				if (count == 0) {
					activity.titleBar.postDelayed(new AlbumsReceiverRunnable(this), 2000);
				} else {
					activity.updateList();
				}
			} else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.Cancelled")) {
				// Finishing runs onDestroy, which unregisters this receiver and stops the player.
				activity.finish();
			}
		}
	}
}
