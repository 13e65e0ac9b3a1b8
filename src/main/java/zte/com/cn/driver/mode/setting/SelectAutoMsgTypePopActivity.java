/*
 * Popup picker for automatic messages, keeping the weather and food choices as a bit mask. Taps
 * toggle bits. Ok stores the mask and turns auto send on only when some bit is set. Cancel turns
 * auto send off only if the stored setting is still 0.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class SelectAutoMsgTypePopActivity extends DMPopSelectListActivity {
    
    // Bit mask: 1 = weather, 2 = food
    private int selectedMsgType = 0;

    @Override
    public void onClickOk(View v) {
        // The mask is stored after super has started finishing; calling finish does not end this
        // method.
        super.onClickOk(v);

        DMApplication.setAutoMsgSetting(selectedMsgType);
        DMApplication.setAutoMsgSend(selectedMsgType != 0);

    }

    @Override
    public void onClickCancel(View v) {
        super.onClickCancel(v);
        // Cancel never writes the mask, so only a stored setting of 0 switches auto send off.
        if (DMApplication.getAutoMsgSetting() == 0) {
            DMApplication.setAutoMsgSend(false);
        }
    }

    protected void fillList() {

        super.fillList();

        TextView textView = (TextView) findViewById(R.id.text_title);
        adapter.setSettingKey("SETTINGS_SELECT_AUTOMSG");
        initAutoMsgList(textView);
        listView.setOnItemClickListener(new AutoMsgItemClickListener());
        listView.setAdapter(adapter);

    }

    private void initAutoMsgList(TextView textView) {

        textView.setText(R.string.setting_list_item_automsg);
        adapter.addTitle(getString(R.string.setting_automsg_weather));
        adapter.addTitle(getString(R.string.setting_list_item_food));

        // The adapter receives the mask itself as its selected index, both here and after each
        // tap.
        selectedMsgType = DMApplication.getAutoMsgSetting();
        adapter.setSelectedIndex(selectedMsgType);
        
    }

    private class AutoMsgItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            adapter.setSelectedIndex(position);
            adapter.getView(position, null, listView);
            adapter.notifyDataSetChanged();
            // Example: starting from 0, tapping row 0 gives 1 and sends the weather broadcast.
            // Tapping row 1 then gives 3, and tapping row 0 again gives 2 with no broadcast.
            switch (position) {
                case 0:
                    selectedMsgType ^= 1;
                    if((selectedMsgType & 1) == 1)
                    {
                        sendWeatherJumpBroadcast();
                    }
                    break;
                case 1:
                    selectedMsgType ^= 2;
                    break;
            }
            adapter.setSelectedIndex(selectedMsgType);
            DMLog.logDebug("AutoMsgSendListener : selectAutoMsg = " + selectedMsgType);
        }
        
        private void sendWeatherJumpBroadcast(){
            // Sent only when the weather bit has just been switched on.
            Intent broadcastIntent = new Intent("talletia.com.cn.driverMode.Jump");
            broadcastIntent.putExtra("UI", 38);
            broadcastIntent.putExtra("QUERY_WEATHER_BY_CLICK", false);
            getApplicationContext().sendBroadcast(broadcastIntent);
        }

    }
}
