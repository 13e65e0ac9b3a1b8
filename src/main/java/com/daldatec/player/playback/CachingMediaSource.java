/*
 * Downloader that saves a stream to a file in the cache directory through a FileDownloader and
 * hands the engine a reader over that file. The file is named by the MD5 of the media key, or of
 * the url when there is no key. Caching is turned on only when the directory has more than 10 MB
 * free, or when evicting old files frees that much. Without caching no FileDownloader is created,
 * so start and stop do nothing and isComplete reports true. Download events come back through
 * DownloadAdapter.
 */
package com.daldatec.player.playback;

import android.os.Looper;
import android.text.TextUtils;

import com.daldatec.player.PlaylistPlayer;
import com.daldatec.player.core.CacheInfo;
import com.daldatec.player.cache.CacheManager;
import com.daldatec.player.cache.CacheDirUtils;
import com.daldatec.player.download.FileDownloader;
import com.daldatec.player.download2.Downloader;
import com.daldatec.player.model.MediaKey;
import com.daldatec.util.StringHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

class CachingMediaSource extends Downloader {

    /**
     * Free-space threshold: 10 * 1024 * 1024 = 10485760 bytes.
     */
    private static int MIN_FREE_BYTES = 10 * 1024 * 1024;
    /**
     * Amount to evict, 52428800 bytes, when the cache directory grows past its configured size.
     */
    private static int MAX_CACHE_BYTES = 50 * 1024 * 1024;
    private boolean cacheEnabled = false;
    FileDownloader downloader;
    String cachePath;
    private String cacheFileName = null;
    String url;

    public CachingMediaSource(String cachePath, MediaKey mediaKey, String url, Looper looper) {
        if (mediaKey == null)
            this.cacheFileName = StringHelper.md5(url);
        else
            this.cacheFileName = StringHelper.md5(mediaKey.getKey());

        this.url = url;
        if (TextUtils.isEmpty(cachePath)) {
            cacheEnabled = false;
        } else {
            File cacheDir = new File(cachePath);
            // getUsableSpace returns 0 for a missing path, so the directory is created before it
            // is measured.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            long freeBytes = cacheDir.getUsableSpace();
            if (freeBytes > MIN_FREE_BYTES) {
                cacheEnabled = true;
            } else {
                // With too little space, the oldest files are deleted until more than 10 MB have
                // been reclaimed. Caching is then enabled only if at least that much was freed,
                // e.g. 12 MB freed enables it, while 6 MB, when files run out, leaves it off.
                long collectedBytes = evictOldFiles(cacheDir, MIN_FREE_BYTES);
                if (collectedBytes >= MIN_FREE_BYTES) {
                    cacheEnabled = true;
                }
            }

        }

        if(cacheEnabled){
            // Trims the shared cache directory before this stream's file is added to it.
            trimCacheIfNeeded();
            this.cachePath = new File(cachePath, cacheFileName).getAbsolutePath();
            this.downloader = FileDownloader.getInstance(url, this.cachePath, looper);

            this.downloader.setListener(new DownloadAdapter(this));
        }


    }


    public CachingMediaSource(String cachePath, String url, Looper looper) {
        this(cachePath, null, url, looper);
    }

    /**
     * Deletes plain files oldest first, adding up their lengths until the sum exceeds numBytes,
     * and returns that sum; subdirectories are skipped, and the sum can fall short when files run
     * out. When CacheManager is initialized, each deleted file not ending in .txt also has its
     * database row removed by path.
     */
    private long evictOldFiles(File cacheDir, long numBytes) {
        long totalBytes = 0;
        File[] files = cacheDir.listFiles();
        if (files != null && files.length > 0) {
            Arrays.sort(files, new FileAgeComparator());
            for (File file : files) {
                if (file.isFile()) {
                    totalBytes += file.length();
                    file.delete();
                    if(CacheManager.getInstance().isInitialized() && !file.getName().endsWith(".txt")){
                        CacheManager.getInstance().deleteByFilePath(file.getAbsolutePath());
                    }
                    // The test is strictly greater, so reaching exactly numBytes deletes one more
                    // file.
                    if (totalBytes > numBytes) {
                        break;
                    }
                }

            }
        }
        return totalBytes;
    }

    /**
     * Measures the whole PlaylistPlayer cache directory in whole megabytes (truncated) and evicts
     * about 50 MB oldest-first when that exceeds the configured limit; e.g. 205 MB against a 200
     * MB limit evicts, while 200.9 MB truncates to 200 and does not. Any exception is printed and
     * ignored, so construction still completes.
     */
    private void trimCacheIfNeeded() {

        try {
            // MB
            File playCacheDir = new File(PlaylistPlayer.getCachePath());
            long cacheSize = CacheDirUtils.getDirSize(playCacheDir);
            cacheSize = cacheSize / 1024 / 1024;
            if (cacheSize > PlaylistPlayer.getCacheSizeMb()) {
                evictOldFiles(playCacheDir, MAX_CACHE_BYTES);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders files by ascending last-modified time, so the oldest come first.
     */
    public class FileAgeComparator implements Comparator {

        public int compareByModifiedTime(File leftObject, File rightObject) {
            return (leftObject.lastModified() > rightObject.lastModified()) ? 1 : ((leftObject.lastModified() == rightObject.lastModified()) ? 0 : -1);
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareByModifiedTime((File) o, (File) o1);
        }
    }

    @Override
    public CacheInfo getDataSource() {

        // Without a downloader there is no file to read, so null is returned.
        return downloader != null ? this.downloader.createReader() : null;
    }

    @Override
    public void start() {
        if (downloader != null) {
            downloader.start();
        }
    }

    @Override
    public void stop() {
        if (downloader != null) {
            downloader.cancel();
        }
    }

    @Override
    public boolean isComplete() {
        // Counts as complete when no downloader exists.
        return downloader != null ? downloader.isComplete() : true;
    }

    @Override
    public long getDownloadedBytes() {
        return downloader != null ? downloader.getInfo().getCurrentSize() : 0L;
    }

    @Override
    public boolean canCache() {
        return cacheEnabled;
    }

    @Override
    public boolean isPaused() {
        return downloader != null ? downloader.isDownloading() : false;
    }

}
