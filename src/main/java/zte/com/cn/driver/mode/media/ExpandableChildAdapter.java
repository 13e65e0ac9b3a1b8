/*
 * Adapts a list of string-keyed maps into two-line rows for a ListView. Each row's MediaItemHolder
 * is stored as the row view's tag, so a recycled row reuses it. On every bind, the row's favorite
 * icon gets a FavoriteClickListener, which calls back into onFavoriteClick with a position.
 * Subclasses override that hook to act on favorites.
 */
package zte.com.cn.driver.mode.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.utils.DMLog;

public class ExpandableChildAdapter extends BaseAdapter {
	protected final List<Map<String, Object>> items;
	protected final Context context;

	public ExpandableChildAdapter(Context context,
			List<Map<String, Object>> data) {
		this.context = context;
		this.items = data;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaItemHolder holder = new MediaItemHolder(context);
		if (convertView == null) {
			convertView = holder.inflateTwoLineView();
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was first inflated, so the
			// freshly built holder above is dropped.
			holder = (MediaItemHolder) convertView.getTag();
		}
		DMLog.logDebug("setExpandableChildItems....getView");
		// bind position
		holder.bindTwoLineItem(position, items);
		
		// A fresh listener is attached on each bind; it reads the position from the icon's tag,
		// not from this call's position argument.
		holder.getFavoriteIcon().setOnClickListener(
		        new FavoriteClickListener(this));
		return convertView;
	}

	/**
	 * Does nothing here; subclasses override it to handle a favorite click at the given row
	 * position.
	 */
	protected void onFavoriteClick(int position) {
	}
}
