/*
 * Forwards a favorite-icon click to the adapter's onFavoriteClick, using the clicked view's
 * Integer tag as the row position.
 */
package zte.com.cn.driver.mode.media;

import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;

class FavoriteClickListener implements View.OnClickListener {

	final ExpandableChildAdapter adapter;

	FavoriteClickListener(ExpandableChildAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		DMLog.logDebug("click favorite button");
		// Precondition: the icon's tag must hold the row position as an Integer; a null tag fails
		// on intValue.
		Integer tagInfo = (Integer) view.getTag();
		adapter.onFavoriteClick(tagInfo.intValue());
	}
}
