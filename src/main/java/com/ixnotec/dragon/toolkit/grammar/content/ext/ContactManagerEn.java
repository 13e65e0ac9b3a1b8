/*
 * Reads contact display names from the contacts Data table so they can become recognition grammar
 * entries. Only structured-name rows are queried, and a row counts only when it is in a visible
 * group and has a lookup key. Each name passes through the base class's removeInvalidCharacter,
 * empty results are dropped, and the HashSet merges duplicate names. The base class builds words
 * from the set returned by getOriginalList and compares that set against its last snapshot when
 * the data URI reports a change.
 */
package com.ixnotec.dragon.toolkit.grammar.content.ext;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.HashSet;

/**
 * A built-in {@code ContentManager} class for managing names on the device; only applicable for English voice commands
 * 
 */
public class ContactManagerEn extends ContentManagerBase {
    /**
     * A non-zero value in this column means the contact is in a visible group; the loops below
     * skip rows where it is 0.
     */
    private final String COL_VISIBLE = ContactsContract.Data.IN_VISIBLE_GROUP;
    private final String COL_LOOKUP_KEY = ContactsContract.Data.LOOKUP_KEY;
    private final String COL_DISPLAY_NAME = ContactsContract.Data.DISPLAY_NAME;

    /**
     * This URI is queried for names, and getUri hands the same URI to the base class's content
     * observer.
     */
    private final Uri URI = ContactsContract.Data.CONTENT_URI;

    private Context mContext = null;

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
    public ContactManagerEn(String listName, FileManager fileManager, boolean allowRetrain, boolean watchForUpdates, Context context) {
        super(listName, fileManager, watchForUpdates, context);
        // The application context is stored before initialize(allowRetrain) runs, so any query
        // reached from initialization already has a context to use.
        this.mContext = context.getApplicationContext();
        initialize(allowRetrain);
    }

    public ContactManagerEn(String listName, FileManager fileManager, Context context) {
        this(listName, fileManager, false, false, context);
    }

    public ContactManagerEn(String listName, FileManager fileManager, boolean watchForUpdates, Context context) {
        this(listName, fileManager, false, watchForUpdates, context);
    }
    
    private HashSet<String> getDisplayNamesFromDb() {
        HashSet<String> ret = new HashSet<String>();
        Cursor c = null;
        try {
            // The selection keeps only structured-name data rows, so each contact contributes name
            // rows rather than phone or email rows.
            c = mContext.getContentResolver().query(URI,
                    new String[] { COL_VISIBLE, COL_LOOKUP_KEY, COL_DISPLAY_NAME },
                    ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'", null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this, "Error getting cursor for URI " + URI.toString());
        }

        if (c != null) {
            while (c.moveToNext()) {
                // A row is used only when both checks pass, for example visible=1 with a lookup
                // key; a row with visible=0 or a null key is skipped.
                if (c.getInt(c.getColumnIndex(COL_VISIBLE)) != 0 && c.getString(c.getColumnIndex(COL_LOOKUP_KEY)) != null) {
                    String displayName = c.getString(c.getColumnIndex(COL_DISPLAY_NAME));
                    // Characters outside the Basic Multilingual Plane and lone surrogate units are
                    // removed, so a name made only of such characters becomes empty and is dropped
                    // below.
                    displayName = removeInvalidCharacter (displayName);
                    if (displayName != null && displayName.length() > 0) {
                        ret.add(displayName);
                    }
                }
            }
            c.close();
        }
        return ret;
    }

    /**
     * Returns an empty set when the query throws or returns no cursor, so the caller sees no names
     * rather than an error.
     */
    @Override
    protected HashSet<String> getOriginalList() {
        HashSet<String> ret = new HashSet<String>();
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(URI,
                    new String[] { COL_VISIBLE, COL_LOOKUP_KEY, COL_DISPLAY_NAME },
                    ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'", null, null);
        } catch (Exception e) {
            Logger.error(this, "Error getting cursor for URI " + URI.toString());
        }

        if (c != null) {
            while (c.moveToNext()) {
                if (c.getInt(c.getColumnIndex(COL_VISIBLE)) != 0 && c.getString(c.getColumnIndex(COL_LOOKUP_KEY)) != null) {
                    String displayName = c.getString(c.getColumnIndex(COL_DISPLAY_NAME));
                    displayName = removeInvalidCharacter (displayName);
                    if (displayName != null && displayName.length() > 0) {
                        ret.add(displayName);
                    }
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
