/*
 * Plays music files from the device's media library with a MediaPlayer, driven by a bound client
 * and by broadcast commands. Songs are loaded from MediaStore into musicInfos. The current track
 * is kept as a position (curIndex, with wrap-around preIndex and nextIndex) in one of several play
 * orders: the whole library, an artist subset or an album subset, each in library order or
 * shuffled. toRealIndex turns that position into a musicInfos index according to curMode and
 * listType, so any change to either must also translate curIndex, as applyRandomMode,
 * applySingleRepeatMode and applySequentialMode do. init picks the start track, prepare loads it,
 * play2 starts it, and play state is reported through the shared MusicController.
 */
package zte.com.cn.driverMode.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zte.com.cn.driverMode.controller.MusicController;
import zte.com.cn.driverMode.controller.PlayState;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.SettingsStore;
import zte.com.cn.driverMode.utils.DebugLog;

public class DMMusicService extends Service {
  /**
   * Songs in MediaStore title-key order; every index list below holds indices into this list.
   */
  private final List<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
  private final List<AlbumArtInfo> albumInfos = new ArrayList<AlbumArtInfo>();
  /**
   * Play order of the whole library: filled as 0..n-1 while loading and shuffled in place by init
   * and playByIndex; toRealIndex reads it only in random mode.
   */
  private final List<Integer> allIndices = new ArrayList<Integer>();
  /**
   * Library indices of songs whose artist matched the last name lookup, in library order;
   * artistShuffled holds the same indices and is shuffled for random mode.
   */
  private final List<Integer> artistIndices = new ArrayList<Integer>();
  private final List<Integer> artistShuffled = new ArrayList<Integer>();
  /**
   * Same pair as the artist lists, for songs whose album matched.
   */
  private final List<Integer> albumIndices = new ArrayList<Integer>();
  private final List<Integer> albumShuffled = new ArrayList<Integer>();
  private final IBinder binder = new MusicBinder(this);
  private DMApplication app;

  private String curMusicName;

  private ExitReceiver exitReceiver;


  /**
   * Position in the current play order, not a musicInfos index; toRealIndex maps it.
   */
  private int curIndex = 0;
  // 0: whole library, 1: songs of one artist, 2: songs of one album
  private int listType = 0;
  // 0: sequential, 1: random, 2: single repeat
  private int curMode = 0;
  private boolean initialized = false;
  /**
   * Cleared whenever prepare resets the player; getDuration and getPosition report 0 while it is
   * false.
   */
  boolean prepared = false;

  private MediaPlayer mediaPlayer;

  private MusicController controller;
  // 0: none, 1: previous by voice, 2: next by voice
  int voiceMode = 0;
  /**
   * Wrap-around neighbours of curIndex in the same play order, set by refreshIndex; single repeat
   * mode sets both equal to curIndex.
   */
  private int preIndex = 0;
  private int nextIndex = 0;
  /**
   * Count of every supported song the query found, including those beyond the first 100 kept in
   * musicInfos.
   */
  private int totalSongs = 0;
  private SettingsStore settings;
  /**
   * Playback offset to resume from: the saved offset (-1 if none was saved) when starting from the
   * last track, 0 for a named start.
   */
  int savedPosition;
  /**
   * Full song list and its order, staged apart from the live lists; onBind and onRebind swap them
   * in through updateData once their size equals totalSongs.
   */
  final List<MusicInfo> pendingInfos = new ArrayList<MusicInfo>();
  final List<Integer> pendingIndices = new ArrayList<Integer>();
  boolean alive = true;
  boolean allowFocus = true;

  /**
   * Stores the title, not the path, so the next init finds the song by name again through
   * findIndex, which also matches artists and albums.
   */
  public void saveLastMusic() {
    MusicInfo curInfo = this.getCurrentMusicInfo();
    if (curInfo != null) {
      String curNameTmp = curInfo.title;
      settings.putString("last_music_name", curNameTmp);
      int curPosTmp = this.getPosition();
      settings.putInt("last_music_position", curPosTmp);
    }
  }

