package zte.com.cn.driverMode.media.daldatec;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.controller.audio.AudioBookController;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * Grid of audio book names from AudioBookController; tapping a name is handled by
 * HotWordClickListener.
 */
public class AudioBookCatalogActivity extends DMBaseActivity {
	
	Context context;
	private GridView gridView;
	private List<Map<String, Object>> hotWords;
	private SimpleAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("onCreate");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initLayout();
		context = this;
		initTitleBar();
		initViews();
		loadHotWords();
	}
	
	private void initLayout(){
		// Both branches load the same layout, so day and night mode look alike here, unlike the
		// grid items below.
		if (DMApplication.isDaytime()) {
			setContentView(R.layout.daldatec_audiobook_catalog);
		} else {
			setContentView(R.layout.daldatec_audiobook_catalog);
		}
	}
	
	private void initTitleBar(){
		BackTitleBar titleBar = (BackTitleBar) findViewById(R.id.backbar);
		titleBar.setText(R.string.audiobook_Random);
		titleBar.setOnClickListener(new CatalogBackClickListener(this));
	}

	private void initViews() {
		gridView = (GridView) findViewById(R.id.gridView);
	}
	
	/**
	 * Builds the grid once from the controller's names; names added later do not show up without
	 * rebuilding.
	 */
	private void loadHotWords() {
		hotWords = new ArrayList<Map<String, Object>>();
		int count = AudioBookController.getInstance().getNameCount();
		for (int i = 0; i < count; i++) {
			String name = AudioBookController.getInstance().getName(i);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("title", name);
			hotWords.add(item);
		}

		String[] from = { "title" };
		int[] to = { R.id.text };

		// Only the grid item layout changes between day and night mode.
		int itemLayout = DMApplication.isDaytime() ? R.layout.daldatec_hot_word_item
				: R.layout.daldatec_hot_word_item_n;

		adapter = new SimpleAdapter(this, hotWords, itemLayout, from, to);

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new HotWordClickListener(this));
	}
}
