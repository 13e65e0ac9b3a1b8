/*
 * Drives audio-book playback through a singleton that owns one lazily created PlaylistPlayer.
 * playBook turns a book's loaded chapters into a PlayList, starts it at the given chapter, records
 * the book and the controller it came from, and pushes the book into AudioBookHistoryController;
 * the seek position is handed to PlaybackListener rather than applied directly. State changes go
 * through updatePlayState, which sets the audio-book media state and broadcasts a refresh intent.
 * stop saves progress to history storage before stopping, and release also resets the controllers
 * and destroys the player, so the next playBook builds a fresh one.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Intent;

import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.player.PlaylistPlayer;
import com.daldatec.player.cache.MusicConverter;
import com.daldatec.player.model.PlayList;
import com.daldatec.player.model.PlayMode;
import com.daldatec.player.model.Song;

import zte.com.cn.driver.mode.controller.CommandMap;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.MediaStateManager.MediaState;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * 有声读物播放功能, 支持播放上一首, 下一首, 重新播放, 暂停, 停止等.
 *
 */
public final class AudioBookPlayer {

    private static AudioBookPlayer instance = new AudioBookPlayer();

    /**
     * 是否在有声读物界面中.
     */
    private boolean inBookActivity = false;

    /**
     * Attached to the player when it is created; its seekPos is set on every playBook.
     */
    private final PlaybackListener listener = new PlaybackListener(this);

    /**
     * Controller whose list the current book was played from; it decides matches in
     * getPlayingChapterIndex and supplies the request page number.
     */
    private AudioBookDataController dataController;

    private AudioBookPlayer() {
    }

    /**
     * 获取单例.
     *
     * @return a single instance.
     */
    public static AudioBookPlayer getInstance() {
        return instance;
    }

    public boolean isInBookActivity() {
        return inBookActivity;
    }

    public void setInBookActivity(boolean inBookActivity) {
        DMLog.logDebug("setInBookActivity:" + inBookActivity);
        this.inBookActivity = inBookActivity;
    }

    /**
     * Created on the first playBook and set back to null only by release.
     */
    private PlaylistPlayer player = null;
    /**
     * Set by playBook and cleared by stop; while non-null, progress is saved to history.
     */
    private SongTable currentBook = null;

    public SongTable getCurrentBook() {
        return currentBook;
    }

    /**
     * Returns the player's index only when the same controller and a book with the same list id
     * are playing, so the same book opened from another list shows no playing chapter.
     */
    public int getPlayingChapterIndex(AudioBookDataController controller, SongTable book) {
        int index = -1;
        DMLog.logDebug("getPlayingChapterIndex AudioBookDataController:" + controller.getClass().getName());
        boolean sameController = controller.equals(dataController);
        boolean sameBook = book != null && currentBook != null && book.getListId() == currentBook.getListId();
        if (sameController && sameBook && player != null && player.getPlaylist() != null) {
            index = player.getIndex();
        }
        DMLog.logDebug("getPlayingChapterIndex:" + index);
        return index;
    }

    public void playBook(AudioBookDataController controller, SongTable book, int chapterIndex, long seekPos) {
        // Only chapters already loaded into the book become playlist entries; chapters fetched
        // later are picked up by rePlay or resumeBook.
        int size = book.getMusic().size();
        DMLog.logDebug("play book:" + book.getListName() +
                ", chapterIndex:" + chapterIndex + ", seekPos:" + seekPos);
        PlayList playList = new PlayList();
        for (int i = 0; i < size; i++) {
            Song song = MusicConverter.fromMusic((Music) book.getMusic().get(i));
            playList.addSong(song);
            DMLog.logDebug("add book chapter:" + ((Song) playList.getSongs().get(i)).name
                    + ", chapterIndex:" + i);
        }

        // Configured once per player: not muted, cache off, repeat over the whole playlist,
        // listener attached, progress disabled.
        if (player == null) {
            player = new PlaylistPlayer(DMApplication.getAppContext());
            player.setMuted(false);
            PlaylistPlayer.setCacheEnabled(DMApplication.getAppContext(), false);
            player.setRepeatMode(PlayMode.REPEAT_ALL);
            player.addListener(listener);
            player.setProgressEnabled(false);
        }
        // Must run before currentBook is replaced, so the previous book's chapter and position are
        // saved under that book.
        updateHistoryProgress(); //update old book  progress
        currentBook = book;
        dataController = controller;
        player.setPlaylistAt(playList, chapterIndex);
        // Stored for the listener to apply instead of seeking now.
        listener.seekPos = seekPos;
        updatePlayState(MediaState.PLAYING_STATE);
        // Puts the new book at the head of history with its start chapter and position;
        // getRequestPageNum now reads from the controller just assigned.
        AudioBookHistoryController.getInstance().addBookToSave(
                currentBook, chapterIndex, seekPos, getRequestPageNum());
    }

    /**
     * 更新播放章节的播放进度.
     */
    public void updateHistoryProgress() {
        // Uses the live player index and position; playBook creates the player before it ever sets
        // currentBook.
        if (currentBook != null) {
            AudioBookHistoryController.getInstance().addBookToSave(currentBook,
                    player.getIndex(), player.getPosition(), getRequestPageNum());
        }
    }

