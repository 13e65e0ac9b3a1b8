/*
 * Pairs a book's SongTable with its chapter page counter, which starts at 1.
 */
package zte.com.cn.driver.mode.controller.audio;

import com.daldatec.netcontrol.model.SongTable;

public class AlbumEntry {
    public SongTable songTable;
    public int pageNum;

    public AlbumEntry(SongTable songTable) {
        this.songTable = songTable;
        this.pageNum = 1;
    }
}
