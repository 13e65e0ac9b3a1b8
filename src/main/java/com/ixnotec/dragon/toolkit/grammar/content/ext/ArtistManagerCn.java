package com.ixnotec.dragon.toolkit.grammar.content.ext;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.HashSet;

/**
 * <p>
 * A built-in {@code ContentManager} class for managing artists' names on the
 * device
 * </p>
 */
public class ArtistManagerCn extends ContentManagerBase {

    private final String COL_ARTIST = MediaStore.Audio.ArtistColumns.ARTIST;
    private final Uri URI = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;

    /**
     * 
     * @param listName
     *            The list name used for recognition
     * @param fileManager
     *            The {@link FileManager} used to store created grammar files
     * @param allowRetrain
     *            Tell if dynamic training is allowed
     * @param watchForUpdates
     *            Tell if newly added item should be watched
     */
    public ArtistManagerCn(String listName, FileManager fileManager, boolean allowRetrain, boolean watchForUpdates, Context context) {
        // The base constructor runs first so the context and watch flag are set before initialize
        // builds or loads the grammar.
        super(listName, fileManager, watchForUpdates, context);
        initialize(allowRetrain);
    }

    public ArtistManagerCn(String listName, FileManager fileManager, Context context) {
        // Defaults: no retraining and no watching for media changes.
        this(listName, fileManager, false, false, context);
    }

    public ArtistManagerCn(String listName, FileManager fileManager, boolean watchForUpdates, Context context) {
        this(listName, fileManager, false, watchForUpdates, context);
    }

    @Override
    protected HashSet<String> getOriginalList() {
        HashSet<String> ret = new HashSet<String>();
        Cursor c = null;
        try {
            // A failed query is logged and leaves the cursor null, so the method returns an empty
            // set instead of throwing.
            c = _context.getContentResolver().query(URI, new String[] { COL_ARTIST }, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this, "Error getting cursor for URI " + URI.toString());
        }
        if (c != null) {
            while (c.moveToNext()) {
                // The column index is looked up on every row; it always refers to the single
                // projected column.
                String artist = c.getString(c.getColumnIndex(COL_ARTIST));
                // Surrogate characters are stripped, so names made only of them become empty and
                // are skipped below.
                artist = removeInvalidCharacter (artist);
                if (artist != null && artist.length() > 0) {
                    // The set drops duplicate artist names after cleaning.
                    ret.add(artist);
                }
            }
            c.close();
        }
        return ret;
    }

    @Override
    protected Uri getUri() {
        return this.URI;
    }
}