    /**
     * 设置当前播放的列表.
     *
     * @param controller controller
     */
    public void setDataController(AudioBookDataController controller) {
        dataController = controller;
        DMLog.logDebug("audioBookDataController:" + dataController.getClass().getName());
    }

    /**
     * 如果传入的是当前播放列表的控制器, 将播放列表重置为AudioBookHistoryController.
     *
     * @param controller controller
     */
    public void setCurPlayListTypeToHistory(AudioBookDataController controller) {
        DMLog.logDebug("setCurPlayListTypeToHistory, controller:" + controller.getClass().getName());
        // Only the controller currently feeding playback is switched over to history.
        if (controller.equals(dataController)) {
            setDataController(AudioBookHistoryController.getInstance());
        }
    }

    /**
     * 若该书正在播放, 从当前章节和位置重新播放.
     *
     * @param book the book to resume.
     */
    public void resumeBook(SongTable book) {
        // Rebuilds the playlist at the current chapter and position, so chapters loaded since the
        // last playBook are included.
        if (book.equals(currentBook) && player.isActive()) {
            playBook(dataController, book, player.getIndex(), player.getPosition());
        }
    }

    public AudioBookDataController getDataController() {
        return dataController;
    }

    public String getPlayingChapterTitle() {
        String chapterTitle = "";
        if (player != null && player.getPlaylist() != null) {
            Song song = player.getCurrentItem();
            if (song != null) {
                chapterTitle = song.name;
            }
        }
        DMLog.logDebug("getPlayingChapterTitle:" + chapterTitle);
        return chapterTitle;
    }

    public String getCurrentBookImage() {
        String image = "";
        if (currentBook != null) {
            image = currentBook.getListImage();
        }
        DMLog.logDebug("image:" + image);
        return image;
    }

    /**
     * 获取音频时长.
     *
     * @return Duration
     */
    public long getDuration() {
        // -1 means no player has been created yet.
        long duration = -1;
        if (player != null) {
            duration = player.getDuration();
        }
        return duration;
    }

    /**
     * 获取当前播放时间.
     *
     * @return 当前播放时间
     */
    public long getPosition() {
        // -1 means no player has been created yet.
        long pos = -1;
        if (player != null) {
            pos = player.getPosition();
        }
        return pos;
    }

    /**
     * 播放下一首
     */
    public void playNextChapter() {
        DMLog.logDebug("playNextChapter");
        if (player != null) {
            player.playNext();
            updatePlayState(MediaState.PLAYING_STATE);
        }
    }

    /**
     * 播放上一首
     */

    public void playPreviousChapter() {
        DMLog.logDebug("playNextChapter");
        if (player != null) {
            player.playPrevious();
            updatePlayState(MediaState.PLAYING_STATE);
        }
    }

    public void updatePlayState(MediaState state) {
        DMLog.logDebug("updatePlayState:" + state);
        // The broadcast then tells listeners to refresh.
        MediaStateManager.getInstance().setMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK, state);
        Intent intent = new Intent("talletia.com.cn.drivermode.music.playStateChange");
        DMApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * 重新播放
     */
    public void rePlay() {
        DMLog.logDebug("rePlay");
        if (player != null) {
            // A playlist shorter than the book's chapter list means more chapters were loaded
            // after playback started; for example 20 queued and 40 loaded triggers a rebuild that
            // resumes at the same chapter and position.
            if (currentBook != null && player.getPlaylistSize() < currentBook.getMusic().size()) {
                DMLog.logDebug("need update chapters, call playBookChapter");
                playBook(dataController, currentBook, player.getIndex(), player.getPosition());
            } else {
                player.reload();
                updatePlayState(MediaState.PLAYING_STATE);
            }
        }
    }

    /**
     * 播放,暂停.
     */
    public void setPlayState(MediaState state) {
        DMLog.logDebug("state:" + state);
        if (player != null) {
            player.play();
            DMLog.logDebug("duration:" + player.getDuration() + ", position:" + player.getPosition());
        }

        updatePlayState(state);
    }

    /**
     * 停止播放音乐
     */
    public void stop() {
        DMLog.logDebug("stop");
        if (player != null) {
            // History is saved only when a book was playing; saveAddBooks then writes every entry
            // to storage.
            if (currentBook != null) {
                updateHistoryProgress();
                AudioBookHistoryController.getInstance().saveAddBooks();
            }
            player.stopPlayback();
            // With currentBook cleared, later updateHistoryProgress calls do nothing until the
            // next playBook.
            currentBook = null;
        }
    }

    private int getRequestPageNum() {
        // Needs a data controller, which playBook assigns before this is reached from it.
        int pageNum = getDataController().getRequestPageNum(currentBook);
        DMLog.logDebug("getPlayingBookChapterRequestPageNum:" + pageNum);
        return pageNum;
    }

    /**
     * 释放多媒体播放器对象.
     */
    public void release() {
        // stop runs first, while the player and current book still exist, so progress is saved
        // before the lists are cleared.
        stop();
        AudioBookTagController.getInstance().reset();
        AudioBookController.getInstance().reset();
        AudioBookHistoryController.getInstance().clearBooks();

        if (player != null) {
            player.release();
            // Nulling the player makes the next playBook create and configure a new one.
            player = null;
        }
        BargeInCommandMap.getInstance().clear();
    }

    public PlaylistPlayer getPlayer() {
        return player;
    }
}
