package zte.com.cn.driver.mode.media;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Expandable list of named groups whose child rows come from the subclass; a tap on a child's
 * icon goes to onChildClick. The rows are drawn by MediaListAdapter2.
 */
public abstract class BaseExpandableAdapter extends MediaListAdapter2 {

    public BaseExpandableAdapter(Context context, List<String> groupNames) {
        super(context, groupNames);
    }

    @Override
    protected abstract List<Map<String, Object>> getChildItems(int groupPosition);

    /**
     * group and position are the group and child indexes of the tapped row.
     */
    protected abstract void onChildClick(int group, int position);

    @Override
    protected void onChildFavoriteClick(int groupPosition, int childPosition) {
        // A favourite tap on a child row reaches onChildClick with the same indexes, so a subclass
        // handles both through one method.
        onChildClick(groupPosition, childPosition);
    }
}
