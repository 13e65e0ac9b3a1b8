package zte.com.cn.driverMode.media.daldatec;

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

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.controller.audio.AudioBookController;
import zte.com.cn.driverMode.media.AlbumListAdapter;
import zte.com.cn.driverMode.media.ResultCache;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.MediaPlayerManager;

/**
 * Albums for one audio book name, with a spinner until AudioBookController has data, and separate
 * portrait and landscape button rows.
 */
public class AudioBookRandomAlbumsActivity extends DMBaseActivity {

	BackTitleBar titleBar;
	private ListView listView;
	private LinearLayout loadingLayout;
	private ImageView loadingImageView;
	private RotateAnimation rotateAnimation;
	private List<Map<String, Object>> albums;
	private AlbumListAdapter adapter;
	Context context;
	private AudioBookRandomAlbumsActivity$AudioBookAlbumsReceiver receiver;
	private LinearLayout portraitLayout, landscapeLayout;

	private final AdapterView.OnItemClickListener itemClickListener = new AlbumItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Logger.debug("onCreate");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initLayout();
		context = this;

		initTitleBar();
		initViews();
		registerReceiver2();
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
		// BOOK_INDEX defaults to 0 when the extra is absent, which shows the first name.
		int index = intent.getIntExtra("BOOK_INDEX", 0);

		titleBar = (BackTitleBar) findViewById(R.id.backbar);
		titleBar.setText(AudioBookController.getInstance().getName(index));
		titleBar.setOnClickListener(new AlbumsBackClickListener(this));
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.ximalaya_list);
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		loadingImageView = (ImageView) findViewById(R.id.loadingImage);
		// Spins about its own centre, one turn per 1000 ms, repeating until setLoading(false)
		// cancels it.
		rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		rotateAnimation.setDuration(1000);
		
		// Loading is on from the start; only updateList turns it off.
		setLoading(true);
		
		/* for change layout  begin */
        Button changeBtn,changeBtnLand;
        changeBtn = (Button) findViewById(R.id.changeButton);
        changeBtn.setOnClickListener(new ChangeLayoutClickListener(this));
 
        changeBtnLand = (Button) findViewById(R.id.changeLandButton);
        changeBtnLand.setOnClickListener(new ChangeLayoutClickListener(this));
 
        portraitLayout = (LinearLayout)findViewById(R.id.changePort);
        landscapeLayout = (LinearLayout)findViewById(R.id.changeLand);
        // The portrait or landscape layout is picked now and again on every configuration change.
        updateLayoutOrientation(context.getResources().getConfiguration().orientation);
		/* for change layout  end */
	}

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
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitLayout.setVisibility(View.VISIBLE);
            landscapeLayout.setVisibility(View.GONE);
        } else {
            portraitLayout.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);
        }
    }

	private void initData() {
		Logger.debug("initData...");
		albums = new ArrayList<Map<String, Object>>();
		// If albums are already loaded the list shows at once; otherwise the receiver fills it
		// when the list broadcast arrives.
		if (AudioBookController.getInstance().getCount() > 0) {
			updateList();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.debug("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		updateLayoutOrientation(newConfig.orientation);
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
		// Clears the shared history cache and stops the media player when the screen closes.
		ResultCache.PlaybackHistory.clear();

		if (MediaPlayerManager.getInstance() != null) {
			MediaPlayerManager.getInstance().stop();
		}

		super.onDestroy();
	}

	private void registerReceiver2() {
		receiver = new AudioBookRandomAlbumsActivity$AudioBookAlbumsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.daldatec.audio.book.list");
		filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
		registerReceiver(receiver, filter);
	}

	/**
	 * Rebuilds all album rows; the adapter and click listener are attached only the first time,
	 * later calls just notify.
	 */
	final void updateList() {
		AudioBookController controller = AudioBookController.getInstance();
		final int count = controller.getCount();
		Logger.debug("count:" + count);
		albums.clear();
		final int playingIndex = controller.getPlayingIndex();
		for (int i = 0; i < count; i++) {
			Map<String, Object> item;
			item = buildAlbumItem(playingIndex, i);
			albums.add(item);
		}
		
		Logger.debug("adapter == null:" + (adapter == null));
		if (adapter == null) {
			adapter = new AlbumListAdapter(context, albums);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Hides the spinner even when the count is 0, which shows an empty list.
		setLoading(false);
	}

	private Map<String, Object> buildAlbumItem(final int playingIndex, int i) {
		AudioBookController controller = AudioBookController.getInstance();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("title", controller.getTitle(i));
		item.put("info", controller.getInfo(i));
		item.put("icon", controller.getIcon(i));
		if (i == playingIndex) {
			item.put("isPlaying", true);
		} else {
			item.put("isPlaying", false);
		}
		return item;
	}

}
