/*
 * Keeps a singleton list of recently played books, persisted in the private SharedPreferences file
 * "audioBookHistory" under per-slot keys suffixed 0 to 9. Each slot stores the book as Gson JSON
 * plus chapter index, request page and playback position, held in memory as HistoryData.
 * AudioBookPlayer calls addBookToSave when a book starts or its progress is updated, which moves
 * that book to the front in memory; saveAddBooks writes the whole list back, and loadHistory
 * rebuilds it from storage, skipping slots that are missing or fail to parse. The playback methods
 * hand the stored chapter and position back to AudioBookPlayer.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.daldatec.netcontrol.model.SongTable;

import java.util.LinkedList;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public final class AudioBookHistoryController extends AudioBookDataController {

    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static AudioBookHistoryController instance = new AudioBookHistoryController();

    private AudioBookHistoryController() {
        // A LinkedList keeps the insert at index 0 in addHistory cheap.
        audioBooks = new LinkedList<>();
    }

    public static AudioBookHistoryController getInstance() {
        return instance;
    }

    /**
     * Replaces the in-memory list with stored slots 0 to 9 in slot order; empty or unparsable
     * slots are skipped, so list positions can differ from slot numbers until the next save.
     */
    public void loadHistory() {
        DMLog.logDebug("loadHistory start");
        clearBooks();
        SharedPreferences shared =
                DMApplication.getAppContext().getSharedPreferences("audioBookHistory", Context.MODE_PRIVATE);
        for (int i = 0; i < 10; i++) {
            loadHistoryByIndex(shared, i);
        }
        DMLog.logDebug("loadHistory end, size:" + audioBooks.size());
    }

    /**
     * 读取第 index 条历史记录并加入列表.
     *
     * @param shared shared
     * @param index  index
     */
    private void loadHistoryByIndex(SharedPreferences shared, int index) {
        // A missing bookData key yields null and the slot is skipped; the other keys default to
        // chapter 0, page 1 and position 0.
        String str = shared.getString("bookData" + index, null);
        int chapterIndex = shared.getInt("playChapterIndex" + index, 0);
        int pageNum = shared.getInt("requestChapterPage" + index, 1);
        long seekPos = shared.getLong("playChapterPosition" + index, 0);
        HistoryData data = null;
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new GsonBuilder().create();
            try {
                // Only JsonSyntaxException is caught here; that slot is skipped and its raw text
                // is logged.
                SongTable book = gson.fromJson(str, SongTable.class);
                data = new HistoryData(book, chapterIndex, pageNum, seekPos);
            } catch (JsonSyntaxException e) {
                DMLog.logDebug("JsonSyntaxException:" + e.getMessage());
                DMLog.logDebug("str:" + str);
            }
        }
        if (data != null) {
            audioBooks.add(data);
        }
    }

    /**
     * Changes memory only; nothing reaches storage until saveAddBooks runs. HistoryData takes the
     * page before the position, so the arguments are reordered here.
     */
    public void addBookToSave(SongTable book, int chapterIndex, long seekPos, int pageNum) {
        DMLog.logDebug("addBookToSave");
        HistoryData historyData = new HistoryData(book, chapterIndex, pageNum, seekPos);
        addHistory(historyData);
        DMLog.logDebug("addBookToSave end");
    }

    /**
     * Slot i receives list entry i, so slot 0 always holds the most recently added book.
     */
    public void saveAddBooks() {
        DMLog.logDebug("saveAddBooks start, size:" + audioBooks.size());
        SharedPreferences shared =
                DMApplication.getAppContext().getSharedPreferences("audioBookHistory", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        for (int i = 0; i < audioBooks.size(); i++) {
            // Writes slots 0 to size-1; older slots beyond the current size are cleared below.
            saveHistoryByIndex(editor, (HistoryData) audioBooks.get(i), i);
        }
        // Removes only the bookData key of unused slots; their other keys remain, but
        // loadHistoryByIndex skips any slot without bookData. For example, a list of 3 removes
        // bookData3 to bookData9.
        for (int i = audioBooks.size(); i < 10; i++) {
            editor.remove("bookData" + i);
        }
        // apply commits in the background; the in-memory list is already up to date.
        editor.apply();
        DMLog.logDebug("saveAddBooks end");
    }

    /**
     * 将书加入最近播放队列. 如果历史中已经存在,则删除原有的, 然后将新加入的插入到第一个位置,历史最多保存10个
     *
     * @param historyData 新的历史记录,插入到index0
     */
    private void addHistory(HistoryData historyData) {
        // Walks backwards so removing index i does not shift entries not yet checked; every entry
        // with the same list id is removed.
        for (int i = audioBooks.size() - 1; i >= 0; i--) {  //前面的将被删除
            HistoryData data = (HistoryData) audioBooks.get(i);
            if (historyData.songTable.getListId() == data.songTable.getListId()) {
                audioBooks.remove(i);
                DMLog.logDebug("remove same history index:" + i);
            }
        }
        // Trims to at most 9 entries so the insert below yields at most 10; for example 10 entries
        // with no duplicate lose index 9, then the new entry brings the count back to 10.
        for (int i = audioBooks.size() - 1; i >= 9; i--) {
            audioBooks.remove(i);
            DMLog.logDebug("out of MAX_HISTORY_COUNT, remove index:" + i);
        }
        audioBooks.add(0, historyData);
        // The book just added becomes current, so getCurrentBook and playCurrentBook refer to it.
        setCurrentIndex(0);
        DMLog.logDebug("historyDataList.size():" + audioBooks.size());
    }

    /**
     * 将一条历史记录写入第 index 个位置.
     *
     * @param editor editor
     * @param data   data
     * @param index  index
     */
    private void saveHistoryByIndex(SharedPreferences.Editor editor, HistoryData data, int index) {
        DMLog.logDebug("saveHistoryByIndex:" + index);
        try {
            // toJson runs before any put, so if it throws one of the caught exceptions nothing is
            // written for this slot and its stored values stay as they were.
            Gson gson = new GsonBuilder().create();
            String str = gson.toJson(data.songTable);
            editor.putInt("playChapterIndex" + index, data.chapterIndex);
            editor.putInt("requestChapterPage" + index, data.pageNum);
            editor.putLong("playChapterPosition" + index, data.playPosition);
            editor.putString("bookData" + index, str);
        } catch (JsonSyntaxException e) {
            DMLog.logDebug("JsonSyntaxException:" + e.getMessage());
        } catch (JsonIOException e) {
            DMLog.logDebug("JsonIOException:" + e.getMessage());
        }
    }

    /**
     * No bounds check: bookIndex must lie within 0 to getBookCount()-1.
     */
    public int getSavedChapterIndex(int bookIndex) {
        HistoryData historyData = (HistoryData) audioBooks.get(bookIndex);
        int chapterIndex = historyData.chapterIndex;
        DMLog.logDebug("getSavedChapterIndex:" + chapterIndex);
        return chapterIndex;
    }

    /**
     * Returns -1 unless the player is playing a book with the same list id that was started
     * through this controller.
     */
    public int getBookPlayingChapterIndex(int bookIndex) {
        SongTable curBook = audioBooks.get(bookIndex).songTable;
        int index = AudioBookPlayer.getInstance().getPlayingChapterIndex(this, curBook);
        DMLog.logDebug("getPlayingChapterIndex:" + index + ", bookIndex:" + bookIndex);
        return index;
    }

    /**
     * Starts the current history book at the given chapter from position 0, unlike
     * playCurrentBook, which resumes at the saved position; does nothing if no valid book is
     * selected.
     */
    public void playBook(int chapterIndex) {
        int bookIndex = getCurrentIndex();
        if (isValidIndex(bookIndex)) {
            SongTable book = audioBooks.get(bookIndex).songTable;
            DMLog.logDebug("play bookIndex:" + bookIndex);
            AudioBookPlayer.getInstance().playBook(this, book, chapterIndex, 0);
        }
    }

    /**
     * Chooses history book index and plays it where it was left.
     */
    public void selectHistory(int index) {
        setCurrentIndex(index);
        playCurrentBook();
    }

    public void playCurrentBook() {
        // The current index must be valid here, since unlike playBook there is no isValidIndex
        // check.
        HistoryData historyData = (HistoryData) audioBooks.get(getCurrentIndex());
        SongTable curBook = historyData.songTable;
        DMLog.logDebug("play bookIndex:" + getCurrentIndex());
        AudioBookPlayer.getInstance()
                .playBook(this, curBook, historyData.chapterIndex, historyData.playPosition);
    }

    /**
     * Reads storage only when the in-memory list is empty, so a non-empty list is never reloaded
     * here.
     */
    public boolean hasHistory() {
        if (getBookCount() < 1) {
            loadHistory();
        }
        return getBookCount() > 0;
    }

    /**
     * Adds the resume point to AlbumEntry: the chapter index and position, with pageNum inherited
     * from the entry.
     */
    private static class HistoryData extends AlbumEntry {

        public int chapterIndex;
        public long playPosition;

        public HistoryData(SongTable book, int chapter, int page, long seekPos) {
            super(book);
            this.pageNum = page;
            this.chapterIndex = chapter;
            this.playPosition = seekPos;

            DMLog.logDebug("HistoryData getListName:" + book.getListName());
            DMLog.logDebug("playChapterIndex:" + chapter);
            DMLog.logDebug("requestChapterPage:" + page);
            DMLog.logDebug("playChapterPosition:" + seekPos);
        }
    }
}