  final Handler handler = new ServiceHandler(this);
  @Override
  public void onCreate() {
    super.onCreate();
    DebugLog.debug("onCreate");
    app = (DMApplication) getApplication();
    controller = MusicController.getInstance();
    // Player and song lists are set up before the stored mode is read; loading the lists does not
    // use settings.
    initMediaPlayer();
    loadMusicList();
    loadAlbums();
    settings = new SettingsStore(getApplicationContext());
    curMode = settings.getInt("music_mode", 0);
    // Random and single repeat are not restored when the service is created, only sequential is;
    // setCurMode does not write the stored value back.
    if (curMode == 2 || curMode == 1) {
      this.setCurMode(0);
    }
    DebugLog.debug("oncreate service curMode :" + curMode);
    registerToggleReceivers();
    registerExitReceiver();
  }

  /**
   * Both actions go to the same ToggleReceiver instance, which onDestroy unregisters once.
   */
  private void registerToggleReceivers() {
    IntentFilter intentFilter1 =
        new IntentFilter("talletia.com.cn.driverMode.ToggleMusic");
    registerReceiver(toggleReceiver, intentFilter1);
    IntentFilter intentFilter2 =
        new IntentFilter("talletia.com.cn.drivermode.changeMusicMode");
    registerReceiver(toggleReceiver, intentFilter2);
  }

  private void initMediaPlayer() {
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setLooping(false);
    // Listeners registered here stay in place across reset, so they receive events for every later
    // track.
    mediaPlayer.reset();
    mediaPlayer.setOnCompletionListener(new CompletionListener(this));
    mediaPlayer.setOnErrorListener(new ErrorListener(this));
    mediaPlayer.setOnPreparedListener(new PreparedListener(this));
  }

  private void registerExitReceiver() {
    exitReceiver = new ExitReceiver(this);
    final IntentFilter exitFilter = new IntentFilter("talletia.com.cn.driverMode.exit_application");
    registerReceiver(exitReceiver, exitFilter);
  }

  /**
   * After releasePlayer the player field is null, so methods that use it without a null check must
   * not run after onDestroy.
   */
  @Override
  public void onDestroy() {
    if (exitReceiver != null) {
      unregisterReceiver(exitReceiver);
      exitReceiver = null;
    }

    if (toggleReceiver != null) {
      unregisterReceiver(toggleReceiver);
    }

    alive = false;
    stop();
    releasePlayer();
    super.onDestroy();
  }

