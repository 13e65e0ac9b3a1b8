/*
 * Handles one chapter-page reply for the book whose list id it was created with. It looks that
 * book up again on the data controller and merges the returned chapters into its SongTable. After
 * a full page it advances the book's AlbumEntry page counter, and it broadcasts the chapters
 * intent with the book title.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Intent;

import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.MusicList;
import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.netcontrol.net.MusicManager;

import java.util.List;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public class MusicListCallback extends MusicManager.MusicListener {

    private final AudioBookDataController controller;
    private final long listId;

    public MusicListCallback(AudioBookDataController controller, long listId) {
        this.controller = controller;
        this.listId = listId;
    }

    @Override
    public void onGetMusic(Music music) {
        DMLog.logDebug("onGetMusic");
    }

    @Override
    public void onGetMusicList(MusicList myList) {
        DMLog.logDebug("onGetMusicList");
        // The book may no longer be in the controller's list, for example after a new search; then
        // the reply is dropped and nothing is broadcast.
        SongTable songTable = controller.getBookByListId(listId);
        if (songTable != null) {
            updateChapters(myList, songTable);
        }
    }

    private void updateChapters(MusicList myList, SongTable songTable) {
        DMLog.logDebug("updateChapters:" + songTable.getListName()
                + ", mCount:" + myList.mCount
                + ", commentcount:" + songTable.commentcount
                );

        List<Music> musics = myList.getItems();
        DMLog.logDebug("musics size:" + musics.size());

        //!musics.isEmpty()表示这一页数据请求回来了
        //musics.isEmpty() 表示添加完了没有更新的章节
        if (!musics.isEmpty()) {
            // The first page becomes the chapter list itself. Later pages append only chapters the
            // list does not already contain, and resumeBook is called only when something was
            // added.
            if (songTable.getMusic() == null) {
                songTable.setmMusic(musics);
            } else {
                boolean updateFlag = false;
                for (Music music : musics) {
                    if (!songTable.getMusic().contains(music)) {
                        updateFlag = true;
                        songTable.getMusic().add(music);
                        DMLog.logDebug("add chapter:" + music.mName);
                    }
                }
                if (updateFlag) {
                    AudioBookPlayer.getInstance().resumeBook(songTable);
                }
            }
            //这一页的数据是满的，页码加一
            if (20 == musics.size()) {
                increasePageNum(songTable);
            }
        }
        //要在这个地方去更新界面的书名称
        Intent sIntent = new Intent("talletia.com.cn.driverMode.daldatec.audio.book.chapters");
        sIntent.putExtra("AudioBookTitle", songTable.getListName());
        DMApplication.getAppContext().sendBroadcast(sIntent);
    }

    /**
     * Finds the entry by the book's list id; when no entry matches, no counter is advanced.
     */
    private void increasePageNum(SongTable songTable) {
        DMLog.logDebug("increasePageNum, book:" + songTable.getListName() + "chapterCount:" + songTable.getMusic().size());
        AlbumEntry entry = controller.getBookEntryByListId(songTable.getListId());
        if (entry != null) {
            entry.pageNum++;
            DMLog.logDebug("increasePageNum, nextPage:" + entry.pageNum);
        }
    }
}
