/*
 * On a tap on a number row, first calls setNoOpItemClick on the list, then sends the number at
 * that position in activity.numbers, together with the position, to sendNumberSelected.
 */
package zte.com.cn.driver.mode.call;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ContactNumberItemClickListener implements AdapterView.OnItemClickListener {
    final DMContactNumberActivity activity;
    final ListView listView;

    ContactNumberItemClickListener(DMContactNumberActivity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.setNoOpItemClick(listView);
        // The entries of numbers are cast to String, so the list must hold strings.
        String number = (String) activity.numbers.get(position);
        activity.sendNumberSelected(number, position);
    }
}
