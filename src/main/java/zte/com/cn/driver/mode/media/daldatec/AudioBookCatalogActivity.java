/*
 * Shows the category grid. onCreate sets the layout, wires the back and search buttons, finds the
 * grid and then fills it from AudioBookTagController. Last, it registers a receiver that closes
 * the screen on the cancel broadcast. Each grid item carries "title", "image" and "imageLayout"
 * taken from the controller's tag at the same index, so a grid position equals a tag index. The
 * receiver is unregistered in onDestroy.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.controller.audio.AudioBookTagController;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * Grid of audio book categories (tags) from AudioBookTagController; tapping one is handled by
 * CatalogItemClickListener. It closes on the "Cancelled" broadcast.
 */
public class AudioBookCatalogActivity extends DMBaseActivity {
	
	Context context;
	private GridView gridView;
	private List<Map<String, Object>> hotWords;
	private AudioBookCatalogAdapter adapter;
	private CatalogFinishReceiver finishReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DMLog.logDebug("onCreate");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initLayout();
		context = this;
		initTitleBar();
		// initViews must come before loadHotWords, which uses gridView.
		initViews();
		loadHotWords();
		finishReceiver = new CatalogFinishReceiver(this);
		// Only this exact action is matched; the receiver stays registered until onDestroy.
		registerReceiver(finishReceiver, new IntentFilter("talletia.com.cn.driverMode.daldatec.Cancelled"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
	
	private void initLayout(){
		// Both branches load the same catalog layout, so day and night differ only in the
		// adapter's item layout.
		if (DMApplication.isDaytime()) {
			setContentView(R.layout.daldatec_audiobook_catalog);
		} else {
			setContentView(R.layout.daldatec_audiobook_catalog);
		}
	}
	
	private void initTitleBar(){
		BackTitleBar titleBar = (BackTitleBar) findViewById(R.id.backbar);
		// The title shows the random entry's label.
		titleBar.setText(R.string.audiobook_Random);
		titleBar.setOnClickListener(new CatalogBackListener(this));

		ImageView searchView = (ImageView) findViewById(R.id.searchImg);
		searchView.setVisibility(View.VISIBLE);
		searchView.setImageResource(R.drawable.search_selector);
		searchView.setOnClickListener(new CatalogSearchClickListener(this));
	}

	private void initViews() {
		gridView = (GridView) findViewById(R.id.gridView);
	}
	
	/**
	 * Builds the grid once from the controller's tags; tags added later do not show up without
	 * rebuilding.
	 */
	private void loadHotWords() {
		hotWords = new ArrayList<Map<String, Object>>();
		AudioBookTagController controller = AudioBookTagController.getInstance();
		// With a count of 0, no items are built, but the empty adapter and the click listener are
		// still attached.
		int count = controller.getTagCount();
		for (int i = 0; i < count; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("title", controller.getBookTagName(i));
			item.put("image", controller.getBookTagImageRes(i));
			item.put("imageLayout", controller.getBookTagBackgroundRes(i));
			hotWords.add(item);
		}

		// The adapter picks the day or night item layout itself.
		adapter = new AudioBookCatalogAdapter(this, hotWords);

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new CatalogItemClickListener(this));
	}
}
