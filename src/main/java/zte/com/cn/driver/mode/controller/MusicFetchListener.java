/*
 * Receives the track requested asynchronously by RadioManager.playRadio for one station table. It
 * either starts that track or keeps it, depending on the radio slot's state when the answer
 * arrives.
 */
package zte.com.cn.driver.mode.controller;

import android.text.TextUtils;

import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.MusicList;
import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.netcontrol.net.MusicManager;

import zte.com.cn.driver.mode.utils.DMLog;

class MusicFetchListener extends MusicManager.MusicListener {
    final RadioManager radioManager;
    final SongTable table;

    MusicFetchListener(RadioManager radioManager, SongTable table) {
        this.radioManager = radioManager;
        this.table = table;
    }

    @Override
    public void onGetMusic(Music music) {
        DMLog.logDebug("MusicListener--------------");
        DMLog.logDebug("mUrl:" + music.mUrl);
        DMLog.logDebug("mName:" + music.mName);
        DMLog.logDebug("mSrc:" + music.mSrc);
        DMLog.logDebug("mId:" + music.mId);
        // The track id becomes the album id that a later playRadio compares with a station's list
        // id to reuse this track.
        music.mAlbumId = music.mId;
        music.mAlbumImage = table.getListImage();
        if (TextUtils.isEmpty(music.mAlbum)) {
            music.mAlbum = table.getListName();
        }
        // If the radio slot left PLAYING_STATE while the request was pending, the track is only
        // stored. The player reference is cleared so that rePlay goes through startPlayback.
        if (radioManager.isUiPlaying()) {
            radioManager.startPlayback(music);
        } else {
            radioManager.player = null;
            radioManager.currentMusic = music;
        }
    }

    @Override
    public void onGetMusicList(MusicList musicList) {
        DMLog.logDebug("listName:" + musicList.mName);
    }
}
