/*
 * Wraps the SQLite music table. Every operation first checks the initialized flag and throws if it
 * is unset. It then either looks up and inserts a song through MusicRecordDao, or deletes rows by
 * file path or by remote id and source. Deletes report whether any row was removed.
 */
package com.daldatec.player.cache.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.daldatec.player.cache.model.MusicRecord;

public class MusicDatabase 
{
    private SQLiteDatabase database;
    private boolean initialized;
    /**
     * Sentinel row id for no match, returned by MusicRecordDao.queryId when nothing is found;
     * SQLiteDatabase.insert also returns -1 when it fails.
     */
    protected static long notFoundId = -1;

    /**
     * 将Music插入数据库中，如果该记录已存在则不插入。
     * 
     * @return 插入成功，返回该记录的ID，为一个正数，插入失败，返回-1
     */
    public long insertIfAbsent(MusicRecord music)
    {
        if (!initialized) {
            throw new RuntimeException("DataBase Not init");
        }
        long rowId;

        // A song is identified by remote id plus remote source, the same pair that MusicRecord.equals
        // uses.
        rowId = MusicRecordDao.queryId(database, music);
        if (rowId == notFoundId) {
            // Null or empty album and singer names are stored as empty strings, so these two
            // columns never receive null from this path.
            if (TextUtils.isEmpty(music.albumName)) {
            	music.albumName = "";
            }

            if (TextUtils.isEmpty(music.singerName)) {
            	music.singerName = "";
            }

            rowId = MusicRecordDao.insertRecord(database, music);
        }
        
        return rowId;
    }

    public boolean deleteByFilePath(String filePath)
    {
        if (!initialized) {
            throw new RuntimeException("DataBase Not init");
        }
        String whereStr = "filepath=?";
        String[] whereArgs = new String[] { filePath };
        int num = database.delete("music", whereStr, whereArgs);
        // delete returns the number of removed rows, so zero means no row had this path.
        return num <= 0 ? false : true;
    }

    public boolean deleteByRemoteId(long remoteId,int remoteSrc)
    {
        if (!initialized) {
            throw new RuntimeException("DataBase Not init");
        }
        String whereStr = "remoteid="+remoteId +" and remotesrc="+remoteSrc;
        int num = database.delete("music", whereStr, null);
        return num > 0 ? true : false;
    }

}
