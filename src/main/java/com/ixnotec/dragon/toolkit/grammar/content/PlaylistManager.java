package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * Provides access to the system's media store Playlist table.
 */
public class PlaylistManager extends UriContentManager {
    /**
     * Contains an entry for each playlist.
     */
    private static final Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
    /**
     * Retrieve only the name column.
     */
    static final String[] projection = new String[] { "name" };

    /**
     * Constructor
     * 
     * @param fileName Name of the file that will be used to save content to the disk.
     * @param fileManager Object used to create and access files on the cache or assets file system.
     * @param context Context used to access the {@link ContentResolver}.
     */
    public PlaylistManager(String fileName, FileManager fileManager, Context context) {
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
    public PlaylistManager(String fileName, FileManager fileManager, boolean preventAutoRebuilds, Context context) {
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
    public PlaylistManager(String fileName, FileManager fileManager, boolean createFileInAssets,
            boolean preventAutoRebuilds, Context context) {
        super(fileName, fileManager, playlistUri, createFileInAssets, preventAutoRebuilds, context);
    }

    /**
     * Returns an iterator over the playlist names in the media store.
     */
    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        // Entries whose name is null or empty are skipped, so this yields one word per playlist
        // that has a non-empty name.
        return new UriPlatformFullIterator(_context, _uri, projection) {
            @Override
            protected void init(Cursor cursor) {
                // getColumnIndex returns -1 if the column is absent.
                nameColumn = cursor.getColumnIndex(projection[0]);
            }

            @Override
            protected WordAction getNext(Cursor cursor) {
                WordAction word = null;

                // Advances past unusable rows. Returns null when the cursor is exhausted without a
                // usable row.
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameColumn);
                    // An empty name is treated as missing
                    if (name != null && name.length() == 0)
                        name = null;

                    if (name != null) {
                        word = new WordAction(new Word(name, null), true);
                        break;
                    }
                }

                return word;
            }

            private int nameColumn;
        };
    }

}
