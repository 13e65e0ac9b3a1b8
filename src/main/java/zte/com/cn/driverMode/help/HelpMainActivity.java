/*
 * Help screen for one category, chosen by the "item_flag" extra (default 0). The flag sets the
 * title text and which items HelpDataLoader loads. In portrait, a single list is shown, and the
 * selected row's map gets "infoVisible" set to VISIBLE. In landscape, the titles and content
 * fragments come from the layout, and onPositionSelected forwards a chosen index to the content
 * fragment. currentPosition is saved in the instance state and restored into whichever layout the
 * current orientation uses. The fragments read the flag back through getItemFlag in their
 * onCreate.
 */
package zte.com.cn.driverMode.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.media.daldatec.MediaCapability;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

@SuppressLint("NewApi")
public class HelpMainActivity extends DMBaseActivity  implements OnHelpPositionListener {
	
	/**
	 * Set once in onCreate; onPositionSelected acts only when this is true.
	 */
	private boolean isLandscape = false;
	private Context context;
	private HelpContentFragment contentFragment;
	private HelpTitlesFragment titlesFragment;

	/**
	 * adapter and items are only set in portrait, so they stay null in landscape.
	 */
	HelpMainAdapter adapter = null;
	List<Map<String, Integer>> items = null;
	int currentPosition = 0;
	private int itemFlag = 0;
	
	/**
	 * Built when the activity is constructed, with this activity passed in.
	 */
	private final AdapterView.OnItemClickListener onItemClickListener = new HelpMainItemClickListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("HelpMainActivity onCreate");
		Intent intent = getIntent();
		itemFlag = intent.getIntExtra("item_flag",0);
		setContentView(R.layout.main_help);
		context = getApplicationContext();
		initTitleBar();
		if(DMApplication.isDaytime()){
			findViewById(R.id.help_main).setBackgroundColor(ContextCompat.getColor(context,R.color.main_bg_day));
		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
			initLandscapeFragments();
		} else {
			isLandscape = false;
			initListView();
		}

	}

	private void initListView(){
		ListView lv = (ListView)findViewById(R.id.helpList);
		if(DMApplication.isDaytime()){
			lv.setSelector(R.drawable.listview_day_selector);
			lv.setDivider(new ColorDrawable(ContextCompat.getColor(context,R.color.listview_divider_day)));
		}else{
			lv.setDivider(new ColorDrawable(ContextCompat.getColor(context,R.color.listview_divider_night)));
			lv.setSelector(R.drawable.listview_night_selector);
		}
		lv.setDividerHeight(1);
		HelpDataLoader _dataLoader = new HelpDataLoader();
		items = _dataLoader.loadItems(itemFlag);
		// Expands the current row. At first creation currentPosition is 0, so the first item shows
		// its info. This needs loadItems to return at least currentPosition + 1 items and maps
		// that accept put.
		items.get(currentPosition).put("infoVisible", View.VISIBLE);
		HelpDataHolder dataSource= new HelpDataHolder();
		dataSource.setItemFlag(itemFlag);
		adapter = new HelpMainAdapter( this,items,dataSource );
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onItemClickListener);
	}

	private void initLandscapeFragments(){
		// Both fragments come from the layout by id; a null result is only logged.
		contentFragment= (HelpContentFragment)getFragmentManager().findFragmentById(R.id.content_frag); 
		if(contentFragment==null){
			Logger.log("contextfrag == NULL");
		}
		titlesFragment = (HelpTitlesFragment)getFragmentManager().findFragmentById(R.id.titles_frag); 
		if(titlesFragment==null){
			Logger.log("titlesFragment == NULL");
		}
		
		if(DMApplication.isDaytime()){
			findViewById(R.id.helplandscape).setBackgroundColor(ContextCompat.getColor(context,R.color.main_bg_day));
		}
		
	}


	public int getItemFlag() {
		return itemFlag;
	}

	private void initTitleBar() {
		BackTitleBar backBar = (BackTitleBar) findViewById(R.id.backbar);
		// Flags 0 to 4 each pick a title, and flag 4 also depends on MediaCapability. Any other
		// flag leaves the bar text as the layout set it.
		switch (itemFlag) {
		case 0:
			backBar.setText(R.string.help_title_1);
			break;
		case 1:
			backBar.setText(R.string.help_title_2);
			break;
		case 2:
			backBar.setText(R.string.help_title_3);
			break;
		case 3:
			backBar.setText(R.string.help_title_4);
			break;
		case 4:
			if(MediaCapability.isSupported()){
				backBar.setText(R.string.help_title_5);
			}else{
				backBar.setText(R.string.music);
			}
			break;
		default:
			break;
		}
		backBar.setOnClickListener(new MainBackClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.log("HelpMainActivity onStart");
	}
	@Override
	protected void onResume() {
		super.onResume();
		Logger.log("HelpMainActivity onResume");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("CurrentPosition", currentPosition);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 when the key is absent.
		currentPosition = savedInstanceState.getInt("CurrentPosition");
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			// The content fragment shows the restored page, while setListPosition on the titles
			// fragment only stores the index.
			contentFragment.setSelectedPosition(currentPosition);
			titlesFragment.setListPosition(currentPosition);
		}else{
			// onCreate expanded the row at index 0 because currentPosition was still 0 then. That
			// row is hidden and the restored row is shown instead; for example, restoring 3
			// collapses row 0 and expands row 3.
			items.get(0).put("infoVisible", View.GONE);
			items.get(currentPosition).put("infoVisible", View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPositionSelected(int position) {
		// In portrait the call is ignored and currentPosition is left as it was. The content
		// fragment is looked up again rather than read from the field.
		if(isLandscape){
			 ((HelpContentFragment)getFragmentManager().findFragmentById(R.id.content_frag)).setSelectedPosition(position); 
			 currentPosition = position;
		}
	}

}
