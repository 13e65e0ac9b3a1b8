/*
 * Plays online radio stations through one lazily created PlaylistPlayer and keeps the loaded
 * station as currentMusic. playRadio either restarts the current station or requests a track and
 * lets MusicFetchListener start it. Previous and next are routed by listType to the local, custom
 * or favorite station lists. setPlayState writes state changes into the radio slot of
 * MediaStateManager and follows them with a play-state broadcast that the notification and the
 * float view listen for. A non-favorite station is added to the favorites when playback is
 * restarted on it more than half an hour after it began.
 */
package zte.com.cn.driver.mode.controller;

import android.content.Intent;
import android.text.TextUtils;

import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.netcontrol.net.DataManagerEngine;
import com.daldatec.player.PlayerError;
import com.daldatec.player.PlaylistPlayer;
import com.daldatec.player.cache.MusicConverter;
import com.daldatec.player.model.PlayList;

import zte.com.cn.driver.mode.controller.MediaStateManager.MediaState;
import zte.com.cn.driver.mode.controller.audio.CustomRadioList;
import zte.com.cn.driver.mode.controller.audio.FavoriteRadioManager;
import zte.com.cn.driver.mode.controller.audio.LocalRadioController;
import zte.com.cn.driver.mode.controller.audio.RadioBargeInCommandMap;
import zte.com.cn.driver.mode.controller.audio.UserDataUtil;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.DMLog;

public final class RadioManager {
    /**
     * Checked in order and only the first match is removed, so the specific autonomous-region
     * endings come before the bare 自治区 entry.
     */
    private static final String[] PROVINCE_SUFFIXES = {"省", "市",
            "回族自治区", "维吾尔自治区", "壮族自治区", "自治区"};
    private static RadioManager instance = new RadioManager();
    /**
     * Package-visible so MusicFetchListener can store a fetched track without playing it; its
     * mAlbumId is the station id that playRadio compares against.
     */
    Music currentMusic;
    PlaylistPlayer player;
    /**
     * -1 means no half-hour timer is running; otherwise it holds the wall-clock milliseconds when
     * play on a non-favorite station began.
     */
    private long radioBeginTime = -1;
    /**
     * Selects the station list for previous, next and auto-favorite: 1 and 2 use the local
     * province list, 3 the custom list, and 0 the favorites.
     */
    private int listType = 0;
    private boolean userPaused = false;

    public static RadioManager getInstance() {
        return instance;
    }

    private RadioManager() {
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
        DMLog.logDebug("playRadioListType:" + this.listType);
    }

    /**
     * Plays the previous station of the list being played and returns its title.
     */
    public String playPrevRadio() {
        String title = "";
        DMLog.logDebug("playRadioListType" + getListType());
        // Any value other than 1, 2 or 3 falls to the favorites list, so the initial 0 and unknown
        // types step through favorites.
        switch (getListType()) {
            case 1:
            case 2: {
                String radioProvince = LocalRadioController.getInstance().getCurrentProvince();
                title = LocalRadioController.getInstance().playPrevRadio(radioProvince);
                break;
            }
            case 3: {
                title = CustomRadioList.getInstance().playPrevRadio();
                break;
            }
            default: {
                title = FavoriteRadioManager.getInstance().playPrevFavorite();
                break;
            }
        }
        return title;
    }

    /**
     * Plays the next station of the list being played and returns its title.
     */
    public String playNextRadio() {
        String title = "";
        DMLog.logDebug("playRadioListType:" + getListType());
        // Uses the same routing as playPrevRadio.
        switch (getListType()) {
            case 1:
            case 2: {
                String radioProvince = LocalRadioController.getInstance().getCurrentProvince();
                title = LocalRadioController.getInstance().playNextRadio(radioProvince);
                break;
            }
            case 3: {
                title = CustomRadioList.getInstance().playNextRadio();
                break;
            }
            default: {
                title = FavoriteRadioManager.getInstance().playNextFavorite();
                break;
            }
        }
        return title;
    }

