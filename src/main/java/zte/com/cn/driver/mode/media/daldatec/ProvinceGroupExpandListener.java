/*
 * Keeps at most one province group open: when a group expands, every other group index below the
 * number of province names is collapsed.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.widget.ExpandableListView;

class ProvinceGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final RadioProvinceActivity activity;

    ProvinceGroupExpandListener(RadioProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        int count = activity.provinceNames.size();
        for (int i = 0; i < count; i++) {
            if (i != groupPosition)
                activity.provinceListView.collapseGroup(i);
        }
    }
}
