/*
 * Plays the station behind a tapped radio list row. Group 0 holds favorites, indexed by child
 * position in the favorite manager. Any other group is treated as the local list, whose station is
 * looked up under the province the radio manager reports. Both paths give the player view the
 * station, mark it playing and log their own touch event.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;
import android.widget.ExpandableListView;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.controller.audio.FavoriteRadioManager;
import zte.com.cn.driver.mode.controller.audio.LocalRadioController;
import zte.com.cn.driver.mode.utils.DMLog;

class RadioChildClickListener implements ExpandableListView.OnChildClickListener {
    final RadioActivity activity;

    RadioChildClickListener(RadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
                                int groupPosition, int childPosition, long id) {
        DMLog.logDebug("groupPosition = " + groupPosition + " childPosition = " + childPosition);
        if (groupPosition == 0) {
            FavoriteRadioManager.getInstance().playFavoriteAt(childPosition);
            activity.player.setMusic(FavoriteRadioManager.getInstance().getFavorite(childPosition));
            activity.player.setPlaying(true);
            UserEventManager.getInstance().onEvent(EventId.E_Touch_PlayFavoriteRadio);
        } else {
            String province = RadioManager.getInstance().getLocalProvince();
            // Only the local path sets the list type, to 1, before playing; the favorite path
            // leaves it unchanged.
            RadioManager.getInstance().setListType(1);
            LocalRadioController.getInstance().playRadio(province, childPosition);
            activity.player.setMusic(LocalRadioController.getInstance().getRadio(province, childPosition));
            activity.player.setPlaying(true);
            UserEventManager.getInstance().onEvent(EventId.E_Touch_PlayLocalRadio);
        }
        // Returning true tells the list the child click was handled.
        return true;
    }
}
