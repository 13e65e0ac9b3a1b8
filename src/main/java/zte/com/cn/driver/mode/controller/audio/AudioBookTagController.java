/*
 * Keeps a singleton list of books for one category tag chosen from a fixed table of nine
 * PlayParams. selectTag picks the tag and clears loaded books when it changes; requestTagBooks
 * asks the square service for the next page of that tag's books, and TagBooksListener passes the
 * reply to updateBooks, which appends the books, advances the page counter and broadcasts that the
 * list changed. Playback calls go to AudioBookPlayer with this controller as the source.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Intent;

import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.netcontrol.model.SquareAudioList;
import com.daldatec.netcontrol.net.DataManagerEngine;
import com.daldatec.netcontrol.net.SquareManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public final class AudioBookTagController extends AudioBookDataController {

    private static AudioBookTagController instance = new AudioBookTagController();
    /**
     * Next page to request; starts at 1, advances only after a reply with a non-null list, and is
     * reset to 1 by reset.
     */
    private int requestPageIndex = 1;
    /**
     * Null until the first selectTag; compared with equals to detect a change of tag.
     */
    private PlayParams currentTag;
    /**
     * Positions in this table are the indexes passed to selectTag and the tag getters, and
     * requestTagBooks falls back to position 3.
     */
    private final PlayParams[] tags = {
            new PlayParams("新闻时讯", 368, R.drawable.headlines,
                    R.drawable.headlines_circle, EventId.P_C_A_Headlines),
            new PlayParams("娱乐综艺", 268, R.drawable.variety_show,
                    R.drawable.variety_show_circle, EventId.P_C_A_Variety_Show),
            new PlayParams("相声小品", 276, R.drawable.fans,
                    R.drawable.fans_circle, EventId.P_C_A_Fans),
            new PlayParams("有声小说", 323, R.drawable.audio_book,
                    R.drawable.audio_book_circle, EventId.P_C_A_Audio_Book),
            new PlayParams("百家讲坛", 285, R.drawable.keep_reading,
                    R.drawable.keep_reading_circle, EventId.P_C_A_Keep_Reading),
            new PlayParams("历史人文", 352, R.drawable.library,
                    R.drawable.library_circle, EventId.P_C_A_Library),
            new PlayParams("商业财经", 393, R.drawable.finance,
                    R.drawable.finance_circle, EventId.P_C_A_Finance),
            new PlayParams("公开课", 307, R.drawable.scenic_spots,
                    R.drawable.science_spots_circle, EventId.P_C_A_Scenic_Spots),
            new PlayParams("IT科技", 374, R.drawable.android,
                    R.drawable.android_circle, EventId.P_C_A_Android)
    };

    private AudioBookTagController() {
        audioBooks = new ArrayList<>();
    }

    public static AudioBookTagController getInstance() {
        return instance;
    }

    /**
     * Also runs when the tag changes, so paging restarts at page 1 for the new tag.
     */
    public void reset() {
        clearBooks();
        curBookIndex = -1;
        requestPageIndex = 1;
    }

    public int getBookTagImageRes(int bookIndex) {
        int image = 0;
        // Returns 0 for an index outside the tag table.
        if (bookIndex >= 0 && bookIndex < getTagCount()) {
            image = tags[bookIndex].getSourceType();
        }
        DMLog.logDebug("getBookTagImageRes, index:" + bookIndex + " image:" + image);
        return image;
    }

    public int getBookTagBackgroundRes(int bookIndex) {
        int image = 0;
        if (bookIndex >= 0 && bookIndex < getTagCount()) {
            image = tags[bookIndex].getPageSize();
        }
        DMLog.logDebug("getBookTagBackgroundRes, index:" + bookIndex + " image:" + image);
        return image;
    }

    public String getBookTagName(int bookIndex) {
        String title = "";
        if (bookIndex >= 0 && bookIndex < getTagCount()) {
            title = tags[bookIndex].getTitle();
        }
        DMLog.logDebug("getBookTagName, index:" + bookIndex + " name:" + title);
        return title;
    }

    /**
     * 获取 TAG 数量. 新闻时讯, 娱乐综艺, 相声小品等
     *
     * @return tag数量
     */
    public int getTagCount() {
        return tags.length;
    }

    /**
     * 点击某一个类型的TAG  PARAM:position
     *
     * @param bookIndex bookIndex
     */
    public void selectTag(int bookIndex) {
        if (bookIndex >= 0 && bookIndex < getTagCount()) {
            PlayParams newTag = tags[bookIndex];
            // Reselecting the same tag keeps loaded books and paging; the click event is recorded
            // either way.
            if (!newTag.equals(currentTag)) {
                resetTag();
                currentTag = newTag;
            }
            UserEventManager.getInstance().onEventWithProperty(EventId.E_Click_Audio, newTag.getCommand());
        }
    }

    /**
     * 当选择的专辑不是当前操作的专辑
     */
    private void resetTag() {
        // Nothing to clear before the first tag has been chosen.
        if (currentTag != null) {
            reset();
        }
    }

    /**
     * 播放当前书的指定章节.
     *
     * @param chapterIndex 播放章节
     */
    public void playBook(int chapterIndex) {
        SongTable book = getCurrentBook();
        DMLog.logDebug("play bookIndex:" + getCurrentIndex());
        // Starts the chapter from position 0; does nothing when no valid book is selected.
        if (book != null) {
            AudioBookPlayer.getInstance().playBook(this, book, chapterIndex, 0);
        }
    }

    /**
     * Returns the player's playing chapter index for the current book, or -1 when there is no current book.
     */
    public int getPlayingChapterIndex(int bookIndex) {
        SongTable book = getCurrentBook();
        int chapterIndex = -1;
        if (book != null) {
            chapterIndex = AudioBookPlayer.getInstance().getPlayingChapterIndex(this, book);
        }
        DMLog.logDebug("getPlayingChapterIndex:" + chapterIndex + ", bookIndex:" + bookIndex);
        return chapterIndex;
    }

    /**
     * request bookList
     */
    public void requestTagBooks() {
        // Falls back to tag position 3 so currentTag is non-null for the request below.
        if (currentTag == null) {
            DMLog.logDebug("Error!!!!!: curBookTag == null, set to 3");
            selectTag(3);
        }
        // Runs before every request, so the list holds only the page that arrives next rather than
        // all pages so far.
        clearBooks();
        // Playback that came from this list is handed over to the history controller, since the
        // entries are being replaced.
        AudioBookPlayer.getInstance().setCurPlayListTypeToHistory(this);
        DMLog.logDebug("requestPageIndex:" + requestPageIndex + ", tag:" + currentTag.getTitle());
        SquareManager sqmgr = DataManagerEngine.getInstance(DMApplication.getAppContext()).getSquareManager();
        try {
            sqmgr.getSquareAudiosListAsync(currentTag.getAlbumId(), 0, requestPageIndex,
                    new TagBooksListener(this));
        } catch (RejectedExecutionException e) {
            DMLog.logException(e);
        }
    }

    /**
     * 处理服务器返回的书单并通知界面刷新.
     *
     * @param audioList audioList
     */
    void updateBooks(SquareAudioList audioList) {
        List<SongTable> list = audioList.mLists;
        DMLog.logDebug("ZY,updateBook: list null:" + (list == null));
        // The broadcast below is sent even when the list is null, so the UI refreshes either way;
        // the page counter moves only on success.
        if (list != null) {
            setBooks(list);
            requestPageIndex++;
        }
        Intent intent = new Intent("talletia.com.cn.driverMode.daldatec.audio.book.list");
        DMApplication.getAppContext().sendBroadcast(intent);
    }

    private void setBooks(List<SongTable> newBooks) {
        // Appends in reply order after whatever the list already holds.
        for (SongTable book : newBooks) {
            addBook(book);
        }
        DMLog.logDebug("setBooks size:" + audioBooks.size());
    }

    private void addBook(SongTable book) {
        audioBooks.add(new AlbumEntry(book));
        DMLog.logDebug("setBooks, add listName:" + book.listName);
    }

}
