/*
 * SQLite helpers for the music table, used by MusicDatabase. One looks up a row id by remote id
 * and source. The other writes the stored fields of a MusicRecord as a new row, stamped with the
 * current time.
 */
package com.daldatec.player.cache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldatec.player.cache.model.MusicRecord;

public class MusicRecordDao {
    /**
     * 查询该Music是否存在，如果存在则返回ID
     * @return 如果存在则返回ID，不存在则返回-1
     */
    protected static long queryId(SQLiteDatabase database, MusicRecord music){
        // Starts as the not-found sentinel, so a null or empty cursor yields -1.
        long rowId = MusicDatabase.notFoundId;

        String where = "remoteid=" + music.remoteId +" and "+ "remotesrc="+music.remoteSrc;
        // Fetches only the id column, ordered by id ascending, so if several rows match, the
        // lowest id is returned.
        Cursor cursor=database.query("music", new String[]{"id"}, where, null, null, null, "id");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                rowId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return rowId;
    }

    /**
     * Writes one row from the record; localId, extraText and extraNumber are not written.
     */
    protected static long insertRecord(SQLiteDatabase database, MusicRecord music){
        ContentValues values = new ContentValues();

        values.put("remoteid", music.remoteId);
        values.put("remotesrc",music.remoteSrc);
        values.put("name", music.name);
        values.put("namekey", music.nameKey);
        values.put("singerid", music.singerId);
        values.put("singername", music.singerName);
        values.put("albumid", music.albumId);
        values.put("albumname", music.albumName);
        values.put("albumurl", music.albumUrl);
        values.put("smallalbumurl", music.smallAlbumUrl);
        values.put("lyric", music.lyric);
        values.put("duration", music.duration);
        values.put("filepath", music.filePath);
        values.put("filesize", music.fileSize);
        // Stamped with the current wall-clock time in milliseconds at insert.
        values.put("upatetime", System.currentTimeMillis());

        // Returns the new row id, or -1 if SQLite fails to insert.
        return database.insert("music", null, values);
    }

}
