/*
 * Popup picker listing the map engines registered in NaviModule. The list starts at the registry's
 * default engine, or at the last tapped row when fillList runs again. Ok binds the chosen engine's
 * package when it differs from the current one.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.map.MapEngineRegistry;
import zte.com.cn.driverMode.R;

public class SelectMapTypePopActivity extends DMPopSelectListActivity {

	/**
	 * -1 means no row has been tapped. The field outlives the adapter that fillList rebuilds on a
	 * configuration change, so the user's pick is restored.
	 */
	private int selectedMapIndex = -1;

	@Override
	public void onClickOk(View v) {

		int engineIndex = adapter.getSelectedIndex();

		{
			NaviModule navi = NaviModule.getInstance(getApplicationContext());
			MapEngineRegistry mapReg = navi.getNaviMap();
			// Binding happens only when the package changes, so Ok on the current engine just
			// closes the picker with result 32769.
			if(!mapReg.getEngine(engineIndex).getPackageName().equals(navi.getCurrentMapPackage()))
			{
				navi.bindMapContext(getApplicationContext(), mapReg.getEngine(engineIndex).getPackageName());
			}
		}
		setResult(32769);
		this.finish();
	}

	protected void fillList() {

		super.fillList();

		initMapList();
		listView.setOnItemClickListener(new MapTypeItemClickListener());
		listView.setAdapter(adapter);

	}

	private void initMapList() {

		TextView textView = (TextView) findViewById(R.id.text_title);
		textView.setText(R.string.settings_list_item_select_map);

		NaviModule navi = NaviModule.getInstance(getApplicationContext());
        MapEngineRegistry mapReg = navi.getNaviMap();
		int index = 0;
		int selectIndex = 0;
		// Adds one title per engine. selectIndex ends at the default engine's index, or 0 if no
		// index matches.
		while(index < mapReg.getEngineCount()) {
			MapEngineRegistry.EngineInfo engineInfo = mapReg.getEngine(index);
			{
				adapter.addTitle(getString(engineInfo.getNameResId()));
				if(index == mapReg.getDefaultEngineIndex()) {
					selectIndex = index;
				}
			}
			index ++;
		}

		if (selectedMapIndex == -1) {
			adapter.setSelectedIndex(selectIndex);
		} else {
			adapter.setSelectedIndex(selectedMapIndex);
		}
	}

	private class MapTypeItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			// Only rows 0 to 2 move the adapter selection, while selectedMapIndex records any
			// position.
			switch (position) {

				case 0:
					adapter.setSelectedIndex(0);
					break;
				case 1:
					adapter.setSelectedIndex(1);
					break;
				case 2:
					adapter.setSelectedIndex(2);
					break;
			}
			selectedMapIndex = position;
			adapter.getView(position, null, listView);
			adapter.notifyDataSetChanged();

		}
	}
}
