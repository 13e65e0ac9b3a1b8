/*
 * Holds the results of one radio keyword search as a singleton and lets callers read, favorite and
 * play its entries by index. search() reuses the stored results when the keyword matches and the
 * list is not empty. Otherwise doSearch() clears the list and starts an asynchronous query, and
 * RadioSearchListener fills results and broadcasts the search action when it answers. On a cache
 * hit the same broadcast is sent at once, so receivers react the same way in both cases. Playback
 * goes through RadioManager with list type 3. The playing entry is found by matching the current
 * Music's album id against each entry's list id.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Intent;

import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.netcontrol.net.DataManagerEngine;
import com.daldatec.netcontrol.net.SearchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public final class CustomRadioList {
    private static CustomRadioList instance = new CustomRadioList();
    /**
     * Package-visible so RadioSearchListener can clear and fill it from its callback; it stays
     * empty between doSearch() and that callback.
     */
    final List<SongTable> results = new ArrayList<SongTable>();
    /**
     * Keyword of the last doSearch(); it starts empty, and release() does not reset it.
     */
    private String keyWord = "";

    private CustomRadioList() {
    }

    public static CustomRadioList getInstance() {
        return instance;
    }

    /**
     * Counts only for the keyword last searched, so a new query never reports the old list.
     * Example: after search("jazz") returns 12 entries, "jazz" gives 12 and "rock" gives 0.
     */
    public int getSearchResultCount(final String keyWord){
        DMLog.logDebug("getSearchResultCount:" + keyWord);
        int count = 0;
        if (keyWord.equals(this.keyWord)){
            count = getResultCount();
            DMLog.logDebug("count:" + count);
        }
        return count;
    }

    public String playPrevRadio() {
        DMLog.logDebug("playPreRadioList");
        String title = "";
        if (getResultCount() > 0){
            // With no match, current is -1, so "previous" wraps to the last entry and "next" goes
            // to 0.
            int playListIndex = getCurrentIndex() - 1;
            // Example: with 5 results and entry 0 playing, 0 - 1 = -1 wraps to 4.
            if(playListIndex < 0){
                playListIndex = getResultCount() - 1;
            }
            title = playRadioAt(playListIndex);
        }
        return title;
    }

    public String playNextRadio() {
        DMLog.logDebug("playPreRadioList");
        String title = "";
        if (getResultCount() > 0){
            int playListIndex = getCurrentIndex() + 1;
            // Example: with 5 results and entry 4 playing, 4 + 1 = 5 wraps to 0.
            if(playListIndex >= getResultCount()){
                playListIndex = 0;
            }
            title = playRadioAt(playListIndex);
        }
        return title;
    }

    /**
     * Scans every entry without stopping, so with duplicate list ids the last match wins. Unlike
     * getCurrentRadioIndex() it ignores RadioManager's list type, so a station playing from
     * another list still counts if its album id appears here.
     */
    private int getCurrentIndex(){
        final Music music = RadioManager.getInstance().getCurrentMusic();
        int index = -1;

        if (music != null){
            for (int i = 0; i < results.size(); i++) {
                final SongTable channel = results.get(i);
                if (channel.getListId() == music.mAlbumId){
                    index = i;
                }
            }
        }
        DMLog.logDebug("index:" + index);
        return index;
    }

    /**
     * The index is not range-checked here, so callers must pass one inside results or results.get
     * throws. Returns the entry's list name.
     */
    public String playRadioAt(int index){
        DMLog.logDebug("index:" + index);
        final SongTable song = results.get(index);
        // list type 3: search results
        RadioManager.getInstance().playRadio(3,
                song);
        return song.getListName();
    }

    private int getResultCount() {
        return results.size();
    }

    /**
     * The search result at index, null when the index is outside the results.
     */
    public SongTable getRadio(int index){
        return (index >= 0 && index < getResultCount()) ? results.get(index) : null;
    }

    /**
     * Returns "" when the index is at or past the end of results.
     */
    public String getRadioTitle(int index){
        String title = "";
        if (index < getResultCount()){
            title = results.get(index).getListName();
        }
        DMLog.logDebug("title:" + title);
        return title;
    }

    public String getRadioImage(int index){
        String image = "";
        if (index < getResultCount()){
            image = results.get(index).getListImage();
        }
        DMLog.logDebug("image:" + image);
        return image;
    }

    /**
     * Info is the name of the entry's first Music. It is "" when the entry has no music or the
     * index is past the end.
     */
    public String getRadioInfo(int index){
        String info = "";
        if (index < getResultCount()){
            final SongTable channel = results.get(index);
            if (!channel.mMusic.isEmpty()){
                final Music music = channel.mMusic.get(0);
                info = music.mName;
            }
        }
        DMLog.logDebug("info:" + info);
        return info;
    }

    /**
     * Reports a position only while RadioManager plays from list type 3, and stops at the first
     * matching list id; in every other case it returns -1.
     */
    public int getCurrentRadioIndex(){
        final Music music = RadioManager.getInstance().getCurrentMusic();

        final int originListType = RadioManager.getInstance().getListType();
        int index = -1;
        if (music != null && originListType == 3){
            for (int i = 0; i < results.size(); i++) {
                final SongTable channel = results.get(i);
                if (channel.getListId() == music.mAlbumId){
                    index = i;
                    break;
                }
            }
        }
        DMLog.logDebug("cur index:" + index);
        return index;
    }

    /**
     * The change goes through FavoriteRadioManager, which sends it asynchronously and only when a
     * login uid is saved.
     */
    public void addFavoriteAt(int index){
        DMLog.logDebug("addFavoriteFromRadioList index:" + index);
        if (index < getResultCount()){
            final SongTable song = results.get(index);
            FavoriteRadioManager.getInstance().addFavorite(song);
        }
    }
    public void removeFavoriteAt(int index){
        DMLog.logDebug("removeFavoriteFromRadioList index:" + index);
        if (index < getResultCount()){
            final SongTable song = results.get(index);
            FavoriteRadioManager.getInstance().removeFavorite(song);
        }
    }
    public boolean isFavoriteAt(int index){
        DMLog.logDebug("isFavoriteFromRadioList index:" + index);
        if (index < getResultCount()){
            final SongTable song = results.get(index);
            return FavoriteRadioManager.getInstance().isFavorite(song);
        }
        return false;
    }
    /**
     * Queries again when nothing is cached or the keyword changed. Otherwise it rebroadcasts the
     * search action, so receivers reload the cached results without a network call.
     */
    public void search(String key){
        if (results.isEmpty() || !key.equals(keyWord)){
            doSearch(key);
        }else{
            DMLog.logDebug("sameKeyWord:" + key);
            Intent intent = new Intent("talletia.com.cn.driverMode.daldatec.radio.search");
            DMApplication.getAppContext().sendBroadcast(intent);
        }
    }

    /**
     * Records the keyword and clears results before the asynchronous request, so counts read 0
     * until RadioSearchListener fills the list.
     */
    private void doSearch(String key) {
        DMLog.logDebug("doSearchRadio:" + key);
        keyWord = key;
        results.clear();
        final SearchManager manager = DataManagerEngine.
                getInstance(DMApplication.getAppContext()).getSearchManager();
        // Only key varies; stype, last_data_id and count are fixed request parameters, all passed
        // as strings.
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("stype", "5");
        params.put("last_data_id", String.valueOf(0));
        params.put("count", String.valueOf(100));
        manager.getSearchListAsync(new RadioSearchListener(this), params, 4);
    }

    /**
     * Empties results but keeps keyWord, so a later search() with the same key still queries again
     * because the list is empty.
     */
    public void release(){
        DMLog.logDebug("release");
        results.clear();
    }
}
