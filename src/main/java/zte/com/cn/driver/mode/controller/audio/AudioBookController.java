/*
 * Singleton that holds audiobook search state: the last keyword, the hot-word list and the album
 * entries found for that keyword. searchAudio starts an asynchronous search, and its
 * SearchListCallback fills audioBooks and then broadcasts an intent. HotWordListener fills
 * hotWords in the same way. Each callback keeps its own keyword, so late results for an older
 * keyword are dropped.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Intent;
import android.text.TextUtils;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SearchAlbum;
import com.daldatec.netcontrol.model.SearchBase;
import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.netcontrol.net.DataManagerEngine;
import com.daldatec.netcontrol.net.SearchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public final class AudioBookController extends AudioBookDataController {

    /**
     * Stays null until the first non-empty hot-word reply, and requestSearchHotWords only asks the
     * server while it is null.
     */
    List<String> hotWords;
    private String keyWord = "";

    private static AudioBookController instance = new AudioBookController();

    public static AudioBookController getInstance() {
        return instance;
    }

    private AudioBookController() {
        audioBooks = new ArrayList<AlbumEntry>();
    }

    /**
     * Clears the hot words without nulling the list, so a later requestSearchHotWords sends no new
     * request. Forgetting the keyword makes the next searchAudio always search again.
     */
    public void reset(){
        if (hotWords != null) {
            hotWords.clear();
        }
        clearBooks();
        curBookIndex = -1;
        keyWord = "";
    }

    public void requestSearchHotWords() {
        DMLog.logDebug("requestSearchHotWords");
        if (hotWords == null) {
            SearchManager searchManager = DataManagerEngine.getInstance(DMApplication.getAppContext()).getSearchManager();
            searchManager.getSearchHotwordAsync(new HotWordListener(this));
        }
    }

    public List<String> getHotWords() {
        return hotWords;
    }

    /**
     * Gives the book count only when keyWord equals the last searched keyword. After searching
     * "a", asking for "b" or null returns 0.
     */
    public int getSearchResultCount(String keyWord) {
        DMLog.logDebug("getSearchResultCount:" + keyWord);
        int count = 0;
        if (keyWord != null && keyWord.equals(this.keyWord)) {
            count = getBookCount();
            DMLog.logDebug("count:" + count);
        }
        return count;
    }

    @Override
    public String getBookInfo(int index) {
        // Gives an empty string for indexes at or past the book count. Otherwise it gives the
        // album's chapter count, stored in commentcount, followed by a localized suffix.
        String info = "";
        if (index < getBookCount()) {
            info = audioBooks.get(index).songTable.getCommentcount()
                    +  DMApplication.getAppContext().getString(R.string.book_chapter_count);
        }
        DMLog.logDebug("info:" + info);
        return info;
    }

    /**
     * Plays the selected book from the given chapter at position 0, and does nothing when the
     * current index is invalid.
     */
    public void playBook(int chapterIndex) {
        int bookIndex = getCurrentIndex();
        if (isValidIndex(bookIndex)) {
            SongTable songTable = audioBooks.get(bookIndex).songTable;
            DMLog.logDebug("play bookIndex:" + bookIndex);
            AudioBookPlayer.getInstance().playBook(this, songTable, chapterIndex, 0L);
        }
    }

    /**
     * Searches when there are no results yet or the text is new. Repeating the same keyword while
     * results exist only rebroadcasts the search intent. text must not be null.
     */
    public void searchAudio(String text) {
        if (audioBooks.isEmpty() || !text.equals(keyWord)) {
            DMLog.logDebug("searchAudio:" + text);
            keyWord = text;
            // Old results are dropped before the reply arrives, so getSearchResultCount for the
            // new keyword returns 0 while the request is pending.
            clearBooks();
            AudioBookPlayer.getInstance().setCurPlayListTypeToHistory(this);
            Map<String, String> map = new HashMap<String, String>();
            map.put("key", keyWord);
            map.put("stype", "3");
            map.put("last_data_id", String.valueOf(0));
            map.put("count", String.valueOf(100));
            SearchManager searchManager = DataManagerEngine.getInstance(DMApplication.getAppContext()).getSearchManager();
            // The callback captures this keyword so its reply can be matched against keyWord when
            // it arrives.
            searchManager.getSearchListAsync(new SearchListCallback(keyWord), map, 2);
        } else {
            DMLog.logDebug("sameKeyWord:" + text);
            Intent sIntent = new Intent("talletia.com.cn.driverMode.daldatec.audio.book.search");
            DMApplication.getAppContext().sendBroadcast(sIntent);
        }
    }

    /**
     * bookIndex must be a valid audioBooks index, or get throws IndexOutOfBoundsException.
     */
    public int getPlayingChapterIndex(int bookIndex) {
        SongTable songTable = audioBooks.get(bookIndex).songTable;
        int chapterIndex = AudioBookPlayer.getInstance().getPlayingChapterIndex(this, songTable);
        DMLog.logDebug("getPlayingChapterIndex:" + chapterIndex + ", bookIndex:" + bookIndex);
        return chapterIndex;
    }

    private class SearchListCallback extends SearchManager.SearchListListener {

        private final String keyWord;

        public SearchListCallback(String myKeyWord) {
            keyWord = myKeyWord;
        }

        @Override
        public void onGetSearchList(SearchBase arg0) {
            DMLog.logDebug("onGetSearchList");
            if (arg0 != null) {
                DMLog.logDebug("getErrorCode:" + arg0.getErrorCode());
                DMLog.logDebug("size:" + arg0.getDatas().size());
                DMLog.logDebug("keyWord:" + keyWord);
                // Replies for a keyword that has since been replaced are ignored.
                if (keyWord.equals(AudioBookController.this.keyWord)) {
                    handleSearchResult(arg0);
                }
            }
        }

        /**
         * Clearing again keeps one reply from appending to another's results. Items that are not
         * albums are skipped, and the intent is broadcast even if no album qualified.
         */
        private void handleSearchResult(SearchBase myData) {
            clearBooks();
            for (BaseObject item : myData.getDatas()) {
                DMLog.logDebug("item:" + item.getClass().getName());
                if (item instanceof SearchAlbum) {
                    addAlbum((SearchAlbum)item);
                } else {
                    DMLog.logDebug("item instanceof SongTable:" + false);
                }
            }
            DMLog.logDebug("searchList.size():" + audioBooks.size());
            Intent sIntent = new Intent("talletia.com.cn.driverMode.daldatec.audio.book.search");
            DMApplication.getAppContext().sendBroadcast(sIntent);
        }

        /**
         * Keeps only albums with a non-empty id and a chapter count above zero, so an album whose
         * music count is "0" is dropped.
         */
        private void addAlbum(SearchAlbum album){
            DMLog.logDebug("getAlbum:" + album.getAlbum());
            DMLog.logDebug("getAlbumid:" + album.getAlbumid());
            DMLog.logDebug("getMusiccount:" + album.getMusiccount());
            if (TextUtils.isEmpty(album.getAlbumid())) {
                DMLog.logDebug("getAlbumid null ");
            } else {
                SongTable songTable = toSongTable(album);
                if (songTable.getCommentcount() > 0) {
                    audioBooks.add(new AlbumEntry(songTable));
                }
            }
        }

        /**
         * Uses the album id as both list id and album id, and the music count as commentcount. The
         * id, source, type and count must be numeric strings, or parsing throws
         * NumberFormatException.
         */
        private SongTable toSongTable(SearchAlbum searchAlbum){
            SongTable songTable = new SongTable();
            songTable.setmMusic(searchAlbum.getSoundlist());
            songTable.setListId(Long.parseLong(searchAlbum.getAlbumid()));
            songTable.setListImage(searchAlbum.getAlbumimage());
            songTable.setListName(searchAlbum.getAlbum());
            songTable.setListSrc(Integer.parseInt(searchAlbum.getListsrc()));
            songTable.setAlbumid(Long.parseLong(searchAlbum.getAlbumid()));
            songTable.setListType(Integer.parseInt(searchAlbum.getListtype()));
            songTable.setCommentcount(Integer.parseInt(searchAlbum.getMusiccount()));
            return songTable;
        }
    }
}
