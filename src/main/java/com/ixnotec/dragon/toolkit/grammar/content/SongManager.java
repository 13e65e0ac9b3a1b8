package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * Provides access to the system media store Song table. Only songs that are flagged as music are returned.
 */
public class SongManager extends UriContentManager {
    /**
     * Used for all external storage.
     */
    private static final Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Retrieve the name and is music column.
     */
    static final String projection[] = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_MUSIC };

    /**
     * Constructor
     * 
     * @param fileName Name of the file that will be used to save content to the disk.
     * @param fileManager Object used to create and access files on the cache or assets file system.
     * @param context Context used to access the {@link ContentResolver}.
     */
    public SongManager(String fileName, FileManager fileManager, Context context) {
        this(fileName, fileManager, false, false, context);
    }

    /**
     * Constructor
     * 
     * @param fileName Name of the file that will be used to save content to the disk.
     * @param fileManager Object used to create and access files on the cache or assets file system.
     * @param preventAutoRebuilds If true, automatic updates based on content changes will be ignored.
     * @param context Context used to access the {@link ContentResolver}.
     */
    public SongManager(String fileName, FileManager fileManager, boolean preventAutoRebuilds, Context context) {
        this(fileName, fileManager, false, preventAutoRebuilds, context);
    }

    /**
     * Constructor
     * 
     * @param fileName Name of the file that will be used to save content to the disk.
     * @param fileManager Object used to create and access files on the cache or assets file system.
     * @param preventAutoRebuilds If true, automatic updates based on content changes will be ignored.
     * @param context Context used to access the {@link ContentResolver}.
     */
    public SongManager(String fileName, FileManager fileManager, boolean createFileInAssets,
            boolean preventAutoRebuilds, Context context) {
        super(fileName, fileManager, songUri, createFileInAssets, preventAutoRebuilds, context);
    }

    /**
     * Returns an iterator over the titles of the music entries in the media store.
     */
    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        return new UriPlatformFullIterator(_context, _uri, projection) {
            @Override
            protected void init(Cursor cursor) {
                titleColumn = cursor.getColumnIndex(projection[0]);
                isMusicColumn = cursor.getColumnIndex(projection[1]);
            }

            @Override
            protected WordAction getNext(Cursor cursor) {
                WordAction word = null;

                // Skips rows until one qualifies. Returns null at the end of the cursor.
                while (cursor.moveToNext()) {
                    String title = cursor.getString(titleColumn);
                    // Only entries flagged as music are used
                    boolean isMusic = cursor.getInt(isMusicColumn) != 0;

                    // An empty title is treated as missing
                    if (title != null && title.length() == 0)
                        title = null;

                    if (title != null && isMusic) {
                        word = new WordAction(new Word(title, null), true);
                        break;
                    }
                }

                return word;
            }

            private int titleColumn;
            private int isMusicColumn;
        };
    }
}
