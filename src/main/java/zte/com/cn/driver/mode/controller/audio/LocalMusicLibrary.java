/*
 * Keeps an in-memory list of local audio tracks read from the media store and turns it into
 * playlists for MusicPlayerManager. loadLocalMusicAsync runs LocalMusicLoader on a new thread,
 * which fills musicList and sets loaded using the query and row helpers here; the synchronized
 * query and play methods share that same lock. hasMusic answers from the cache once loaded is set
 * and from a direct media store query before that. Tracks are filtered twice: the SQL selection
 * keeps rows flagged as music, longer than a minute and larger than one MiB, and isPlayableFile
 * then drops missing files and two extensions.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;

import com.daldatec.netcontrol.model.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * Singleton cache of local tracks that can be played. LocalMusicLoader fills musicList and sets
 * loaded on a background thread, holding this library's lock, which the list's readers take too.
 */
public final class LocalMusicLibrary {
    private static LocalMusicLibrary instance = new LocalMusicLibrary();

    /**
     * Package-private so LocalMusicLoader can fill it; touch it only while holding this object's
     * lock.
     */
    final List<Music> musicList = new ArrayList<>();
    /**
     * Volatile so isLoaded can read it without taking the lock.
     */
    volatile boolean loaded = false;

    private LocalMusicLibrary() {
    }

    public static LocalMusicLibrary getInstance() {
        return instance;
    }

    /**
     * Leaves loaded as it is, so after a finished load hasMusic reports false from the empty cache
     * until the next load refills it.
     */
    public synchronized void clearMusicList() {
        musicList.clear();
    }

