/*
 * Handles a tap on one list row. The first tap on an adapter broadcasts the row's address,
 * coordinates and position as SelectPoiToNav and disables further taps on that adapter. With
 * highlighting on, the tapped row also becomes the highlighted one and withVoice is sent as true.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.content.Intent;
import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;

class PoiItemClickListener implements View.OnClickListener {
	final PoiAdapter adapter;
	final int position;
	
	PoiItemClickListener(final PoiAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {
		// The flag lives on the shared adapter, so a tap on any row after the first is dropped.
		if (!adapter.itemClickable) {
			DMLog.logDebug("return for once clicked");
	        return;
	    }
	    DMLog.logDebug("OnClickListenerForItem position:" + position );
	    DMLog.logDebug("address = " + adapter.items.get(position).address + "," + "needHighlight=" + adapter.highlightEnabled);
		DMLog.logDebug("gdLongitude = " + adapter.items.get(position).longitude);
		DMLog.logDebug("gdLatitude = " + adapter.items.get(position).latitude);

		Intent intent = new Intent();
		intent.setAction("talletia.com.cn.driverMode.SelectPoiToNav");
		if (adapter.highlightEnabled) {
			adapter.highlightIndex = position;
			adapter.notifyDataSetChanged();
			intent.putExtra("withVoice", true);
		} else {
			intent.putExtra("withVoice", false);
		}
		intent.putExtra("addr", adapter.items.get(position).address);
		intent.putExtra("latitude", adapter.items.get(position).latitude);
		intent.putExtra("longitude", adapter.items.get(position).longitude);
        // This is the raw 0-based position: the row whose badge shows "3" sends index 2.
        intent.putExtra("index", position);
		adapter.itemClickable = false;
		adapter.context.sendBroadcast(intent);
	}
}
