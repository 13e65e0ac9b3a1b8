/*
 * Navigation settings screen listing two fixed rows: route preference and map selection. Tapping a
 * row opens a pop-up activity for result. On return, the adapter redraws, so the rows show the new
 * preference text and the map's voice info. Returning from map selection also checks whether the
 * selected map app is installed and recent enough, and if not shows a download notice.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class DMNaviSettingActivity extends WakeUpReceiverActivity {
	private Context context;
	private SettingsAdapter adapter;
	private PrefsStore prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(DMApplication.isDaytime() ? R.layout.settings : R.layout.settings_n);
		// The application context is used both for the adapter's inflater and for reading strings
		// and preferences.
		context = getApplicationContext();
		prefs = new PrefsStore(context);
		setupBackBar();

		ListView listView = (ListView) findViewById(R.id.setting_list);
		adapter = new SettingsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SettingsItemClickListener());
	}

	private void setupBackBar() {
		BackTitleBar backbar = (BackTitleBar) findViewById(R.id.backbar);
		backbar.setText(R.string.settings_list_item_navisetting);
		backbar.setOnClickListener(new NaviSettingCloseClickListener(this));
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes come from the row clicks. Any result, including a cancel, redraws the
		// rows.
		if (requestCode == 28673
				|| requestCode == 32769)
			adapter.notifyDataSetChanged();
		if (requestCode == 32769) {
			NaviModule naviModule = NaviModule.getInstance(this.getApplicationContext());
			DMLog.logDebug("mkb:" + naviModule.getCurrentMapPackage());
			// Not installed shows the notice with false. Installed but too old shows it with true.
			// Installed and current shows nothing.
			if (naviModule.isPackageInstalled(naviModule.getCurrentMapPackage())) {
				if (naviModule.isBaiduMapTooOld(naviModule.getCurrentMapPackage())) {
					MapDownloadHelper.showMapDownloadNotice(context, true);
				}
			} else {
				MapDownloadHelper.showMapDownloadNotice(context, false);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class SettingsItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions match the adapter's fixed order: 0 is route preference, 1 is map
			// selection. Other positions, such as headers added elsewhere, do nothing.
			switch (position) {
			case 0:
				// 路线偏好
				Intent routePreferenceSettingsIntent = new Intent(DMNaviSettingActivity.this,
						SelectRouteTypePopActivity.class);
				startActivityForResult(routePreferenceSettingsIntent,
						28673);
				break;
			case 1:
				// 选择地图
				Intent selectMapIntent = new Intent(DMNaviSettingActivity.this, SelectMapTypePopActivity.class);
				startActivityForResult(selectMapIntent, 32769);
				break;
			}
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips repeated findViewById
	 * calls.
	 */
	private static class ItemViewHolder {
		private TextView titleText;
		private TextView tipsText;
		private CheckBox switchBox;
		private View dividerImage;
		private View itemDivider;
	}

	class SettingsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 路线偏好、选择地图
			return 2;
		}

		@Override
		public Object getItem(int position) {
			// Returns null because the rows are built in getView from fixed strings, not from a
			// backing list.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						DMApplication.isDaytime() ? R.layout.settings_item : R.layout.settings_item_n, null);
				holder = createHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// Reset on every bind, including recycled rows, since neither row uses the switch or
			// the divider image.
			holder.switchBox.setVisibility(View.GONE);
			holder.dividerImage.setVisibility(View.GONE);
			switch (position) {
			case 0:
				holder.titleText.setText(R.string.settings_list_item_route_preference);
				showRoutePreferenceTips(holder.tipsText);
				holder.itemDivider.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.titleText.setText(R.string.settings_list_item_select_map);
				// The second row's detail line shows the voice info reported by NaviModule, read
				// again on each redraw.
				String ttsVoiceInfo = NaviModule.getInstance(context).getNaviVoiceInfo();

				holder.tipsText.setText(ttsVoiceInfo);
				holder.itemDivider.setVisibility(View.VISIBLE);
				break;
			}
			return convertView;

		}

		private ItemViewHolder createHolder(View view) {
			ItemViewHolder holder = new ItemViewHolder();
			holder.titleText = (TextView) view.findViewById(R.id.settingitemtext);
			holder.tipsText = (TextView) view.findViewById(R.id.tips);
			holder.switchBox = (CheckBox) view.findViewById(R.id.switchWidget);
			holder.dividerImage = view.findViewById(R.id.divilImag);
			holder.itemDivider = view.findViewById(R.id.itemdivider);
			return holder;
		}
	}

	/**
	 * Maps the stored preference to its label. The default 0 and any value not listed (for example
	 * 2 or 4) keep the no-traffic-jam label. Values 1, 3, 5, 6, 7 and 8 pick their own labels. For
	 * example, 5 selects the no-highway-and-costless text.
	 */
	private void showRoutePreferenceTips(TextView tip) {
		int routePreferenceBeingSet = prefs.getInt("ROUTE_PREFERENCE_SET", 0);

		String str = context.getString(R.string.text_route_preference_no_traffic_jam);
		if (routePreferenceBeingSet == 3)
			str = context.getString(R.string.text_route_preference_no_highway);
		else if (routePreferenceBeingSet == 1)
			str = context.getString(R.string.text_route_preference_costless);
		else if (routePreferenceBeingSet == 5)
			str = context.getString(R.string.text_route_preference_no_highway_and_costless);
		else if (routePreferenceBeingSet == 6)
			str = context.getString(R.string.text_route_preference_no_traffic_jam_and_no_highway);
		else if (routePreferenceBeingSet == 7)
			str = context.getString(R.string.text_route_preference_no_traffic_jam_and_costless);
		else if (routePreferenceBeingSet == 8)
			str = context.getString(R.string.text_route_preference_no_traffic_jam_and_no_highway_and_costless);
		DMLog.logDebug("setRoutePreferenceTips  routePreferenceBeingSet:" + routePreferenceBeingSet + "; str:" + str);
		tip.setText(str);
	}

}
