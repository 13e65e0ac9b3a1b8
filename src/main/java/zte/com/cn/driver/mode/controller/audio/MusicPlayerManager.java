/*
 * Singleton that drives music playback through one PlaylistPlayer and mirrors its state into
 * MediaStateManager under the music media type. init must run first, because it stores the context
 * that the voice-phrase map is built from and starts loading local music. play replaces any
 * existing player with a fresh one, and the other controls act on that player and do nothing while
 * it is null. PlayerCallback applies a pending seek and reports the playing state, and state
 * changes are broadcast so listeners can refresh.
 */
package zte.com.cn.driver.mode.controller.audio;

import static com.daldatec.player.model.PlayMode.RANDOM;
import static com.daldatec.player.model.PlayMode.REPEAT_ALL;
import static com.daldatec.player.model.PlayMode.REPEAT_ONE;

import android.content.Context;
import android.content.Intent;

import com.daldatec.player.PlayerError;
import com.daldatec.player.PlayerState;
import com.daldatec.player.PlaylistPlayer;
import com.daldatec.player.model.PlayList;
import com.daldatec.player.model.Song;

import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.controller.CommandMap;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.StorageUtils;
import zte.com.cn.driver.mode.utils.VolumeController;
import zte.com.cn.driverMode.R;

public class MusicPlayerManager {
    /**
     * Set by init before the command map is built.
     */
    private Context context;
    /**
     * This class's own play modes, which getPlayMode and setPlayMode map one to one onto the
     * player library's REPEAT_ALL, REPEAT_ONE and RANDOM.
     */
    public enum PlayMode {
        MODE_REPEAT_ALL,
        MODE_REPEAT_ONE,
        MODE_RANDOM
    }

    /**
     * Null until play and again after stop. It is package-private so PlayerSeekThread can read it
     * directly.
     */
    PlaylistPlayer player;
    /**
     * One listener is reused across players: play attaches it to each new player and stores the
     * pending start position in it.
     */
    private final PlayerCallback playerCallback = new PlayerCallback();
    /**
     * Maps each spoken phrase to an action; it is built by init, and getBargeinCommands returns
     * this same map.
     */
    private Map<String, Runnable> bargeinCommands;

    private static MusicPlayerManager instance = new MusicPlayerManager();
    private boolean musicScreenOpen;

    public static MusicPlayerManager getInstance() {
        return instance;
    }

    private MusicPlayerManager() {
        // private
    }

    /**
     * context must be set before registerBargeinCommands reads it. Calling init again rebuilds the
     * map and reloads local music.
     */
    public void init() {
        context = DMApplication.getAppContext();
        registerBargeinCommands();
        LocalMusicLibrary.getInstance().loadLocalMusicAsync();
    }

    /**
     * Clears the local music list and releases the player without nulling the field or changing
     * the media state, unlike stop.
     */
    public void release() {
        LocalMusicLibrary.getInstance().clearMusicList();
        if (player != null) {
            player.release();
        }
    }

    /**
     * Defaults to MODE_REPEAT_ALL when there is no player or when the player's mode is none of the
     * three known values.
     */
    public PlayMode getPlayMode() {
        PlayMode mode = PlayMode.MODE_REPEAT_ALL;
        if (player != null) {
            // the player's PlayMode, named in full beside this class's own
            com.daldatec.player.model.PlayMode tmp = player.getRepeatMode();
            if (tmp.equals(REPEAT_ALL)) {
                mode = PlayMode.MODE_REPEAT_ALL;
            } else if (tmp.equals(REPEAT_ONE)) {
                mode = PlayMode.MODE_REPEAT_ONE;
            } else if (tmp.equals(RANDOM)) {
                mode = PlayMode.MODE_RANDOM;
            }
        }
        DMLog.logDebug("getPlayMode:" + mode);
        return mode;
    }

