/*
 * Rebuilds the library's track list from the media store while the caller holds the library's
 * lock: it clears the list, fetches album art and the track cursor, and appends each row that
 * yields a playable Music. loaded becomes true only after a cursor has been read to the end.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;

import com.daldatec.netcontrol.model.Music;

import java.util.Map;

import zte.com.cn.driver.mode.utils.DMLog;

class LocalMusicLoader implements Runnable {
    final LocalMusicLibrary library;

    LocalMusicLoader(LocalMusicLibrary library) {
        this.library = library;
    }

    @Override
    public void run() {
        DMLog.logDebug("init...");
        // The list is cleared first; the library holds its lock for the whole load, so its readers
        // wait for the whole list.
        library.musicList.clear();
        Map<String, String> albumInfo = null;
        Cursor cursor = null;
        try {
            albumInfo = library.queryAlbumArts();
            cursor = library.queryMusicCursor();

        } catch (SQLiteDiskIOException e) {
            DMLog.logDebug("query SQLiteDiskIOException");
            library.loaded = false;
        }

        // A null cursor without an exception leaves loaded at its previous value.
        if (cursor != null) {
            DMLog.logDebug("initAsync albumInfo=" + albumInfo);

            while (cursor.moveToNext()) {
                Music music = library.buildMusic(cursor, albumInfo);
                if (music != null && LocalMusicLibrary.isPlayableFile(music.mFilePath)) {
                    library.musicList.add(music);
                }
            }
            cursor.close();
            library.loaded = true;
        }
        DMLog.logDebug("init local music count:" + library.musicList.size());

    }

}
