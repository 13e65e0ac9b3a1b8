/*
 * Adapts a list of string-keyed maps into one-line rows. It mirrors ExpandableChildAdapter but has
 * no favorite handling. The row's MediaItemHolder rides on the view tag, so recycled rows rebind
 * through the same holder.
 */
package zte.com.cn.driver.mode.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Lists adapter.
 */
public class MediaListAdapter extends BaseAdapter {
	private final List<Map<String, Object>> items;
	private final Context context;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            current context.
	 * @param items
	 *            item data.
	 */
	public MediaListAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Row data is never served through getItem; rows read the shared list directly via the
		// holder's bind call.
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
			convertView = holder.inflateOneLineView();
			convertView.setTag(holder);
		} else {
			// A reused row keeps its original holder from the tag, and the new one built above
			// goes unused.
			holder = (MediaItemHolder) convertView.getTag();
		}
		// bind position
		holder.bindOneLineItem(position, items);
		return convertView;
	}
}
