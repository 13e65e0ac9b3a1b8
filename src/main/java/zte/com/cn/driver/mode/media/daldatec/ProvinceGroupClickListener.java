/*
 * Records the tapped province group on the activity. When the group is about to open, it checks
 * the province's data first, then lets the list expand it.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;
import android.widget.ExpandableListView;

import zte.com.cn.driver.mode.utils.DMLog;

class ProvinceGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final RadioProvinceActivity activity;

    ProvinceGroupClickListener(RadioProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        activity.currentGroupPosition = groupPosition;
        // This is read before the list toggles the group, so false here means this tap is about to
        // expand it.
        boolean expanded = activity.provinceListView.isGroupExpanded(activity.currentGroupPosition);
        String province = activity.provinceNames.get(groupPosition);
        DMLog.logDebug("currentGroupPosition = " + groupPosition
                + " currentGroupExpanded = " + expanded
                + " current province: " + province);
        if (!expanded) {
            activity.checkProvinceData(province);
        }
        return false; // return false so the list still expands or collapses the group.
    }
}
