/*
 * Process-wide entry point to the music cache database. Callers get the single instance through
 * getInstance, then insert or delete song records, and each request is logged and then forwarded
 * to a MusicDatabase. Inserting and deleting by remote id throw a RuntimeException until the
 * manager is marked initialized.
 */
package com.daldatec.player.cache;

import com.daldatec.player.cache.database.MusicDatabase;
import com.daldatec.player.cache.model.MusicRecord;
import com.daldatec.util.LogUtils;

public class CacheManager {

    private static CacheManager instance = null;

    private MusicDatabase database = null;

    private boolean initialized = false;

    private String lastPath = null;

    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 将某条歌曲插入系统数据库中
     */
    public long insertMusic(MusicRecord song) {
        if (!initialized) {
            throw new RuntimeException("CacheFileManager Not init");
        }
        LogUtils.logError(CacheManager.class.getSimpleName(), "insertDBMusic:" + song.toString());
        // Returns the existing row id when a record with the same remote id and source is already
        // stored, otherwise the id of the new row.
        long ret = database.insertIfAbsent(song);
        return ret;
    }

    public boolean deleteByFilePath(String filePath) {

        LogUtils.logError(CacheManager.class.getSimpleName(), "delete CacheMusicpath:" + filePath);
        return database.deleteByFilePath(filePath);
    }

    public boolean deleteByRemoteId(long remoteId, int remoteSrc) {

        if (!initialized) {
            throw new RuntimeException("CacheFileManager Not init");
        }
        LogUtils.logError(CacheManager.class.getSimpleName(), "delete CacheMusicremoteid:" + remoteId);
        // True only when at least one row matching both the id and the source was removed.
        return database.deleteByRemoteId(remoteId, remoteSrc);
    }

}