  /**
   * Started commands are ignored and the system does not recreate the service after killing it, so
   * work arrives only through binding and broadcasts.
   */
  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {
    return Service.START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(final Intent arg0) {
    DebugLog.debug("onBind ....");
    if (pendingInfos != null) {
      DebugLog.debug("secondMusicInfoList.size:" + pendingInfos.size() + "; songNum:" + totalSongs);
    }
    // An empty list is reloaded from MediaStore; otherwise the staged full list replaces the
    // first-100 list once it is complete.
    if (musicInfos != null && musicInfos.isEmpty()) {
      loadMusicList();
    } else if (pendingInfos != null && pendingInfos.size() == totalSongs) {
      updateData();
    }

    if (albumInfos != null && albumInfos.isEmpty()) {
      loadAlbums();
    }

    return binder;
  }

  /**
   * Replaces the live list and its order together so musicInfos and allIndices keep the same
   * length; the staging lists are emptied after the copy.
   */
  private void updateData() {
    DebugLog.debug("updateData");
    musicInfos.clear();
    musicInfos.addAll(pendingInfos);
    allIndices.clear();
    allIndices.addAll(pendingIndices);
    pendingInfos.clear();
    pendingIndices.clear();
  }


  @Override
  public void onRebind(final Intent arg0) {
    super.onRebind(arg0);
    DebugLog.debug("onRebind...");
    if (pendingInfos != null) {
      DebugLog.debug("secondMusicInfoList.size:" + pendingInfos.size() + "; songNum:" + totalSongs);
    }
    if (pendingInfos != null && pendingInfos.size() == totalSongs) {
      updateData();
    }
  }

  /**
   * Returning true makes the system call onRebind, rather than onBind, when a client binds again.
   */
  @Override
  public boolean onUnbind(final Intent intent) {
    DebugLog.debug("onUnBind ...");
    super.onUnbind(intent);
    return true;
  }



  /**
   * Clears initialized so the next init picks a start track again, and stores sequential mode.
   */
  public void resetMode() {
    initialized = false;
    settings.putInt("music_mode", 0);
    this.setCurMode(0);
  }

  /**
   * Example: an empty command with a stored title and offset 5000 sets curMusicName to that title
   * and savedPosition to 5000; a command "Song A" sets curMusicName to Song A and savedPosition to
   * 0.
   */
  private void resolveStartName(final String startName) {
    if (TextUtils.isEmpty(startName)) {
      curMusicName = settings.getString("last_music_name", null);
      savedPosition = settings.getInt("last_music_position", -1);
    } else {
      curMusicName = startName;
      savedPosition = 0;
    }
  }

  /**
   * A non-empty command always restarts selection; an empty one works only the first time after
   * creation or resetMode and otherwise returns false without touching playback. In both cases the
   * chosen track is prepared but not started.
   */
  public boolean init(final String mCief) {
    boolean isInitSucceed = true;
    DebugLog.debug("init ......");
    if (!TextUtils.isEmpty(mCief)) {
      initialized = false;
    }
    if (!initialized) {
      DebugLog.debug("intit....command:" + mCief);

      resolveStartName(mCief);
      // Default names play the whole library from position 0; refreshIndex runs before the
      // shuffle, so in random mode position 0 is whichever song the shuffle puts first.
      if (isDefaultName(curMusicName)) {
        listType = 0;
        refreshIndex(0, musicInfos.size());
        Collections.shuffle(allIndices);
      } else {
        playByName(curMusicName);
      }
      prepare();
      initialized = true;
    } else {
      isInitSucceed = false;
    }
    return isInitSucceed;
  }

  public boolean isDefaultName(final String mCief) {
    return mCief == null || mCief.isEmpty() || "music".equalsIgnoreCase(mCief);
  }


  /**
   * The filter lists are cleared first because findIndex appends to them; otherwise a second
   * lookup would mix its matches with the previous lookup's.
   */
  private void playByName(final String mCief) {
    clearFilterLists();
    final int curMusicIndex = findIndex(mCief);
    if (listType == 1) {
      playArtistList();
    } else if (listType == 2) {
      playAlbumList();
    } else {
      playByIndex(curMusicIndex);
    }
  }

  /**
   * Shuffles again for every named start. Index 0 means either the first song matched by title or
   * no title match at all, and both start at position 0.
   */
  private void playByIndex(final int mCief) {
    Collections.shuffle(allIndices);
    if (mCief == 0) {
      playFromStart();
    } else {
      playIndex(mCief);
    }
  }

  private void playFromStart() {
    refreshIndex(0, allIndices.size());
  }

  /**
   * Random mode needs the song's place in the shuffled order: with allIndices=[4,0,2,1,3] and song
   * 2 the position is 2, previous 1 (song 0) and next 3 (song 1). Sequential mode uses the library
   * index as the position directly.
   */
  private void playIndex(final int mCief) {
    if (curMode == 1) {
      DebugLog.debug("random i:" + mCief + "; random:" + allIndices.indexOf(mCief));
      refreshIndex(allIndices.indexOf(mCief), allIndices.size());
    } else {
      DebugLog.debug("sequence i:" + mCief);
      refreshIndex(mCief, musicInfos.size());
    }
  }

  /**
   * Falls back to the whole library at position 0 with listType 0 when no album matched.
   */
  private void playAlbumList() {
    Collections.shuffle(albumShuffled);
    if (albumIndices.isEmpty()) {
      DebugLog.info("albumMusicList == NULL || size == 0");
      refreshIndex(0, musicInfos.size());
      listType = 0;
    } else {
      refreshIndex(0, albumShuffled.size());
    }
  }

  private void playArtistList() {
    Collections.shuffle(artistShuffled);
    if (artistIndices.isEmpty()) {
      DebugLog.info("artistMusicList == NULL || size == 0");
      refreshIndex(0, musicInfos.size());
      listType = 0;
    } else {
      refreshIndex(0, artistShuffled.size());
    }
  }

  /**
   * For each song a title match is checked first and wins at once, with listType 0 and that index.
   * Otherwise artist and album matches are collected into both lists of their kind, and listType
   * ends as the kind of the last match, with album counted after artist on the same song. With no
   * title match the result is 0. Example: name X is the artist of songs 1 and 4 and the album of
   * song 4, so the artist lists get [1,4], the album lists [4], and listType ends as 2.
   */
  public int findIndex(final String music) {
    for (int i = 0; i < musicInfos.size(); i++) {
      if (music.equals(musicInfos.get(i).title)) {
        listType = 0;
        return i;
      } else if (music.equals(musicInfos.get(i).artist)) {
        artistIndices.add(i);
        artistShuffled.add(i);
        listType = 1;
      }
      if (music.equals(musicInfos.get(i).album)) {
        DebugLog.debug("find album:" + music);
        albumIndices.add(i);
        albumShuffled.add(i);
        listType = 2;
      }
    }
    return 0;
  }

  public void clearFilterLists() {
    artistIndices.clear();
    artistShuffled.clear();
    albumIndices.clear();
    albumShuffled.clear();
  }

  /**
   * Sets the position and its neighbours with wrap-around over max entries: i=0, max=5 gives
   * previous 4 and next 1, and i=4 gives previous 3 and next 0. A one-song list keeps all three at
   * 0, so next and previous replay it.
   */
  private void refreshIndex(final int i, final int max) {
    DebugLog.debug("refreshIndex  before, i=" + i + "; max:" + max);
    if (max == 1) {
      curIndex = 0;
      preIndex = 0;
      nextIndex = 0;
    } else {
      curIndex = i;
      preIndex = curIndex - 1 >= 0 ? curIndex - 1 : max - 1;
      nextIndex = curIndex + 1 >= max ? 0 : curIndex + 1;
      DebugLog.debug("refreshIndex  after, curIndex:" + curIndex + "; preIdx:"
          + preIndex + "; nextIdx:" + nextIndex);
    }
  }


  /**
   * Illegal-state errors from the player are logged and the seek is dropped.
   */
  public void seekTo(final int position) {
    DebugLog.debug("seekTo ..");

    try {
      mediaPlayer.seekTo(position);
    } catch (final IllegalStateException e) {
      DebugLog.error(Log.getStackTraceString(e));
    }
  }

  public int getCurrentRealIndex() {
    return toRealIndex(curIndex);
  }

  public boolean isPlaying() {
    return mediaPlayer.isPlaying();
  }

  /**
   * Sequential and random advance to the next position; single repeat reloads the same track.
   * prepare only loads the track and does not start it.
   */
  final void autoNext() {
    DebugLog.verbose("AUTO_NEXT ");
    if (curMode == 1 || curMode == 0) {
      playNextSong();
    } else {
      prepare();
    }
  }

  /**
   * Ignored on an empty library and unless the controller reports playing or user-paused, so a
   * player in any other state is not moved. In single repeat mode the current track is reloaded
   * instead of advancing.
   */
  public void next() {
    DebugLog.verbose("NEXT ");
    if (musicInfos.isEmpty()) {
      return;
    }

    if (controller.getMusicState() != PlayState.playingState
        && controller.getMusicState() != PlayState.userPauseState) {
      return;
    }

    if (curMode == 2) {
      prepare();
    } else {
      playNextSong();
    }
  }

  public void previous() {
    DebugLog.verbose("PRE");
    if (musicInfos.isEmpty()) {
      return;
    }

    if (controller.getMusicState() != PlayState.playingState
        && controller.getMusicState() != PlayState.userPauseState) {
      return;
    }
    if (curMode == 2) {
      prepare();
    } else {
      playPreviousSong();
    }
  }

  /**
   * The size passed must be the length of the order curIndex refers to; each shuffled list has the
   * same length as its unshuffled partner, so one size serves both sequential and random mode.
   */
  private void moveToPrevious() {
    if (listType == 0) {
      refreshIndex(preIndex, allIndices.size());
    } else if (listType == 1) {
      refreshIndex(preIndex, artistShuffled.size());
    } else if (listType == 2) {
      refreshIndex(preIndex, albumShuffled.size());
    }
  }

  private void moveToNext() {
    if (listType == 0) {
      refreshIndex(nextIndex, allIndices.size());
    } else if (listType == 1) {
      refreshIndex(nextIndex, artistShuffled.size());
    } else if (listType == 2) {
      refreshIndex(nextIndex, albumShuffled.size());
    }

  }

  private void playPreviousSong() {
    this.moveToPrevious();
    this.prepare();
  }

  private void playNextSong() {
    this.moveToNext();
    this.prepare();
  }

  /**
   * Restarts the player only when the controller still expects playback and the loaded track is
   * marked ready.
   */
  public void checkResume() {
    DebugLog.verbose("music state " + controller.getMusicState());
    if ((controller.getMusicState() == PlayState.playingState)
        && prepared) {
      play2();
    }
  }


  /**
   * Returns null on an empty library; otherwise the mapped index must lie inside musicInfos.
   */
  private MusicInfo getMusicInfo(final int i) {
    final int realidx = toRealIndex(i);
    DebugLog.debug("curMode:" + curMode + ";index:" + i + "; realIndex:" + realidx);
    return !musicInfos.isEmpty() ? musicInfos.get(realidx) : null;
  }

  // Maps a position in the current play order to an index into musicInfos.
  private int toRealIndex(final int index) {
    // Sequential and single repeat read the unshuffled lists (identity for the whole library), and
    // random reads the shuffled ones. Example: artistIndices=[3,7,9] and artistShuffled=[9,3,7]
    // map position 1 to song 7 in sequential mode and to song 3 in random mode.
    int retIndex = 0;
    if (curMode == 0 || curMode == 2) {
      if (listType == 1) {
        retIndex = artistIndices.get(index);
      } else if (listType == 2) {
        retIndex = albumIndices.get(index);
      } else {
        retIndex = index;
      }
    } else if (curMode == 1) {
      if (listType == 1) {
        retIndex = artistShuffled.get(index);
      } else if (listType == 2) {
        retIndex = albumShuffled.get(index);
      } else {
        retIndex = allIndices.get(index);
      }
    }
    return retIndex;
  }

  /**
   * Only pausing a playing player returns true, which is what makes doPauseAction report it. When
   * nothing is playing, a user pause is still recorded and a UI pause replaces only a resume-pause
   * state, so other states such as idle are kept.
   */
  public boolean pause(final PlayState pauseReason) {
    boolean res = false;
    DebugLog.info("pause ......");
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
      controller.setMusicState(pauseReason);
      res = true;
    } else if (pauseReason == PlayState.uiPauseState
        && controller.getMusicState() == PlayState.resumePauseState) {
      controller.setMusicState(pauseReason);
    } else if (pauseReason == PlayState.userPauseState) {
      controller.setMusicState(pauseReason);
    }
    return res;
  }

