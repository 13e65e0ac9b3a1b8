package com.ixnotec.dragon.toolkit.grammar.content.ext;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.HashSet;

/**
 * A built-in {@code ContentManager} class for managing names on the Wear; only
 * applicable for English voice commands
 * 
 */
public class ContactManagerWatch extends ContentManagerBase {

    private final String COL_LOOKUP_KEY = ContactsContract.Data.LOOKUP_KEY;
    private final String COL_DISPLAY_NAME = ContactsContract.Data.DISPLAY_NAME;

    private final Context mContext;
    protected final Uri URI;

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
    public ContactManagerWatch(String listName, FileManager fileManager, boolean allowRetrain, boolean watchForUpdates, Context context) {
        super(listName, fileManager, watchForUpdates, context);
        // Application context is stored so no activity is retained.
        mContext = context.getApplicationContext();
        // URI is assigned before initialize, which may call getUri or getOriginalList.
        URI = ContactsContract.Data.CONTENT_URI;
        initialize(allowRetrain);
    }

    public ContactManagerWatch(String listName, FileManager fileManager, Context context) {
        this(listName, fileManager, false, false, context);
    }

    public ContactManagerWatch(String listName, FileManager fileManager, boolean watchForUpdates, Context context) {
        this(listName, fileManager, false, watchForUpdates, context);
    }

    @Override
    protected HashSet<String> getOriginalList() {
        HashSet<String> ret = new HashSet<String>();
        Cursor c = null;
        try {
            // Unlike the phone variant, no visibility column is read, so every structured-name row
            // with a lookup key counts.
            c = mContext.getContentResolver().query(URI, new String[] { COL_LOOKUP_KEY, COL_DISPLAY_NAME },
                    ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'", null, null);
        } catch (Exception e) {
            Logger.error(this, "Error getting cursor for URI " + URI.toString());
        }

        if (c != null) {
            while (c.moveToNext()) {
                // Rows without a lookup key are skipped.
                if (c.getString(c.getColumnIndex(COL_LOOKUP_KEY)) != null) {
                    String displayName = c.getString(c.getColumnIndex(COL_DISPLAY_NAME));
                    displayName = removeInvalidCharacter(displayName);
                    if (displayName != null && displayName.length() > 0) {
                        // Cleaned, non-empty names only; identical names are kept once.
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