    /**
     * Reads the state recorded in MediaStateManager rather than the player. isPlaying asks the
     * player itself, so the two can differ, for example right after playRadio while the track is
     * still being fetched.
     */
    public boolean isUiPlaying() {
        boolean isUiPlaying = MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_RADIO) == MediaState.PLAYING_STATE;
        DMLog.logDebug("isUiPlaying:" + isUiPlaying);
        return isUiPlaying;
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        if (player != null) {
            isPlaying = player.isActive();
        }
        DMLog.logDebug("isPlaying:" + isPlaying);
        return isPlaying;
    }

    /**
     * Without a saved user id, only the id is requested. With one, favorites are fetched when none
     * are held and refreshed otherwise. The saved id must parse as a long, or Long.parseLong
     * throws NumberFormatException.
     */
    public void requestUserData() {
        DMLog.logDebug("requestUserData");
        String userId = UserDataUtil.getSavedUid();
        if (TextUtils.isEmpty(userId)) {
            UserDataUtil.requestUserId();
        } else {
            if (FavoriteRadioManager.getInstance().getChannelCount() < 1) {
                FavoriteRadioManager.getInstance().requestFavorites(Long.parseLong(userId));
            } else {
                FavoriteRadioManager.getInstance().refreshFavorites();
            }
        }
    }

    public void requestLocalProvinceRadioList() {
        DMLog.logDebug("requestLocalProvinceRadioList");
        String radioProvince = getLocalProvince();
        LocalRadioController.getInstance().requestProvince(radioProvince);
    }

    /**
     * Example: a name ending in 壮族自治区 matches that entry before the bare 自治区 one, so all five
     * characters are stripped. A null name, or one with none of the suffixes, yields an empty
     * province.
     */
    public String getLocalProvince() {
        String province = "";
        String curProvinceName = PoiSearchManager.getInstance().getCurProvinceName();
        if (curProvinceName != null) {
            for (String provinceSuffix : PROVINCE_SUFFIXES) {
                if (curProvinceName.endsWith(provinceSuffix)) {
                    province = curProvinceName.substring(0, curProvinceName.length() - provinceSuffix.length());
                    break;
                }
            }
        }
        DMLog.logDebug("radioProvince=" + province);
        return province;
    }

    public void playRadio(int radioListType, SongTable song) {
        int musicSrc = 0;
        // The slot is set to PLAYING_STATE before the fetch so that MusicFetchListener, through
        // isUiPlaying, starts the track when it arrives. If the slot changes meanwhile, the track
        // is only stored. This write does not broadcast; setPlayState in startPlayback does.
        MediaStateManager.getInstance().setMediaState(CommandMap.MEDIA_TYPE_RADIO, MediaState.PLAYING_STATE);
        setListType(radioListType);
        // When the requested station is the one already loaded, the stored track is restarted
        // without a network request.
        if (currentMusic != null && currentMusic.mAlbumId == song.getListId()) {
            DMLog.logDebug("play curPlayingMusic");
            startPlayback(currentMusic);
        } else {
            // Sends the first listed track's source, or 0 for a table with no tracks.
            if (!song.mMusic.isEmpty()) {
                musicSrc = song.mMusic.get(0).mSrc;
            }
            // Stops the old station while the new one loads; the player object is kept for reuse.
            stop();
            DMLog.logDebug("song.listId:" + song.listId + " mSrc:" + musicSrc);

            DataManagerEngine.getInstance(DMApplication.getAppContext()).getMusicManager().
                    getMusicAsync(song.listId, musicSrc, new MusicFetchListener(this, song));
        }
    }

    /**
     * Does nothing until a station is loaded. With no player, as after MusicFetchListener stored a
     * track while paused, startPlayback builds one; otherwise the existing playlist is reloaded
     * and the state set to playing.
     */
    public void rePlay() {
        DMLog.logDebug("rePlay curPlayingMusic != null:" + (currentMusic != null));
        if (currentMusic != null) {
            if (player == null) {
                startPlayback(currentMusic);
            } else {
                player.reload();
                setPlayState(MediaState.PLAYING_STATE);
            }
        }
    }

    /**
     * Creates the player on first use, unmuted and with caching off, then replaces its playlist
     * with this single track. autoAddFavorite runs before currentMusic is overwritten because it
     * compares the new track with the previous one to tell a restart of the same station from a
     * switch.
     */
    void startPlayback(Music music) {
        if (this.player == null) {
            this.player = new PlaylistPlayer(DMApplication.getAppContext());
            this.player.setMuted(false);
            PlaylistPlayer.setCacheEnabled(DMApplication.getAppContext(), false);
            player.addListener(new RadioPlayerListener());
        }
        autoAddFavorite(music);
        DMLog.logDebug("mName:" + music.mName + ",mAlbum:" + music.mAlbum);
        DMLog.logDebug("mUrl:" + music.mUrl);
        currentMusic = music;
        PlayList playlist = new PlayList();
        playlist.addSong(MusicConverter.fromMusic(music));
        player.setPlaylist(playlist);
        setPlayState(MediaState.PLAYING_STATE);
    }

    /**
     * Example: non-favorite station A starts at time T, so the timer is set to T. If A is started
     * again at T plus 31 minutes, the 1,860,000 ms elapsed exceed the limit and A is added.
     * Switching to station B restarts the timer instead, and a station already in favorites clears
     * it. A null music leaves the timer untouched.
     */
    public void autoAddFavorite(Music music) {
        DMLog.logDebug("autoAddFavorite");
        if (music != null) {
            SongTable songTable = new SongTable();
            songTable.setListId(music.mAlbumId);
            if (FavoriteRadioManager.getInstance().isFavorite(songTable)) {
                radioBeginTime = -1;
                DMLog.logDebug("isFavorite");
            } else {
                if (currentMusic != null && currentMusic.mAlbumId == music.mAlbumId) {
                    //Play this in the same radio
                    checkAddFavorite();
                } else {
                    radioBeginTime = System.currentTimeMillis();
                    DMLog.logDebug("radioBeginTime = System.currentTimeMillis();");
                }
            }
        }
    }

    /**
     * After more than 30 minutes (1,800,000 ms) on the same station this adds the station playing
     * to the favorites and clears the timer.
     */
    private void checkAddFavorite() {
        long duration = System.currentTimeMillis() - radioBeginTime;
        DMLog.logDebug("duration:" + duration);
        // The elapsed time above only means something when a timer runs, so the -1 check guards
        // its use.
        if (radioBeginTime != -1) {
            if (duration > 30 * 60 * 1000) {
                //30 minutes automatically added to the collection
                DMLog.logDebug("checkAddFavorite add");
                int lastRadioIndex = -1;
                // Unlike previous and next, only types 0 to 3 are handled here, and any other type
                // adds nothing but still clears the timer below. Each list adds only when it
                // reports a current index above -1.
                switch (getListType()) {
                    case 0: {
                        lastRadioIndex = FavoriteRadioManager.getInstance().getCurrentIndex();
                        if (lastRadioIndex > -1) {
                            FavoriteRadioManager.getInstance().addFavoriteAt(lastRadioIndex);
                        }
                        break;
                    }
                    case 1:
                    case 2: {
                        String province = LocalRadioController.getInstance().getCurrentProvince();
                        lastRadioIndex = LocalRadioController.getInstance().getCurrentIndex(province);
                        if (lastRadioIndex > -1) {
                            LocalRadioController.getInstance().addFavorite(province, lastRadioIndex);
                        }
                        break;
                    }
                    case 3: {
                        lastRadioIndex = CustomRadioList.getInstance().getCurrentRadioIndex();
                        if (lastRadioIndex > -1) {
                            CustomRadioList.getInstance().addFavoriteAt(lastRadioIndex);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                radioBeginTime = -1;
            }
        }
    }

    /**
     * Pairs the slot write with the play-state broadcast, so radio state changes made here also
     * refresh the notification and the float view.
     */
    public void setPlayState(MediaState mediaState) {
        MediaStateManager.getInstance().setMediaState(CommandMap.MEDIA_TYPE_RADIO, mediaState);
        DMApplication.getAppContext().sendBroadcast(new Intent("talletia.com.cn.drivermode.music.playStateChange"));
    }

    public String getTitle() {
        String title = "";
        if (currentMusic != null) {
            title = currentMusic.mAlbum;
        }
        DMLog.logDebug("title:" + title);
        return title;
    }

    public String getImage() {
        String image = "";
        if (currentMusic != null) {
            image = currentMusic.mAlbumImage;
        }
        DMLog.logDebug("image:" + image);
        return image;
    }

    public void clearCurrentMusic() {
        this.currentMusic = null;
    }

    public Music getCurrentMusic() {
        return this.currentMusic;
    }

    /**
     * Used by MediaStateManager.pauseAll. The player stops but it and currentMusic are kept, so
     * rePlay can reload the same station.
     */
    public void stopAndSetState(MediaState pauseType) {
        DMLog.logDebug("state:" + pauseType);
        stop();
        setPlayState(pauseType);
    }

    public void stop() {
        DMLog.logDebug("stop");
        if (player != null) {
            player.stopPlayback();
        }
    }

    public MediaState getPlayState() {
        return MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_RADIO);
    }

    public boolean isUserPaused() {
        return userPaused;
    }

    public void setUserPaused(boolean userPaused) {
        this.userPaused = userPaused;
    }

    /**
     * Afterwards both player and currentMusic are null, so rePlay does nothing until playRadio
     * loads a station again; the barge-in commands and the local and custom lists are cleared too.
     */
    public void release() {
        DMLog.logDebug("release");
        if (player != null) {
            player.release();
            player = null;
        }
        currentMusic = null;
        RadioBargeInCommandMap.getInstance().clear();
        LocalRadioController.getInstance().release();
        CustomRadioList.getInstance().release();
    }

    /**
     * Only logs player events; errors do not change the radio slot's state.
     */
    static class RadioPlayerListener implements PlaylistPlayer.PlayerListener {
        @Override
        public void onProgress(int i, int i1) {
            DMLog.logDebug("what:" + i + " ,value:" + i1);
        }

        @Override
        public void onError(PlayerError playerError, String s) {
            DMLog.logDebug("errorType:" + playerError + " ,s:" + s);
        }

        @Override
        public void onPrepared() {
            DMLog.logDebug("onPlayListUpdate");
        }
    }

    public PlaylistPlayer getPlayer() {
        return player;
    }
}
