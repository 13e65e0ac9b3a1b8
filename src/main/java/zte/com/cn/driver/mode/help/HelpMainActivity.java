/*
 * Shows the help content of one section, chosen by the "item_flag" extra, in a layout that depends
 * on orientation. Portrait builds a single list whose rows carry an "infoVisible" flag; the row at
 * currentPosition is expanded. Landscape uses a titles fragment and a content fragment, and a
 * title selection reaches the content fragment through onPositionSelected. currentPosition is
 * saved with the instance state and reapplied to whichever layout is active.
 */
package zte.com.cn.driver.mode.help;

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

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.media.daldatec.SwitchState;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

@SuppressLint("NewApi")
public class HelpMainActivity extends WakeUpReceiverActivity implements HelpTitlesFragment.OnTitleSelectedListener{

	/**
	 * Set once in onCreate; it decides whether onPositionSelected acts at all.
	 */
	private boolean isLandscape = false;
	private Context appContext;
	/**
	 * adapter and itemData are built only in portrait and stay null in landscape.
	 */
	HelpTitleAdapter adapter = null;
	List<Map<String, Integer>> itemData = null;
	private final AdapterView.OnItemClickListener itemClickListener = new TitleExpandListener(this);

	/**
	 * Both fragment fields are filled only in landscape and stay null in portrait.
	 */
	private HelpTitlesFragment titlesFragment;
	private HelpContentFragment contentFragment;
	/**
	 * Index of the expanded row in portrait or the shown scene in landscape; 0 until a selection
	 * or a restore changes it.
	 */
	int currentPosition = 0;
	private int itemFlag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DMLog.logDebug("HelpMainActivity onCreate");
		Intent intent = getIntent();
		// A missing extra means section 0.
		itemFlag = intent.getIntExtra("item_flag", 0);
		setContentView(R.layout.main_help);
		appContext = getApplicationContext();
		
		setupTitleBar();

		if (DMApplication.isDaytime()) {
            View v = findViewById(R.id.help_main);
            v.setBackgroundColor(ContextCompat.getColor(appContext,R.color.main_bg_day));
        }
		
		// The orientation at creation decides which layout is built and fixes isLandscape for this
		// instance.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			isLandscape = true;
			setupLandscape();
		}else{
			isLandscape = false;
            setupPortrait();
		}
	}

    /**
     * Builds the portrait list: styles it, expands the current row and sets the
     * adapter.
     */
    private void setupPortrait() {
        ListView list = (ListView) findViewById(R.id.helpList);
        if(DMApplication.isDaytime()){
            list.setSelector(R.drawable.listview_day_selector);
            list.setDivider(new ColorDrawable(ContextCompat.getColor(appContext, R.color.listview_divider_day)));
        }else {
            list.setDivider(new ColorDrawable(ContextCompat.getColor(appContext, R.color.listview_divider_night)));
            list.setSelector(R.drawable.listview_night_selector);
        }
        list.setDividerHeight(1);
        // Each map is one title row; the adapter reads its "infoVisible" entry to show or hide
        // that row's details.
        itemData = new HelpItemProvider().getItemsForType(itemFlag);
        // Expands the current row, the first row on a fresh start. An empty list for the flag
        // would make this get throw IndexOutOfBoundsException.
        itemData.get(currentPosition).put("infoVisible", View.VISIBLE);
        // The title adapter gets its own provider, loaded with the same flag the content fragment
        // uses.
        HelpSceneProvider contentProvider = new HelpSceneProvider();
        contentProvider.loadScene(itemFlag);
        adapter = new HelpTitleAdapter(HelpMainActivity.this,itemData,contentProvider);
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemClickListener);
    }

	private void setupLandscape() {
        // The fragments come from the landscape layout; a missing one is only logged, and its
        // field stays null.
        contentFragment = (HelpContentFragment) this.getFragmentManager()
        .findFragmentById (R.id.content_frag);
        if (contentFragment == null) {
            DMLog.logDebug("contextfrag == NULL");
        }
        titlesFragment = (HelpTitlesFragment) this.getFragmentManager()
                .findFragmentById(R.id.titles_frag);
        if (titlesFragment == null) {
            DMLog.logDebug("titlesFragment == NULL");
        }
        if (DMApplication.isDaytime()) {
            View v = findViewById(R.id.helplandscape);
            v.setBackgroundColor(ContextCompat.getColor(appContext,R.color.main_bg_day));
        }
    }
	
	public int getItemFlag() {
		return itemFlag;
	}
    /**
     * Flags 0 to 3 map to help_title_1 to help_title_4. Flag 4 shows help_title_5 when
     * SwitchState.getEnabled() is true and the music title otherwise. Any other flag leaves the
     * bar's text as the layout set it.
     */
    private void setupTitleBar() {
        BackTitleBar backTitle = (BackTitleBar) findViewById(R.id.backbar);
        switch(itemFlag)
        {

			case 0: backTitle.setText(R.string.help_title_1); break;
			case 1: backTitle.setText(R.string.help_title_2); break;
			case 2: backTitle.setText(R.string.help_title_3); break;
			case 3: backTitle.setText(R.string.help_title_4); break;
			case 4: 
				if (SwitchState.getEnabled())
				{
					backTitle.setText(R.string.help_title_5); 
				}else{
					backTitle.setText(R.string.music); 
				}
				break;
			default:
				break;
        }
		backTitle.setOnClickListener(new FinishClickListener2(this));
	}
	@Override
	protected void onStart() {
		super.onStart();
		DMLog.logDebug("HelpMainActivity onStart");
	}
	@Override
	protected void onResume() {
		super.onResume();
		DMLog.logDebug("HelpMainActivity onResume");
	}
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Stored so the same row or scene can be reapplied after the activity is recreated, for
		// example on rotation.
		savedInstanceState.putInt("CurrentPosition", currentPosition);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the fields for the current orientation are already set up.
		currentPosition = savedInstanceState.getInt("CurrentPosition");
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			contentFragment.updateContent(currentPosition);
			titlesFragment.setCurPosition(currentPosition);
		}else{
			// onCreate has just expanded row 0, so it is collapsed before the restored row is
			// expanded. For example, a restored position of 3 leaves row 0 GONE and row 3 VISIBLE;
			// with 0 it ends VISIBLE again.
			itemData.get(0).put("infoVisible", View.GONE);
			itemData.get(currentPosition).put("infoVisible", View.VISIBLE);
            adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Acts only in landscape; in portrait, row taps go to itemClickListener instead. The content
	 * fragment is looked up again here rather than taken from the field.
	 */
	@Override
	public void onPositionSelected(int position) {
		if (isLandscape)
		{
			HelpContentFragment contentFragment = (HelpContentFragment) this.getFragmentManager()
			.findFragmentById (R.id.content_frag);
			contentFragment.updateContent(position);
			// Recorded so onSaveInstanceState keeps the latest landscape selection.
			currentPosition = position;
		}
	}
}
