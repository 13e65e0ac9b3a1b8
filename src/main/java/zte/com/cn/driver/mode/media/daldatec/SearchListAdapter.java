/*
 * List adapter that draws each row as a two-line media item through MediaItemHolder. It reuses
 * recycled row views together with the holder stored in their tag.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.media.ExpandableChildAdapter;
import zte.com.cn.driver.mode.media.MediaItemHolder;

public class SearchListAdapter extends ExpandableChildAdapter {
    public SearchListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // A new holder is made on every call. For a recycled row it is replaced by the holder kept
        // in that view's tag, so binding always uses the holder that matches convertView.
        MediaItemHolder holder = new MediaItemHolder(context);
        if (convertView == null) {
            convertView = holder.inflateTwoLineView();
            convertView.setTag(holder);
        } else {
            holder = (MediaItemHolder) convertView.getTag();
        }
        holder.bindTwoLineItem(position, items);

        return convertView;
    }
}
