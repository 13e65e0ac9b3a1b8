/*
 * Plays the station under a tapped province row. The group position picks the province name, and
 * the child position picks the station within it. The player view then gets that station, is set
 * to playing and a touch event is logged.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;
import android.widget.ExpandableListView;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.controller.audio.LocalRadioController;
import zte.com.cn.driver.mode.utils.DMLog;

class ProvinceChildClickListener implements ExpandableListView.OnChildClickListener {
    final RadioProvinceActivity activity;

    ProvinceChildClickListener(RadioProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
                                int groupPosition, int childPosition, long id) {
        DMLog.logDebug("groupPosition = " + groupPosition + " childPosition = " + childPosition);
        String province = activity.provinceNames.get(groupPosition);
        // The list type is set before playback starts; the radio screen's local list sets 1
        // instead.
        RadioManager.getInstance().setListType(2);
        LocalRadioController.getInstance().playRadio(province, childPosition);
        activity.player.setMusic(LocalRadioController.getInstance().getRadio(province, childPosition));
        activity.player.setPlaying(true);
        UserEventManager.getInstance().onEvent(EventId.E_Touch_PlayProvinceRadio);
        // Returning true tells the list the child click was handled.
        return true;
    }
}