    /**
     * Each call starts a new thread. A load holds the library's lock from clearing the list to its
     * last append, so overlapping loads run one after another and readers wait for a whole list.
     */
    public void loadLocalMusicAsync() {
        final Runnable loader = new LocalMusicLoader(this);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Same monitor as the synchronized methods of this class.
                synchronized (LocalMusicLibrary.this) {
                    loader.run();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Null or empty paths are rejected before touching the file system. The extension test is
     * case-sensitive: '/sdcard/a.ogg' is rejected while '/sdcard/a.OGG' passes if the file exists.
     */
    public static boolean isPlayableFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        boolean exist = file.exists();
        boolean formatMatches = !path.endsWith(".amr") && !path.endsWith(".ogg");

        return exist && formatMatches;
    }

    /**
     * Matches whole fields ignoring case, not substrings: 'rain' matches a singer 'Rain' but not
     * 'Rain Live'. keyword must be non-null. Existence is checked now, so files deleted after
     * loading no longer count.
     */
    public synchronized boolean hasMusicMatching(String keyword) {
        for (Music music : musicList) {
            boolean found = keyword.equalsIgnoreCase(music.mName) ||
                    keyword.equalsIgnoreCase(music.mSinger) ||
                    keyword.equalsIgnoreCase(music.mAlbum);

            if (found && isPlayableFile(music.mFilePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the row has no path, which the loader skips. Art is looked up by album
     * name, so albums sharing a name share art; SIZE and DURATION are only logged.
     */
    final Music buildMusic(Cursor cursor, Map<String, String> albumInfo) {
        Music music = new Music();
        music.mFilePath = cursor.getString(cursor.getColumnIndex(Media.DATA));
        if (TextUtils.isEmpty(music.mFilePath)) {
            return null;
        }

        music.mName = cursor.getString(cursor.getColumnIndex(Media.TITLE));
        music.mSinger = cursor.getString(cursor.getColumnIndex(Media.ARTIST));
        music.mAlbum = cursor.getString(cursor.getColumnIndex(Media.ALBUM));
        if (!TextUtils.isEmpty(music.mAlbum)) {
            music.mAlbumImage = albumInfo.get(music.mAlbum);
        }
        DMLog.logDebug("mAlbumImage:" + music.mAlbumImage);

        DMLog.logDebug("SIZE ="
                + cursor.getString(cursor.getColumnIndex(Media.SIZE)));
        DMLog.logDebug("DURATION ="
                + cursor.getString(cursor.getColumnIndex(Media.DURATION)));
        return music;
    }

    /**
     * Maps album name to art path; rows missing either value are skipped, a repeated album name
     * keeps the last row's art, and a null cursor gives an empty map.
     */
    final Map<String, String> queryAlbumArts() {
        Map<String, String> ret = new HashMap<>();
        String[] coum = {Albums.ALBUM_ART, Albums.ALBUM};

        Context context = DMApplication.getAppContext();
        Cursor cursor = context.getContentResolver().query(
                Albums.EXTERNAL_CONTENT_URI, coum, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String albumArt = cursor.getString(0);
                String album = cursor.getString(1);
                if (TextUtils.isEmpty(albumArt) || TextUtils.isEmpty(album)) {
                    continue;
                }
                ret.put(album, albumArt);
                DMLog.logDebug("album:" + album + " ,albumArt:" + albumArt);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * May return null; the caller owns the cursor and must close it.
     */
    final Cursor queryMusicCursor() {
        String[] STAR = {Media.DATA, Media.TITLE, Media.ARTIST, Media.ALBUM,
                Media.SIZE, Media.DURATION};
        Context context = DMApplication.getAppContext();
        String whereClause = buildSelection();
        return context.getContentResolver().query(
                Media.EXTERNAL_CONTENT_URI, STAR, whereClause, null,
                Media.DEFAULT_SORT_ORDER);
    }

    /**
     * With DURATION in milliseconds and SIZE in bytes this keeps tracks over 60 s and over 1 MiB,
     * so a 45-second clip or a 900 KB file is left out.
     */
    private String buildSelection() {
        return Media.IS_MUSIC + "!=0 and " + Media.DURATION + " >"
                + 60000 + " and " + Media.SIZE + " >"
                + 1048576;
    }

    public synchronized void playByKeyword(String keyword) {
        DMLog.logDebug("play:" + keyword);

        // A null or empty keyword, 'music' in any case, or the localized music word plays the
        // whole library; anything else becomes a filter.
        boolean playAllMusic = keyword == null || keyword.isEmpty()
                || "music".equalsIgnoreCase(keyword)
                || DMApplication.getAppContext().getString(R.string.cmd_string_music5).equalsIgnoreCase(keyword);

        if (playAllMusic) {
            playAllMusic();
        } else {
            playMatchingList(keyword);
        }
    }

    /**
     * Matching here is case-insensitive, like hasMusicMatching. Playback starts at the first entry.
     */
    private void playMatchingList(String keyword) {
        // The list may end up empty when nothing matches; it is still handed to play.
        com.daldatec.player.model.PlayList music = new com.daldatec.player.model.PlayList();
        for (int i = 0; i < musicList.size(); ++i) {
            Music currentMusic = musicList.get(i);
            boolean found = keyword.equalsIgnoreCase(currentMusic.mName)
                    || keyword.equalsIgnoreCase(currentMusic.mSinger)
                    || keyword.equalsIgnoreCase(currentMusic.mAlbum);

            if (found && isPlayableFile(currentMusic.mFilePath)) {
                music.addSong(com.daldatec.player.cache.MusicConverter.fromMusic(currentMusic));
            }
        }

        DMLog.logDebug("playListByMusic size:" + music.getSongs().size());

        MusicPlayerManager.getInstance().play(music, 0, 0);
    }

    /**
     * Every cached track is queued in cache order; only the starting index and offset depend on
     * the saved preferences.
     */
    private void playAllMusic() {
        int position = 0;
        com.daldatec.player.model.PlayList playListAllMusic = new com.daldatec.player.model.PlayList();
        MusicPlayerManager.getInstance().savePlayingMusicName();
        PrefsStore store = new PrefsStore(DMApplication.getAppContext());
        String foundMusic = store.getString("last_music_name", null);
        int music_position = store.getInt("last_music_position", 0);

        boolean canAddToPlayList = true;
        int index = 0;
        boolean hasFoundMusic = false;
        while (canAddToPlayList) {
            if (index < musicList.size()) {
                Music currentMusic = musicList.get(index);
                playListAllMusic.addSong(com.daldatec.player.cache.MusicConverter.fromMusic(currentMusic));
                // Later matches overwrite earlier ones, so with tracks [A, B, A] and saved name A
                // playback starts at index 2.
                if (currentMusic.mName.equals(foundMusic)) {
                    DMLog.logDebug("foundMusic:" + foundMusic);
                    position = index;
                    hasFoundMusic = true;
                }
                ++index;
            } else {
                canAddToPlayList = false;
            }
        }

        // The saved offset applies only when the saved name was found; otherwise playback starts
        // at index 0 from the beginning.
        int beginPlayPosition = hasFoundMusic ? music_position : 0;

        DMLog.logDebug("playAllMusicPlayList size:"
                + playListAllMusic.getSongs().size());
        MusicPlayerManager.getInstance().play(playListAllMusic, position,
                beginPlayPosition);
    }

    /**
     * Once a load has finished, this reads the cache, after any load under way. Until then it
     * queries the media store directly.
     */
    public synchronized boolean hasMusic(Context context) {
        boolean hasMusic = false;

        if (isLoaded()) {
            DMLog.logDebug("isInitialized");
            if (!musicList.isEmpty()) {
                hasMusic = true;
            }
        } else {
            hasMusic = queryHasMusic(context);
        }

        DMLog.logDebug("hasMusic:" + hasMusic);
        return hasMusic;
    }

    /**
     * Passes a null projection, so every column is fetched, and stops at the first row whose file
     * passes isPlayableFile. getColumnIndexOrThrow throws IllegalArgumentException if the data
     * column is missing.
     */
    private boolean queryHasMusic(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String whereClause = buildSelection();
        Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, null, whereClause, null, Media.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            boolean hasMusic = false;
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
                if (isPlayableFile(path)) {
                    hasMusic = true;
                    break;
                }
            }
            cursor.close();
            return hasMusic;
        }
        return false;
    }
}