    /**
     * Has no effect without a player. Because play sets every new player to REPEAT_ALL, a mode
     * chosen before play does not carry over.
     */
    public void setPlayMode(PlayMode myMode) {
        DMLog.logDebug("setPlayMode:" + myMode);
        if (player != null) {
            if (myMode.equals(PlayMode.MODE_REPEAT_ALL)) {
                player.setRepeatMode(REPEAT_ALL);
            } else if (myMode.equals(PlayMode.MODE_REPEAT_ONE)) {
                player.setRepeatMode(REPEAT_ONE);
            } else if (myMode.equals(PlayMode.MODE_RANDOM)) {
                player.setRepeatMode(RANDOM);
            }
        }
    }

    /**
     * Passes the index straight to playAt, with no range check and no state update.
     */
    public void playMusicByIndex(int index) {
        DMLog.logDebug("playMusicByIndex:" + index);
        if (player != null) {
            player.playAt(index);
        }
    }

    public int getMusicCount() {
        int size = 0;
        if (player != null && player.getPlaylist() != null) {
            size = player.getPlaylist().getSongs().size();
        }
        DMLog.logDebug("getMusicCount:" + size);
        return size;
    }

    /**
     * index must lie between 0 and getMusicCount() - 1 when a playlist exists, or the list lookup
     * throws. With no player or playlist the result is an empty string.
     */
    public String getMusicTitle(int index) {
        String title = "";
        if (player != null && player.getPlaylist() != null) {
            Song song = (Song) player.getPlaylist().getSongs().get(index);
            title = song.name;
        }
        DMLog.logDebug("getMusicTitle:" + title);
        return title;
    }

    /**
     * Same rules as getMusicTitle, giving the song's singer.
     */
    public String getMusicInfo(int index) {
        String info = "";
        if (player != null && player.getPlaylist() != null) {
            Song song = (Song) player.getPlaylist().getSongs().get(index);
            info = song.singer;
        }
        DMLog.logDebug("getMusicInfo:" + info);
        return info;
    }

    /**
     * Same rules as getMusicTitle, giving the song's album image.
     */
    public String getMusicImage(int index) {
        String url = "";
        if (player != null && player.getPlaylist() != null) {
            Song song = (Song) player.getPlaylist().getSongs().get(index);
            url = song.albumImage;
        }
        DMLog.logDebug("getMusicImage:" + url);
        return url;
    }

    /**
     * Reads the current item rather than an index, and gives an empty string when there is no
     * player or no current item. getPlayingMusicTitle and getPlayingMusicArtist handle null the
     * same way.
     */
    public String getPlayingMusicImage() {
        String url = "";
        if (player != null && player.getCurrentItem() != null) {
            url = player.getCurrentItem().albumImage;
        }
        DMLog.logDebug("getPlayingMusicImage:" + url);
        return url;
    }

    public String getPlayingMusicTitle() {
        String title = "";
        if (player != null && player.getCurrentItem() != null) {
            title = player.getCurrentItem().name;
        }
        DMLog.logDebug("getPlayingMusicTitle:" + title);
        return title;
    }

    public String getPlayingMusicArtist() {
        String artist = "";
        if (player != null && player.getCurrentItem() != null) {
            artist = player.getCurrentItem().singer;
        }
        DMLog.logDebug("getPlayingMusicArtist:" + artist);
        return artist;
    }

    /**
     * Gives 0 with no player, which cannot be told apart from the first song.
     */
    public int getPlayingMusicIndex() {
        int index = 0;
        if (player != null) {
            index = player.getIndex();
        }
        DMLog.logDebug("getPlayingMusicIndex:" + index);
        return index;
    }

    /**
     * This method and getDuration both give 0 when there is no player.
     */
    public long getCurrentPosition(){
        long pos = 0;
        if (player != null) {
            pos =  player.getPosition();
        }
        return pos;
    }

    public long getDuration(){
        long duration = 0;
        if (player != null) {
            duration =  player.getDuration();
        }
        return duration;
    }

