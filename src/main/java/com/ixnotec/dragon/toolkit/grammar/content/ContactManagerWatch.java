package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

public class ContactManagerWatch extends UriContentManager {
    static final String TAG = ContactManagerWatch.class.getSimpleName();

    private static final Uri URI = ContactsContract.Data.CONTENT_URI;
    static final String PROJECTION[] = { ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.DISPLAY_NAME };

    /**
     * Constructs a ContactManagerWatch instance.
     * 
     * @param id The id of this manager.
     * @param fileManager A FileManager instance.
     */
    public ContactManagerWatch(String id, FileManager fileManager, Context context) {
        this(id, fileManager, false, false, context);
    }

    /**
     * Constructs a ContactManagerWatch instance.
     * 
     * @param id The id of this manager.
     * @param fileManager A FileManager instance.
     * @param watch Passed on to the UriContentManager.
     */
    public ContactManagerWatch(String id, FileManager fileManager, boolean watch, Context context) {
        this(id, fileManager, false, watch, context);
    }

    /**
     * Constructs a ContactManagerWatch instance.
     * 
     * @param id The id of this manager.
     * @param fileManager A FileManager instance.
     * @param useCache Passed on to the UriContentManager.
     * @param watch Passed on to the UriContentManager.
     */
    public ContactManagerWatch(String id, FileManager fileManager, boolean useCache, boolean watch, Context context) {

        super(id, fileManager, URI, useCache, watch, context);
    }

    @Override
    protected ContentManager.PlatformFullIterator getPlatformFullIterator() {

        return new UriContentManager.UriPlatformFullIterator(_context, _uri, PROJECTION,
                                                             ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "='" +
                                                                     ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'", null, null) {

            private int colLookupKey;
            private int colName;

            @Override
            protected void init(Cursor cursor) {
                colLookupKey = cursor.getColumnIndex(PROJECTION[0]);
                colName = cursor.getColumnIndex(PROJECTION[1]);
            }

            @Override
            protected WordAction getNext(Cursor cursor) {
                try {
                    String name = null;
                    while (cursor.moveToNext()) {
                        String lookupKey = cursor.getString(colLookupKey);
                        name = cursor.getString(colName);
                        if (name == null || (name.length() == 0) || lookupKey == null || name.equals("\u0000")) {
                            continue;
                        }
                        Log.d(TAG, "Add contact: " + name);
                        return new WordAction(new Word(name, name), true);
                    }
                } catch (RuntimeException e) {
                }
                return null;
            }
        };
    }

}
