/*
 * Shows the help list with a back title bar, and tints the root background only in daytime mode.
 * Both the item click listener and the back bar listener are given this activity.
 */
package zte.com.cn.driverMode.help;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

public class HelpActivity extends DMBaseActivity{
	private HelpListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("HelpActivity onCreate");
		setContentView(R.layout.help);
		Context context = getApplicationContext();
		initBackBar();
		if(DMApplication.isDaytime()){
			findViewById(R.id.help_main).setBackgroundColor(ContextCompat.getColor(context,R.color.main_bg_day));
		}
		final ListView listView = (ListView)findViewById(R.id.helpList);
		adapter = new HelpListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HelpListItemClickListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the activity returns to the foreground, so the list rebinds its rows from
		// the adapter's current data.
		adapter.notifyDataSetChanged();
	}

	private void initBackBar() {
		BackTitleBar backBar = (BackTitleBar) findViewById(R.id.backbar);
		backBar.setOnClickListener(new HelpBackClickListener(this));
	}
}
