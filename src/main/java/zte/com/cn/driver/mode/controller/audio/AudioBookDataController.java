/*
 * Holds an ordered list of album entries, each wrapping a SongTable book, together with a
 * current-book index that starts at -1. Getters that take an index check it with isValidIndex
 * first and fall back to an empty string, zero or null, so callers can pass -1 or a stale index.
 * Lookups by list id scan the list from the start and return the first match.
 * requestNextPageChapters starts an asynchronous chapter fetch for a book, using the page number
 * stored on its entry and a MusicListCallback bound to this controller and that book's list id.
 * The list itself is assigned by subclasses, and getBookCount treats a null list as empty.
 */
package zte.com.cn.driver.mode.controller.audio;

import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.netcontrol.net.DataManagerEngine;

import java.util.List;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public class AudioBookDataController {

    /**
     * Entries backing the book list; may be null until assigned, which getBookCount reports as
     * zero books.
     */
    protected List<AlbumEntry> audioBooks;
    /**
     * -1 means no book is selected; any value outside 0 to size-1 makes getCurrentBook return
     * null.
     */
    protected int curBookIndex = -1;

    public void setCurrentIndex(int currentIndex) {
        this.curBookIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return curBookIndex;
    }

    public SongTable getCurrentBook() {
        return isValidIndex(getCurrentIndex()) ? audioBooks.get(getCurrentIndex()).songTable : null;
    }

    public int getBookCount() {
        return audioBooks == null ? 0 : audioBooks.size();
    }

    /**
     * Matches on list id rather than object identity, so a different SongTable instance for the
     * same list still maps to its row; returns -1 when nothing is playing or the playing book is
     * not in this list.
     */
    public int getPlayingBookIndex() {
        int index = -1;
        SongTable curPlayBook = AudioBookPlayer.getInstance().getCurrentBook();
        if (curPlayBook != null) {
            for (int i = 0; i < getBookCount(); i++) {
                SongTable book = audioBooks.get(i).songTable;
                if (curPlayBook.getListId() == book.getListId()) {
                    index = i;
                    break;
                }
            }
        }
        DMLog.logDebug("getPlayingBookIndex:" + index);
        return index;
    }

    public String getBookTitle(int bookIndex) {
        String title = "";
        if (isValidIndex(bookIndex)) {
            title = audioBooks.get(bookIndex).songTable.getListName();
        }
        DMLog.logDebug("title:" + title);
        return title;
    }

    public String getBookImage(int bookIndex) {
        String image = "";
        if (isValidIndex(bookIndex)) {
            image = audioBooks.get(bookIndex).songTable.getListImage();
        }
        DMLog.logDebug("image:" + image);
        return image;
    }

    public String getBookInfo(int bookIndex) {
        String info = "";
        if (isValidIndex(bookIndex)) {
            info = audioBooks.get(bookIndex).songTable.desc;
        }
        DMLog.logDebug("info:" + info);
        return info;
    }

    /**
     * Returns the book of the first entry whose list id equals listId, or null when no entry
     * matches.
     */
    public SongTable getBookByListId(long listId) {
        SongTable book = null;
        for (AlbumEntry entry : audioBooks) {
            if (entry.songTable.getListId() == listId) {
                book = entry.songTable;
                break;
            }
        }
        DMLog.logDebug("getBookByListId return null:" + (book == null));
        return book;
    }

    /**
     * Same scan as getBookByListId but returns the whole entry, which carries the paging state
     * read by getRequestPageNum.
     */
    public AlbumEntry getBookEntryByListId(long listId) {
        AlbumEntry entry = null;
        for (AlbumEntry tmpEntry : audioBooks) {
            if (tmpEntry.songTable.getListId() == listId) {
                entry = tmpEntry;
                break;
            }
        }
        DMLog.logDebug("getBookByListId return null:" + (entry == null));
        return entry;
    }

    /**
     * Zero for an invalid book index or a book whose music list is null; otherwise the number of
     * chapters currently held in that book.
     */
    public int getChapterCount(int bookIndex) {
        int count = 0;
        if (isValidIndex(bookIndex)) {
            SongTable book = audioBooks.get(bookIndex).songTable;
            if (book.getMusic() != null) {
                count = book.getMusic().size();
            }
        }
        DMLog.logDebug("getChapterCount,bookIndex:" + bookIndex + " ,count:" + count);
        return count;
    }


    /**
     * getChapterCount already returns 0 for an invalid book index, so count > 0 implies a valid
     * book; callers must pass a non-negative chapterIndex.
     */
    public String getChapterTitle(int bookIndex, int chapterIndex) {
        String chapterTitle = "";
        int count = getChapterCount(bookIndex);
        if (count > 0 && chapterIndex < count) {
            if (isValidIndex(bookIndex)) {
                chapterTitle = ((Music) audioBooks.get(bookIndex).songTable.getMusic().get(chapterIndex))
                        .mName;
            }
        }
        return chapterTitle;
    }

    /**
     * Defaults to page 1 when this controller has no entry with the book's list id, for example a
     * book taken from another controller's list.
     */
    public int getRequestPageNum(SongTable book) {
        int pageNum = 1;
        AlbumEntry entry = getBookEntryByListId(book.getListId());
        if (entry != null) {
            pageNum = entry.pageNum;
        }
        return pageNum;
    }

    /**
     * Requests the page recorded in the entry's pageNum; the reply goes to a MusicListCallback
     * holding this controller and the list id so it can find the entry again. An invalid index
     * only logs.
     */
    public void requestNextPageChapters(int bookIndex) {
        if (isValidIndex(bookIndex)) {
            SongTable book = audioBooks.get(bookIndex).songTable;
            DMLog.logDebug("song.getMusicCount():" + book.getMusiccount());
            int pageNum = getRequestPageNum(book);
            DataManagerEngine.getInstance(DMApplication.getAppContext()).getMusicManager()
                    .getMusicListAsync(book.getListId(), book.getListType(), book.getListSrc(), pageNum,
                            new MusicListCallback(this, book.getListId()));
            DMLog.logDebug("requestNextPageChapters,title:" + book.getListName() + ", pageNum:" + pageNum);
        } else {
            DMLog.logDebug("requestNextPageChapters,bookIndex:" + bookIndex + ", getAudioBooksCount():" + getBookCount());
        }
    }

    /**
     * Valid range is 0 to getBookCount()-1; with a null list every index is invalid.
     */
    protected boolean isValidIndex(int index) {
        return index >= 0 && index < getBookCount();
    }

    /**
     * clear audioBooks data.
     */
    protected void clearBooks() {
        // Each chapter list is emptied in place before the entries are dropped, so any other
        // holder of the same SongTable object also sees an empty chapter list.
        for (AlbumEntry entry : audioBooks) {
            if (entry.songTable.mMusic != null) {
                entry.songTable.mMusic.clear();
            }
        }
        audioBooks.clear();
    }
}
