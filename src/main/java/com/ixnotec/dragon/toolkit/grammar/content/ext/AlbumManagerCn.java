/*
 * Supplies the set of album titles from the external audio media store as the source list of a
 * ContentManagerBase. Each row's title passes through removeInvalidCharacter and is kept only if
 * non-empty, and the HashSet drops repeats. A failed query is logged and yields an empty set.
 */
package com.ixnotec.dragon.toolkit.grammar.content.ext;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.HashSet;

public class AlbumManagerCn extends ContentManagerBase {
    /**
     * Albums table on external storage, also returned by getUri.
     */
    private final Uri URI = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    private final String COL_ALBUM = "album";

    /**
     * Delegates with both disableCache and disableUpdates set to false.
     */
    public AlbumManagerCn(String listName, FileManager fm, Context context) {
        this(listName, fm, false, false, context);
    }

    public AlbumManagerCn(String listName, FileManager fm, boolean disableUpdates, Context context) {
        this(listName, fm, false, disableUpdates, context);
    }

    public AlbumManagerCn(String listName, FileManager fm, boolean disableCache,
            boolean disableUpdates, Context context) {
        super(listName, fm, disableUpdates, context);
        // Instance field initializers run only after super() returns, so URI and COL_ALBUM are set
        // by the time this call runs but not during the super constructor.
        this.initialize(disableCache);
    }

    /**
     * Runs the same query and filtering as getOriginalList and returns the distinct cleaned album
     * titles.
     */
    private HashSet<String> getAlbumsFromDb() {
        HashSet<String> listAlbums = new HashSet<String>();
        Cursor c = null;
        try {
            c = this._context.getContentResolver().query(URI,
                    new String[] { COL_ALBUM }, null, null, null);
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.error(this, "Error getting cursor for URI " + URI.toString());
        }
        if (c != null) {
            // get album names
            while (c.moveToNext()) {
                String albumValue = c.getString(c.getColumnIndex(COL_ALBUM));
                albumValue = removeInvalidCharacter(albumValue);
                // Titles that removeInvalidCharacter turns into null or an empty string are
                // dropped.
                if (albumValue != null && albumValue.length() > 0)
                    listAlbums.add(albumValue);
            }
            c.close();
        }
        return listAlbums;

    }

    /**
     * Pairs each name with itself in a new RecogObjEntity.
     */
    private HashSet<RecogObjEntity> getAlbumsFromNames(HashSet<String> listNames) {
        HashSet<RecogObjEntity> listObj = new HashSet<RecogObjEntity>();

        for (String name : listNames) {
            listObj.add(new RecogObjEntity(name, name));
        }

        return listObj;
    }

    /**
     * On a query exception the cursor stays null and an empty set is returned.
     */
    @Override
    protected HashSet<String> getOriginalList() {
        HashSet<String> listAlbums = new HashSet<String>();
        Cursor c = null;
        try {
            c = this._context.getContentResolver().query(URI,
                    new String[] { COL_ALBUM }, null, null, null);
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.error(this, "Error getting cursor for URI " + URI.toString());
        }
        if (c != null) {
            // get album names
            while (c.moveToNext()) {
                String albumValue = c.getString(c.getColumnIndex(COL_ALBUM));
                albumValue = removeInvalidCharacter(albumValue);
                if (albumValue != null && albumValue.length() > 0)
                    listAlbums.add(albumValue);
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
