/*
 * Sends a tap on a contact-name row to the activity as the tapped row's index, after logging the
 * row text.
 */
package zte.com.cn.driver.mode.call;

import android.view.View;
import android.widget.AdapterView;

import zte.com.cn.driver.mode.utils.DMLog;

class ContactNameItemClickListener implements AdapterView.OnItemClickListener {
    final DMContactNameActivity activity;

    ContactNameItemClickListener(DMContactNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DMLog.logVerbose("position:" + position);
        // position indexes activity.nameList, so that list must match the rows shown.
        DMLog.logVerbose("nameString:" + activity.nameList.get(position));
        activity.sendNameIndex(position);
    }
}