    /**
     * Each call releases the old player and builds a new one, so the listener, mute setting and
     * repeat mode start fresh. progress is kept in playerCallback and applied once the new player
     * first reports PLAYING. The media state is not set here; the callback sets PLAYING_STATE. The
     * cache settings are static on PlaylistPlayer and are applied again on every call.
     */
    public void play(PlayList nav, int index, int progress) {
        if (player != null) {
            player.release();
        }
        player = new PlaylistPlayer(DMApplication.getAppContext());
        player.setMuted(false);
        player.addListener(playerCallback);
        playerCallback.seekPos = progress;

        PlaylistPlayer.setCachePath(DMApplication.getAppContext(), StorageUtils.getMusicCacheDirPath());
        PlaylistPlayer.setCacheEnabled(DMApplication.getAppContext(), true);
        PlaylistPlayer.setCacheSizeMb(100);

        player.setPlaylistAndRepeat(nav, index, REPEAT_ALL);
    }

    /**
     * PlayerSeekThread reads player only when it starts, so it seeks whichever player is current
     * by then.
     */
    private void seekTo(long myTo) {
        PlayerSeekThread seekThread = new PlayerSeekThread(this, myTo);
        seekThread.start();
    }

    /**
     * Voice-command actions, each wrapping this manager. They are initialised during construction,
     * so they already exist when init puts them in the map.
     */
    public Runnable cmdQuit = new StopMusicTask(this);
    private final Runnable cmdPlay = new ReplayMusicTask(this);
    private final Runnable cmdNext = new PlayNextTask(this);
    private final Runnable cmdPre = new PlayPreviousTask(this);
    private final Runnable cmdPause = new PauseMusicTask(this);
    private final Runnable cmdOneSequence = new RepeatOneTask(this);
    private final Runnable cmdSequence = new RepeatAllTask(this);
    private final Runnable cmdRandom = new RandomModeTask(this);

