/*
 * Receives search results for CustomRadioList and replaces its results with each SongTable in the
 * response, in order; other object types are skipped. It broadcasts the search action afterwards.
 * A null response changes nothing and sends no broadcast.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Intent;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.SearchBase;
import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.netcontrol.net.SearchManager;

import java.util.List;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

class RadioSearchListener extends SearchManager.SearchListListener {
    final CustomRadioList manager;

    RadioSearchListener(CustomRadioList manager) {
        this.manager = manager;
    }

    @Override
    public void onGetSearchList(SearchBase searchBase) {
        DMLog.logDebug("onGetSearchList");
        if (searchBase != null) {
            // The error code is only logged; whatever getDatas() holds is used.
            DMLog.logDebug("getErrorCode:" + searchBase.getErrorCode());
            DMLog.logDebug("size:" + searchBase.getDatas().size());
            // Clearing here means the list holds only this response, even though doSearch() also
            // cleared it.
            manager.results.clear();
            for (final BaseObject object : searchBase.getDatas()) {
                if (object instanceof SongTable) {
                    SongTable song = (SongTable)object;
                    DMLog.logDebug("song.getListName():" + song.getListName());
                    DMLog.logDebug("song.getListId():" + song.getListId());
                    final List<Music> music = song.getMusic();
                    // This loop only logs each Music; the SongTable is added as received.
                    for (Music m : music) {
                        DMLog.logDebug("music.mName:" + m.mName);
                        DMLog.logDebug("music.mAlbumId:" + m.mAlbumId);
                        DMLog.logDebug("music.mSrc:" + m.mSrc);
                        DMLog.logDebug("music.mSrc:" + m.mAlbum);
                    }
                    manager.results.add(song);
                } else {
                    DMLog.logDebug("item != null && item instanceof SongTable:false");
                }

            }
            Intent intent = new Intent("talletia.com.cn.driverMode.daldatec.radio.search");
            DMApplication.getAppContext().sendBroadcast(intent);
        }
    }
}
