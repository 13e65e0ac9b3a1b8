/*
 * Keeps the user's favorite radio channels as a singleton with two lists: favorites decides
 * whether a station is a favorite, and channels is what the favorites screen shows by index and
 * plays from. FavoriteListListener fills both lists. Add and remove requests go to the collect
 * manager as a FavoriteChannelAction that is also handed the favorites list. refreshFavorites()
 * copies favorites into channels. Each Channel is turned into a SongTable before it is played or
 * its favorite state changes, and playback uses RadioManager list type 0. Add and remove send
 * nothing unless UserDataUtil holds a saved uid.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.text.TextUtils;

import com.daldatec.netcontrol.control.ControlManagerEngine;
import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.netcontrol.net.DataManagerEngine;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.controller.MediaStateManager.MediaState;
import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public final class FavoriteRadioManager {
    private static FavoriteRadioManager instance = new FavoriteRadioManager();
    /**
     * Favorite membership: isFavorite() checks it by list id, and isFavoriteAt() checks it with
     * contains.
     */
    final List<Channel> favorites = new ArrayList<Channel>();
    /**
     * Display list read by index. Changes to favorites reach it only through refreshFavorites() or
     * a new load by FavoriteListListener.
     */
    final List<Channel> channels = new ArrayList<Channel>();

    private FavoriteRadioManager() {
    }

    public static FavoriteRadioManager getInstance() {
        return instance;
    }

    public int getChannelCount(){
        return channels.size();
    }

    public String getRadioTitle(int index){
        String title = "";
        if (index < getChannelCount()){
            title = channels.get(index).getListName();
        }
        DMLog.logDebug("title:" + title);
        return title;
    }

    public String getRadioImage(int index){
        String image = "";
        if (index < getChannelCount()){
            image = channels.get(index).getListImage();
        }
        DMLog.logDebug("image:" + image);
        return image;
    }

    /**
     * Uses the channel's first item, cast to Music. Returns "" when the channel has no items or
     * the index is past the end.
     */
    public String getRadioInfo(int index){
        String info = "";
        if (index < getChannelCount()){
            final Channel channel = channels.get(index);
            if (!channel.getItems().isEmpty()){
                final Music music = (Music) channel.getItems().get(0);
                info = music.mName;
            }
        }
        DMLog.logDebug("info:" + info);
        return info;
    }


    /**
     * Returns -1 unless RadioManager's list type is 0 and the album id of its current Music equals
     * a channel's list id; the first match wins.
     */
    public int getCurrentIndex(){
        final Music music = RadioManager.getInstance().getCurrentMusic();

        final int originListType = RadioManager.getInstance().getListType();
        int index = -1;
        // list type 0: local favorites list
        if (music != null && originListType == 0){
            for (int i = 0; i < channels.size(); i++) {
                final Channel channel = channels.get(i);
                if (channel.getListId() == music.mAlbumId) {
                    index = i;
                    break;
                }
            }
        }
        DMLog.logDebug("cur index:" + index);
        return index;
    }

    public void addFavoriteAt(int index){
        DMLog.logDebug("addFavoriteFromFavoriteLocalList index:" + index);
        if (index < getChannelCount()){
            final SongTable list = buildSongTable(index);
            addFavorite(list);
        }
    }
    /**
     * Does nothing when no uid is saved, so a favorite tap before login has no effect. Adding
     * passes true to the action and removeFavorite() passes false.
     */
    public void addFavorite(final SongTable song){
        final String uid = UserDataUtil.getSavedUid();

        if (!TextUtils.isEmpty(uid)) {
            DMLog.logDebug("addToFavorites, uid:" + uid + ", ListName:" + song.getListName());
            FavoriteChannelAction listener = new FavoriteChannelAction(song, true, favorites);
            ControlManagerEngine.getInstance(DMApplication.getAppContext()).getCollectManager().collectMusicList(listener);
        }
    }
    public void removeFavoriteAt(int index){
        DMLog.logDebug("removeFavoriteFromFavoritesLocalList index:" + index);
        if (index < channels.size()){
            final SongTable songTable = buildSongTable(index);
            removeFavorite(songTable);
        }
    }

    /**
     * Copies name, source, image, id and items into a new SongTable, so favorites can use the same
     * SongTable-based play and favorite calls as the search and province lists.
     */
    private SongTable buildSongTable(int index) {
        final Channel channel = channels.get(index);
        final SongTable songTable = new SongTable();
        songTable.setListName(channel.getListName());
        songTable.setListSrc(channel.getListSrc());
        songTable.setListImage(channel.getListImage());
        songTable.setListId(channel.getListId());
        songTable.setmMusic(channel.getItems());
        return songTable;
    }

    /**
     * Uses contains, which relies on Channel.equals, while isFavorite() compares list ids.
     */
    public boolean isFavoriteAt(int index){
        DMLog.logDebug("isFavoriteFromRadioList index:" + index);
        if (index < getChannelCount()){
            final Channel channel = channels.get(index);
            return favorites.contains(channel);
        }
        return false;
    }
    public boolean isFavorite(final SongTable song){
        boolean isFavorite = false;
        for (final Channel song2 : favorites) {
            if (song2.getListId() == song.getListId()){
                isFavorite = true;
                break;
            }
        }
        DMLog.logDebug("isFavorite listid:" + song.getListId() + ", ret:" + isFavorite);
        return isFavorite;
    }

    public void removeFavorite(final SongTable song){
        final String uid = UserDataUtil.getSavedUid();
        if (!TextUtils.isEmpty(uid)) {
            DMLog.logDebug("addToFavorites, uid:" + uid);
            ControlManagerEngine.getInstance(DMApplication.getAppContext()).getCollectManager()
                    .collectMusicList(new FavoriteChannelAction(song, false, favorites));
        }
    }

    /**
     * The channel at index as a SongTable, null when the index is outside the list.
     */
    public SongTable getFavorite(int index){
        return (index >= 0 && index < getChannelCount()) ? buildSongTable(index) : null;
    }

    /**
     * True only when index is the channel playing from list type 0 and RadioManager reports UI
     * playing.
     */
    public boolean isPlaying(int index){
        return index == getCurrentIndex() && RadioManager.getInstance().isUiPlaying();
    }

    public void stop(int index){
        DMLog.logDebug("stop index:" + index);
        if (isPlaying(index)){
            RadioManager.getInstance().stopAndSetState(MediaState.USER_PAUSE_STATE);
        }
    }

    /**
     * The result arrives later in FavoriteListListener, which replaces both lists.
     */
    public void requestFavorites(long uid){
        DMLog.logDebug("requestFavorites");
        DataManagerEngine managerEngine = DataManagerEngine.getInstance(DMApplication.getAppContext());
        managerEngine.getUserDataManager().getUserCollectBroadcastAsync(uid, new FavoriteListListener(this, uid));
    }

    /**
     * Plays with list type 0, so getCurrentIndex() can find this channel afterwards.
     */
    public String playFavoriteAt(int index){
        DMLog.logDebug("playFavoritesLocalList,index:" + index);
        String title = "";
        if (index < getChannelCount()){
            final SongTable list = buildSongTable(index);
            RadioManager.getInstance().playRadio(0, list);
            title = list.getListName();
        }else{
            DMLog.logDebug("playFavoritesLocalList,getFavoritesLocalCount:" + getChannelCount());
        }
        return title;
    }

    public String playPrevFavorite(){
        DMLog.logDebug("playPreFavoritesLocalList");
        String title = "";
        if (getChannelCount() > 0){
            // With nothing playing, both previous and next start at the first channel.
            int playListIndex = 0;
            if (RadioManager.getInstance().getCurrentMusic() != null){
                // Example: with 4 channels and channel 0 playing, 0 - 1 = -1 wraps to 3.
                playListIndex = getCurrentChannelIndex() - 1;
                if(playListIndex < 0){
                    playListIndex = getChannelCount() - 1;
                }
            }
            title = playFavoriteAt(playListIndex);
        }
        return title;
    }
    public String playNextFavorite(){
        DMLog.logDebug("playPreFavoritesLocalList");
        String title = "";
        if (getChannelCount() > 0){
            int playListIndex = 0;
            if (RadioManager.getInstance().getCurrentMusic() != null){
                // Example: with 4 channels and channel 3 playing, 3 + 1 = 4 wraps to 0.
                playListIndex = getCurrentChannelIndex() + 1;
                if(playListIndex >= getChannelCount()){
                    playListIndex = 0;
                }
            }
            title = playFavoriteAt(playListIndex);
        }
        return title;
    }

    /**
     * Unlike getCurrentIndex(), this returns 0 when no channel matches, ignores the list type and
     * lets the last match win. It reads the current Music on every pass, so callers first check
     * that it is not null.
     */
    private int getCurrentChannelIndex(){
        int index = 0;
        final int count = getChannelCount();
        for (int i = 0; i < count; i++) {
            final Channel channel = channels.get(i);
            if (channel.getListId() == RadioManager.getInstance().getCurrentMusic().mAlbumId){
                index = i;
            }
        }
        DMLog.logDebug("index:" + index);
        return index;
    }

    /**
     * Makes the shown list equal favorites again, picking up adds and removes made since the last
     * load.
     */
    public void refreshFavorites(){
        DMLog.logDebug("refresh favoritesListLocal..");
        channels.clear();
        channels.addAll(favorites);
    }
}
