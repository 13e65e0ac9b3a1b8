/*
 * Receives one user's favorite list asynchronously and copies it into both of
 * FavoriteRadioManager's lists, then broadcasts the favorites action so receivers reload.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Intent;

import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.ChannelList;
import com.daldatec.netcontrol.net.UserDataManager;

import java.util.List;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

class FavoriteListListener extends UserDataManager.UserCollectBroadcastListener {
    final FavoriteRadioManager manager;
    /**
     * Used only in the log line.
     */
    final long userId;

    FavoriteListListener(FavoriteRadioManager manager, long uid) {
        this.manager = manager;
        userId = uid;
    }

    @Override
    public void onGetUserCollectBroadcast(final ChannelList channelList) {
        if (channelList != null) {
            final List<Channel> list = channelList.getChannelList();
            DMLog.logDebug("uid:" + userId + ", list==null:" + (list == null));
            if (list != null) {
                DMLog.logDebug("size:" + list.size());
                // Both lists are replaced with the same channels, so after each load the shown
                // list equals the server list. A null response or null list leaves both lists
                // unchanged and sends no broadcast.
                manager.favorites.clear();
                manager.favorites.addAll(list);
                manager.channels.clear();
                manager.channels.addAll(list);
                Intent intent1 = new Intent("talletia.com.cn.driverMode.daldatec.radio.favorites");
                DMApplication.getAppContext().sendBroadcast(intent1);
            }
        }
    }
}
