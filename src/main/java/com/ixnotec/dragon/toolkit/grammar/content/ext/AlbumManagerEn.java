/*
 * Builds the source list for ContentManagerBase from the album titles in the external audio media
 * store. Titles are cleaned with removeInvalidCharacter, empty results are dropped, and the
 * HashSet keeps each title once.
 */
package com.ixnotec.dragon.toolkit.grammar.content.ext;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.HashSet;

/**
 * Note this class overrides getOriginalList to populate the list with album names.
 */
public class AlbumManagerEn extends ContentManagerBase{
    /**
     * Static, so unlike an instance field it is already set even during the super constructor.
     */
    private static final Uri URI = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    private static final String[] PROJECTION = new String[] { MediaStore.Audio.Albums.ALBUM };
   
    public AlbumManagerEn(final String listName, final FileManager fm,  final Context ctx) {
        this(listName, fm, false, false, ctx);
    }

    public AlbumManagerEn(final String listName,final FileManager fm, final boolean disableUpdates,  final Context ctx) {
        this(listName, fm, false, disableUpdates, ctx);
    }
    
    /**
     * The list is first initialized only after super() has completed.
     */
    public AlbumManagerEn(final String listName, final FileManager fm,final boolean disableCache, final boolean disableUpdates,  final Context ctx) {
        super(listName,fm, disableUpdates,ctx);
        this.initialize(disableCache);
    }
    
    /**
     * A query exception is logged, leaves the cursor null and returns an empty set.
     */
    @Override
    protected HashSet<String> getOriginalList() {
        HashSet<String> listAlbums = new HashSet<String>();
        Cursor c = null; 
        try {
            c = this._context.getContentResolver().query(URI,
                    PROJECTION, null, null, null);
        }
        catch (Exception e) {
            Logger.error(this, "Error getting cursor for URI " + URI.toString());
        }
        if (c != null) {
            // get album names
            final int album = c.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
            String albumValue;
            while (c.moveToNext()) {
                albumValue = c.getString(album);
                albumValue = removeInvalidCharacter(albumValue);
                if (albumValue != null && albumValue.length() > 0) listAlbums.add(albumValue);
            }
            c.close();
        }
        return listAlbums;

    }

    @Override
    protected Uri getUri() {
        return URI;
    }
    
}