  /**
   * Resets the player and loads the track at curIndex synchronously without starting it. Argument,
   * security and state errors are logged and still return true; an I/O error returns false and
   * broadcasts a prepare-error intent, tagged with the direction when the move came from a voice
   * command.
   */
  public boolean prepare() {
    boolean isSucess = false;
    DebugLog.debug("prepare........");
    DebugLog.debug("musicInfoList.size() = " + musicInfos.size());
    if (musicInfos.isEmpty()) {
      DebugLog.error("prepare : musicInfoList is nulll");
      return isSucess;
    }

    // reset returns the player to the idle state that setDataSource requires.
    mediaPlayer.reset();
    prepared = false;

    FileInputStream fis = null;
    try {
      fis = this.setDataSource();
      isSucess = true;
    } catch (final IllegalArgumentException e) {
      DebugLog.error(Log.getStackTraceString(e));
      isSucess = true;
    } catch (final SecurityException e) {
      DebugLog.error(Log.getStackTraceString(e));
      isSucess = true;
    } catch (final IllegalStateException e) {
      DebugLog.error(Log.getStackTraceString(e));
      isSucess = true;
    } catch (final IOException e) {
      DebugLog.error(Log.getStackTraceString(e));
      final Intent failedIntent =
          new Intent("talletia.com.cn.drivermod.musicplayer.prepare.error");
      if (voiceMode == 2 || voiceMode == 1) {
        failedIntent.putExtra("changeMode", voiceMode);
      }
      this.sendBroadcast(failedIntent);
      prepared = false;
    } finally {
      // The stream is closed on every path; once setDataSource returns, the player keeps its own
      // copy of the descriptor.
      this.closeStream(fis);
    }
    return isSucess;
  }

