/*
 * Creates the CachingMediaSource for each stream the engine opens and passes it the player's
 * looper. When PlaylistPlayer caching is on, the source gets the cache directory. Otherwise a null
 * path leaves the source with caching off.
 */
package com.daldatec.player.playback;

import com.daldatec.player.PlaylistPlayer;
import com.daldatec.player.download2.Downloader;
import com.daldatec.player.model.MediaKey;

class CacheAwareSourceFactory implements Downloader.DownloaderFactory {
    final AudioPlayer player;

    CacheAwareSourceFactory(AudioPlayer player) {
        this.player = player;
    }

    public Downloader createDownloader(String dataSource) {

        Downloader downloader = null;

        if (PlaylistPlayer.isCacheEnabled()) {
            downloader = new CachingMediaSource(PlaylistPlayer.getCachePath(), dataSource, player.looper);
        } else {
            downloader = new CachingMediaSource(null, dataSource, player.looper);
        }
        return downloader;
    }

    public Downloader createCachedDownloader(MediaKey key, String dataSource) {
        Downloader downloader = null;

        if (PlaylistPlayer.isCacheEnabled()) {
            downloader = new CachingMediaSource(PlaylistPlayer.getCachePath(), key, dataSource, player.looper);
        } else {
            // With caching off the key is dropped, since the file name it would set is used only
            // when a cache path exists.
            downloader = new CachingMediaSource(null, dataSource, player.looper);
        }

        return downloader;
    }
}
