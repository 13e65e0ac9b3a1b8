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
 * device; only applicable for English voice commands
 * </p>
 */
public class ArtistManagerEn extends ContentManagerBase {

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
    public ArtistManagerEn(String listName, FileManager fileManager, boolean allowRetrain, boolean watchForUpdates, Context context) {
        super(listName, fileManager, watchForUpdates, context);
        // Runs after the base constructor so subclass state is ready before the grammar is built.
        initialize(allowRetrain);
    }

    public ArtistManagerEn(String listName, FileManager fileManager, Context context) {
        // Defaults: no retraining and no watching for media changes.
        this(listName, fileManager, false, false, context);
    }

    public ArtistManagerEn(String listName, FileManager fileManager, boolean watchForUpdates, Context context) {
        this(listName, fileManager, false, watchForUpdates, context);
    }

    @Override
    protected HashSet<String> getOriginalList() {
        HashSet<String> ret = new HashSet<String>();
        Cursor c = null;
        try {
            // Any exception from the query is logged and the method falls through with a null
            // cursor, giving an empty set.
            c = _context.getContentResolver().query(URI, new String[] { COL_ARTIST }, null, null, null);
        } catch (Exception e) {
            Logger.error(this, "Error getting cursor for URI " + URI.toString());
            e.printStackTrace();
        }
        if (c != null) {
            // The index is fetched once, since the projection holds only this column.
            int cindex = c.getColumnIndex(COL_ARTIST);
            while (c.moveToNext()) {
                String artist = c.getString(cindex);
                // Removes surrogate characters; a name left empty is not added.
                artist = removeInvalidCharacter(artist);
                if (artist != null && artist.length() > 0) {
                    // Duplicates collapse in the set, so each artist name appears once.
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