  public FileInputStream setDataSource() throws IOException {
    FileInputStream fis = null;
    final MusicInfo musicInfo = this.getMusicInfo(curIndex);
    if (musicInfo != null) {
      DebugLog.debug("curIndex = " + curIndex);
      DebugLog.debug("path = " + musicInfo.path);
      DebugLog.debug("title = " + musicInfo.title + "-------------------------");
      // The file is opened by path and handed over by descriptor; the stream type has to be set
      // before prepare to take effect.
      fis = new FileInputStream(new File(musicInfo.path));
      this.setAudioStream();
      mediaPlayer.setDataSource(fis.getFD());
      mediaPlayer.prepare();
    }
    return fis;
  }

  public void setAudioStream() {
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
  }

  public void closeStream(final FileInputStream fis) {
    if (null != fis) {
      try {
        DebugLog.debug("fio  is  safe close");
        fis.close();
      } catch (final IOException e) {
        DebugLog.error(Log.getStackTraceString(e));
      }
    }
  }

  /**
   * Audio focus is requested by broadcast only while the app is in the foreground. voiceMode is
   * cleared here, so a voice next or previous ends once playback starts.
   */
  public boolean play2() {
    boolean isPlayed = false;

    if (musicInfos.isEmpty()) {
      return isPlayed;
    }
    DebugLog.debug("play() ..");
    if (!app.isRunningBackground()) {
      this.requestAudioFocus();
    }

    setAudioStream();
    mediaPlayer.start();

    voiceMode = 0;
    controller.setMusicState(PlayState.playingState);
    return isPlayed = true;
  }

