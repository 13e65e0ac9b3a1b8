/*
 * Expandable list adapter that shows one titled row per group string, with an expand or collapse
 * arrow, and builds child rows with MediaItemHolder. Child data comes from getChildItems, and
 * favorite clicks arrive at onChildFavoriteClick through ChildClickListener; as written these
 * return null and do nothing, and getChildrenCount reports zero children.
 */
package zte.com.cn.driver.mode.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driverMode.R;

public class MediaListAdapter2 extends BaseExpandableListAdapter {

    private final Context context;

    private final List<String> groups;

    /**
     * Null makes every child row show the empty-favorites message.
     */
    protected List<Map<String, Object>> getChildItems(int groupPosition) {
        return null;
    };

    protected void onChildFavoriteClick(int groupPosition, int childPosition) {

    }

    public static class GroupViewHolder {
        private TextView title;
        private ImageView moreIcon;
    }

    public MediaListAdapter2(Context context, List<String> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder = new GroupViewHolder();
        // The day or night layout is fixed when a view is first inflated, so a recycled view keeps
        // its original variant.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    DMApplication.isDaytime() ? R.layout.oneline_icon_item : R.layout.oneline_icon_item_n, null);
            groupHolder.title = (TextView) convertView.findViewById(com.talletia.halo.R.id.title);
            groupHolder.moreIcon = (ImageView) convertView.findViewById(R.id.more);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        groupHolder.moreIcon.setBackgroundResource(isExpanded ? R.drawable.expand_less : R.drawable.expand_more);
        groupHolder.title.setText(groups.get(groupPosition));

        return convertView;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * A fresh holder is built on every call but is replaced by the tagged one when a view is
     * recycled. The listener is attached again each time because a recycled view may now belong to
     * a different group; the child position travels in the icon's tag.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        MediaItemHolder holder = new MediaItemHolder(context);
        if (convertView == null) {
            convertView = holder.inflateTwoLineView();
            convertView.setTag(holder);
        } else {
            holder = (MediaItemHolder) convertView.getTag();
        }

        holder.setExpandableChildItems(childPosition, getChildItems(groupPosition));
        holder.getFavoriteIcon().setOnClickListener(new ChildClickListener(this, groupPosition));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * With zero children the list never asks for child views, so getChildView runs only if a
     * subclass reports a positive count.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
}