    /**
     * Unlike setPlayState, this also broadcasts the play-state intent.
     */
    public void updatePlayState(MediaStateManager.MediaState playState) {
        DMLog.logDebug("updatePlayState:" + playState);
        MediaStateManager.getInstance().setMediaState(CommandMap.MEDIA_TYPE_MUSIC, playState);
        Intent intent = new Intent("talletia.com.cn.drivermode.music.playStateChange");
        DMApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * True for the playing state and for the paused and focus-lost states, and false for any
     * other, such as IDLE_STATE after stop.
     */
    final boolean isPlaying() {
        MediaStateManager.MediaState playState = getPlayState();
        return playState == MediaStateManager.MediaState.PLAYING_STATE
                || playState == MediaStateManager.MediaState.USER_PAUSE_STATE
                || playState == MediaStateManager.MediaState.RESUME_PAUSE_STATE
                || playState == MediaStateManager.MediaState.LOST_AUDIO_FOCUS_STATE;
    }

    /**
     * Several phrase resources map to the same action. The keys are the localized strings, so two
     * resources with identical text keep only the later put.
     */
    private void registerBargeinCommands() {
        bargeinCommands = new HashMap<String, Runnable>();
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_quit), cmdQuit);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_quit2), cmdQuit);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_quit3), cmdQuit);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_quit4), cmdQuit);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_quit5), cmdQuit);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_quit6), cmdQuit);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_quit7), cmdQuit);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_play), cmdPlay);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_play1), cmdPlay);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_play2), cmdPlay);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_play3), cmdPlay);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_next), cmdNext);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_next1), cmdNext);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_next2), cmdNext);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_next3), cmdNext);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_pre), cmdPre);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_pre1), cmdPre);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_pre2), cmdPre);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_pre3), cmdPre);

        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_pasue), cmdPause);

        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_one_sequence), cmdOneSequence);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_sequence), cmdSequence);
        bargeinCommands.put(context.getString(R.string.cmd_musicbargein_random), cmdRandom);
        VolumeController.getInstance().registerVoiceCommands(bargeinCommands, context);
    }

    /**
     * The state is updated even when there is no player, so the caller's nextState is recorded
     * either way.
     */
    public void pauseMusic(MediaStateManager.MediaState nextState) {
        DMLog.logDebug("pauseMusic:" + nextState);
        if (player != null) {
            player.pause();
        }
        updatePlayState(nextState);
    }

    /**
     * Without a player nothing happens, not even a state change.
     */
    public void rePlay() {
        DMLog.logDebug("rePlay");
        if (player != null) {
            player.reload();
            updatePlayState(MediaStateManager.MediaState.PLAYING_STATE);
        }
    }

    /**
     * The next-song user event is recorded even when there is no player.
     */
    public void playNextMusic() {
        DMLog.logDebug("playNextMusic");
        if (player != null) {
            player.playNext();
            updatePlayState(MediaStateManager.MediaState.PLAYING_STATE);
        }
        UserEventManager.getInstance().onEvent(EventId.P_PlayMusic_NextSong);
    }

    /**
     * Same as playNextMusic, moving backwards.
     */
    public void playPreMusic() {
        DMLog.logDebug("playPreMusic");
        if (player != null) {
            player.playPrevious();
            updatePlayState(MediaStateManager.MediaState.PLAYING_STATE);
        }
        UserEventManager.getInstance().onEvent(EventId.P_PlayMusic_PreviousSong);
    }

    /**
     * The song name and position come from the player, so they are saved before stopping and
     * releasing it. Nulling player makes every getter fall back to its default. setPlayState is
     * used, so no play-state intent is broadcast.
     */
    public void stop() {
        DMLog.logDebug("stop");
        if (player != null) {
            savePlayingMusicName();
            player.stopPlayback();
            player.release();
            player = null;
        }
        setPlayState(MediaStateManager.MediaState.IDLE_STATE);
    }

    /**
     * Stores the current song's name and its position, cast to int, under fixed preference keys;
     * nothing is written when there is no current item.
     */
    public void savePlayingMusicName() {
        if (player != null && player.getCurrentItem() != null) {
            String name = player.getCurrentItem().name;
            PrefsStore store = new PrefsStore(DMApplication.getAppContext());
            store.setString("last_music_name", name);
            store.setInt("last_music_position", (int)player.getPosition());
            DMLog.logDebug("saveCurMusicName:" + name);
        }
    }

    public Map<String, Runnable> getBargeinCommands() {
        return bargeinCommands;
    }

    public void setMusicScreenOpen(boolean musicScreenOpen){
        this.musicScreenOpen = musicScreenOpen;
    }

    public boolean isMusicScreenOpen(){
        return musicScreenOpen;
    }

    /**
     * The state lives in MediaStateManager, not in this class.
     */
    public MediaStateManager.MediaState getPlayState() {
        return MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_MUSIC);
    }

    public void setPlayState(MediaStateManager.MediaState newState) {
        DMLog.logDebug("music state ==" + newState);
        MediaStateManager.getInstance().setMediaState(CommandMap.MEDIA_TYPE_MUSIC,
                newState);
    }

    public PlaylistPlayer getPlayer(){
        return player;
    }

    /**
     * Receives events from whichever player play last created; seekPos holds the start position
     * until the first PLAYING report.
     */
    private class PlayerCallback implements PlaylistPlayer.PlayerListener {

        public long seekPos;

        @Override
        public void onProgress(int what, int value) {
            DMLog.logDebug("ZY: what:" + what + " ,value:" + value + ",seekPos:" + seekPos);
            if (player != null && player.getCurrentItem() != null) {
                DMLog.logDebug("ZY: mHttpPath:" + player.getCurrentItem().url);
            }
            // Only events whose what is 2 are handled, with value compared against PlayerState
            // ordinals.
            if (2 == what) {
                if (PlayerState.PLAYING.ordinal() == value) {
                    // Seeks only once, because seekPos is zeroed. play(list, 0, 5000) seeks to
                    // 5000 on the first PLAYING report only.
                    if (seekPos > 0) {
                        seekTo(seekPos);
                        seekPos = 0;
                    }
                }
                // INTERNET counts as playing as well, so both values set PLAYING_STATE and
                // broadcast it.
                if (PlayerState.PLAYING.ordinal() == value || PlayerState.INTERNET.ordinal() == value) {
                    updatePlayState(MediaStateManager.MediaState.PLAYING_STATE);
                }
            }
        }

        @Override
        public void onError(PlayerError errorType, String s) {
            DMLog.logDebug("errorType:" + errorType + " ,s:" + s);
        }

        @Override
        public void onPrepared() {
            DMLog.logDebug("onPlayListUpdate");
        }

    }
}