  private void requestAudioFocus() {
    Intent focusChanged = new Intent("talletia.com.cn.drivermode.music.requestAudioFocus");
    this.sendBroadcast(focusChanged);
  }


  /**
   * Starts without preparing, so the player must already hold a prepared or paused track.
   */
  public void resume() {
    if (mediaPlayer != null) {
      mediaPlayer.start();
      controller.setMusicState(PlayState.playingState);
    }
  }

  /**
   * Acts only while playing; a paused player stays paused and its controller state is unchanged.
   */
  public void stop() {
    DebugLog.debug("stop ....");
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
      controller.setMusicState(PlayState.idleState);
    }
  }

  private void releasePlayer() {
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  public int getDuration() {
    return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
  }

  public int getPosition() {
    return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
  }

  /**
   * Maps curIndex through the current mode, so it has to be read before any mode change that
   * translates curIndex.
   */
  public MusicInfo getCurrentMusicInfo() {
    return musicInfos != null && !musicInfos.isEmpty() ? getMusicInfo(curIndex) : null;
  }


  /**
   * Neighbours are mapped through the current mode's lists; in single repeat both return the
   * current song.
   */
  public MusicInfo getPreMusicInfo() {
    DebugLog.debug("getPreMusicInfo");
    return getMusicInfo(preIndex);
  }

  public MusicInfo getNextMusicInfo() {
    DebugLog.debug("getNextMusicInfo");
    return getMusicInfo(nextIndex);
  }

  public int getCurMode() {
    return curMode;
  }

  /**
   * Only stores the value and does not persist it; a caller changing the mode must also translate
   * curIndex, as the apply methods do.
   */
  public void setCurMode(final int curMode) {
    DebugLog.debug("setCurMode, mode=" + curMode + ", curIndex=" + curIndex);
    this.curMode = curMode;
  }

  public void switchToRandomMode() {
    applyRandomMode();
  }

  /**
   * Sequential goes to single repeat, while single repeat and random both go to sequential.
   */
  public void toggleRepeatMode() {
    if (curMode == 0) {
      applySingleRepeatMode();
    } else {
      applySequentialMode();
    }
  }

  /**
   * Random is skipped when already active, because applyRandomMode reads curIndex as a sequential
   * position.
   */
  public void changeModeByVoice(final int toMode) {
    DebugLog.debug("changeModeByVoice before curIndex:" + curIndex + "; preIdx:" + preIndex + "; nextIdx:"
        + nextIndex + "; curMode:" + curMode + "; toMode:" + toMode);
    if (toMode == 0) {
      applySequentialMode();
    } else if (toMode == 2) {
      applySingleRepeatMode();
    } else if (toMode == 1 && curMode != 1) {
      applyRandomMode();
    }
    DebugLog.debug("changeModeByVoice after curIndex:" + curIndex + "; preIdx:" + preIndex + "; nextIdx:"
        + nextIndex);
  }

  /**
   * Converts a sequential position into its place in the shuffled order. Example for the whole
   * library: curIndex 0 with allIndices=[4,0,2,1,3] becomes position 1, with previous 0 and next
   * 2.
   */
  private void applyRandomMode() {
    setCurMode(1);
    if (listType == 2) {
      final int realidx = albumIndices.get(curIndex);
      refreshIndex(albumShuffled.indexOf(realidx), albumShuffled.size());
    } else if (listType == 1) {
      final int realidx = artistIndices.get(curIndex);
      refreshIndex(artistShuffled.indexOf(realidx), artistShuffled.size());
    } else {
      refreshIndex(allIndices.indexOf(curIndex), allIndices.size());
    }
  }

  /**
   * Coming from random, the shuffled position is turned back into a sequential one; for the whole
   * library the shuffled entry is itself the song index. previous and next then equal curIndex, so
   * both moves replay the track.
   */
  private void applySingleRepeatMode() {

    if (curMode == 1) {
      if (listType == 2) {
        final int realidx = albumShuffled.get(curIndex);
        curIndex = albumIndices.indexOf(realidx);
      } else if (listType == 1) {
        final int realidx = artistShuffled.get(curIndex);
        curIndex = artistIndices.indexOf(realidx);
      } else {
        curIndex = allIndices.get(curIndex);
      }
    }
    setCurMode(2);
    preIndex = curIndex;
    nextIndex = curIndex;
  }

  /**
   * From single repeat the neighbours are rebuilt over the sequential list; from random the
   * shuffled position is translated first. Example: allIndices=[4,0,2,1,3] and random position 0
   * give song 4, so sequential position 4, previous 3 and next 0.
   */
  private void applySequentialMode() {
    if (curMode == 2) {
      if (listType == 2) {
        refreshIndex(curIndex, albumIndices.size());
      } else if (listType == 1) {
        refreshIndex(curIndex, artistIndices.size());
      } else {
        refreshIndex(curIndex, musicInfos.size());
      }
    } else if (curMode == 1) {
      if (listType == 2) {
        final int realidx = albumShuffled.get(curIndex);
        refreshIndex(albumIndices.indexOf(realidx), albumIndices.size());
      } else if (listType == 1) {
        final int realidx = artistShuffled.get(curIndex);
        refreshIndex(artistIndices.indexOf(realidx), artistIndices.size());
      } else {
        refreshIndex(allIndices.get(curIndex), musicInfos.size());
      }
    }
    setCurMode(0);
  }

  /**
   * Takes a library index and ignores listType: random mode looks up its shuffled position, and
   * every other mode uses it directly.
   */
  public void setCurIndex(final int i) {
    DebugLog.debug("setCurIndex :" + i);
    if (curMode == 1) {
      refreshIndex(allIndices.indexOf(i), allIndices.size());
    } else {
      refreshIndex(i, musicInfos.size());
    }
  }

  /**
   * Returns the live list, not a copy, and updateData changes its contents in place.
   */
  public List<MusicInfo> getMusicInfos() {
    return musicInfos;
  }

  public void setListType(final int listTypes) {
    this.listType = listTypes;
  }

  public List<AlbumArtInfo> getAlbumInfos() {
    return albumInfos;
  }


  // Loads at most the first 100 songs; the rest are fetched on a background thread.
  private void loadMusicList() {
    final String[] filters =
        new String[] {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM};
    final Cursor c =
        getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, filters,
            MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE_KEY);
    int n = 0;
    if (c != null) {
      while (c.moveToNext()) {
        final MusicInfo mi = new MusicInfo();
        mi.path = c.getString(0);
        // Rows without a path are skipped and are not counted.
        if (TextUtils.isEmpty(mi.path)) {
          continue;
        }
        mi.title = c.getString(1);
        mi.artist = c.getString(2);
        mi.album = c.getString(3);
        if (!isUnsupportedFile(mi.path)) {
          // Only the first 100 supported songs are kept, but every supported song is counted in
          // totalSongs, so a larger library makes needFetchAll true.
          if (n < 100) {
            musicInfos.add(mi);
            allIndices.add(n++);
          }
          totalSongs++;
        }
      }
      c.close();
    }
    DebugLog.debug("songNum:" + totalSongs + "; n:" + n);
    if (needFetchAll(n)) {
      DebugLog.debug("FetchAll Music");
      startFetchAll();
    }
  }

  /**
   * Rejects empty paths and the .amr, .ogg and .m4a suffixes; the suffix check is case-sensitive.
   */
  public static boolean isUnsupportedFile(final String string) {
    if (TextUtils.isEmpty(string)) {
      return true;
    }
    return string.endsWith(".amr") || string.endsWith(".ogg") || string.endsWith(".m4a");
  }

  private boolean needFetchAll(final int n) {
    return n < totalSongs;
  }

  private void startFetchAll() {
    // Runs FetchAllRunnable on a new thread with this service; nothing here waits for it to
    // finish.
    new Thread(new FetchAllRunnable(this)).start();
  }

  private void loadAlbums() {
    final String[] columns =
        new String[] {
            MediaStore.Audio.Albums.ALBUM_ART,
            MediaStore.Audio.Albums.ALBUM
        };
    final Cursor cursor =
        getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
            columns, null, null, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        final AlbumArtInfo albumArt = new AlbumArtInfo();
        final String picture = cursor.getString(0);

        if (picture != null) {
          albumArt.albumArt = picture;
        }

        final String name = cursor.getString(1);
        if (name != null) {
          albumArt.album = name;
        }

        // An entry is kept when either the art path or the album name is non-empty; a missing
        // value leaves that field unset.
        if (!TextUtils.isEmpty(picture) || !TextUtils.isEmpty(name)) {
          albumInfos.add(albumArt);
        }
      }
      cursor.close();
    }
  }

  protected boolean isNotVoiceChanging() {
    return this.voiceMode == 0;
  }

  protected void setAllowFocus(final boolean allowFocus) {
    this.allowFocus = allowFocus;
  }

  /**
   * Field initializers run before onCreate, so the receiver already exists when
   * registerToggleReceivers uses it.
   */
  private final BroadcastReceiver toggleReceiver = new ToggleReceiver(this);

  /**
   * A toggle pauses while playing; otherwise it resumes only when the app is in the foreground and
   * the pause came from the user, so other paused states are left alone.
   */
  private void onToggleCommand(final Context context, final Intent intent) {
    DebugLog.debug("5: actionString ==\"toggle\"");
    DebugLog.debug("isRunningBackground" + "xxxxxx = " + app.isRunningBackground()
        + "music state " + controller.getMusicState());
    if (this.isPlaying()) {
      this.doPauseAction(context, intent);
    } else if (!app.isRunningBackground()
        && controller.getMusicState() == PlayState.userPauseState) {
      this.doPlayAction(context);
    }
  }

  /**
   * The reason comes from the intent's musicState extra and is null when that extra is missing or
   * of another type; the pause broadcast goes out only when a playing player was actually paused.
   */
  final void doPauseAction(final Context context, final Intent intent) {
    final Intent pauseStateIntent =
        new Intent("talletia.com.cn.drivermode.music.playStateChange");
    pauseStateIntent.putExtra("STATE", "pause");
    final PlayState pauseReason = readPlayState(intent, "musicState");
    DebugLog.debug("doPauseAction musicState = " + pauseReason);

    if (this.pause(pauseReason)) {
      context.sendBroadcast(pauseStateIntent);
    }
  }

  private static PlayState readPlayState(final Intent intent, final String key) {
    try {
      final Serializable value = intent.getSerializableExtra(key);
      return value instanceof PlayState ? (PlayState) value : null;
    } catch (final RuntimeException e) {
      DebugLog.error(Log.getStackTraceString(e));
      return null;
    }
  }

  /**
   * play2 returns false only on an empty library, and in that case no play broadcast is sent.
   */
  private void doPlayAction(final Context context) {
    final Intent playStateIntent = new Intent("talletia.com.cn.drivermode.music.playStateChange");
    playStateIntent.putExtra("STATE", "play");
    if (this.play2()) {
      context.sendBroadcast(playStateIntent);
    }
  }

  /**
   * voiceMode is set before the move so a failed prepare can report the direction; play2 clears it
   * again.
   */
  final void voiceNext() {
    this.voiceMode = 2;
    this.next();
  }

  final void voicePrevious() {
    this.voiceMode = 1;
    this.previous();
  }

  /**
   * The track is saved before resetMode because switching to sequential changes how curIndex maps
   * to a song, which would save the wrong title.
   */
  private void doQuitAction(final Context context) {
    DebugLog.info("music service : quite broadcast !!!");
    stop();
    this.saveLastMusic();
    this.resetMode();
    final Intent playStateIntent = new Intent("talletia.com.cn.drivermode.music.playStateChange");
    playStateIntent.putExtra("STATE", "quite");
    context.sendBroadcast(playStateIntent);
  }
}
