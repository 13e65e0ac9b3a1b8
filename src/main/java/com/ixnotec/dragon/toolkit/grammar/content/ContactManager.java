package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * A ContentManager that is an iterable list of contact names contained in the
 * ContactsContract data table.  Only contacts in a visible group are listed.
 */
public class ContactManager extends UriContentManager {
    
    /**
     * The Data table holds one row per data item, not per contact, so the selection in
     * getPlatformFullIterator is needed to keep only name rows.
     */
    private static final Uri contactUri = ContactsContract.Data.CONTENT_URI;

    /**
     * The iterator resolves columns by position in this array, so the order here must match the
     * six lookups in init.
     */
    static final String[] projection = {ContactsContract.Contacts.LOOKUP_KEY,
        ContactsContract.Contacts.DISPLAY_NAME, 
        ContactsContract.Contacts.IN_VISIBLE_GROUP, 
        ContactsContract.CommonDataKinds.StructuredName.DATA7,
        ContactsContract.CommonDataKinds.StructuredName.DATA8,
        ContactsContract.CommonDataKinds.StructuredName.DATA9};

    @Override
    protected ContentManager.PlatformFullIterator getPlatformFullIterator() {
        // Restricting to structured-name rows gives at most one name row per contact and makes the
        // DATA7 to DATA9 columns carry the phonetic name parts.
        final String selection = ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";
        return new UriContentManager.UriPlatformFullIterator(this._context, this._uri, projection, selection, 
                null, null) {

            private int lookupColumn;
            private int displayNameColumn;
            private int visibleGroupColumn; 
            private int data7Column;
            private int data8Column;
            private int data9Column;

            @Override
            protected final void init(final Cursor c) {
                this.lookupColumn = c.getColumnIndex(projection[0]);
                this.displayNameColumn = c.getColumnIndex(projection[1]);
                this.visibleGroupColumn = c.getColumnIndex(projection[2]);
                this.data7Column = c.getColumnIndex(projection[3]);
                this.data8Column = c.getColumnIndex(projection[4]);
                this.data9Column = c.getColumnIndex(projection[5]);
            }

            @Override
            protected final WordAction getNext(final Cursor cursor) {
                try {
                    while (cursor.moveToNext()) {
                        // Contacts outside a visible group are skipped; a zero or null value reads
                        // as 0 and is excluded.
                        if (cursor.getInt(this.visibleGroupColumn) != 0) {
                            final String lookup = cursor.getString(this.lookupColumn);
                            final String displayName = cursor.getString(this.displayNameColumn);
                            // A row needs a non-empty display name, a lookup key, and a name other
                            // than a single NUL character; otherwise it is skipped and the loop
                            // moves on.
                            if (displayName != null && displayName.length() != 0 && lookup != null && !displayName.equals("\0")) {
                                final String data7 = cursor.getString(this.data7Column);
                                final String data8 = cursor.getString(this.data8Column);
                                String data9 = cursor.getString(this.data9Column);
                                // Null and empty are folded into an empty string so the parts
                                // below can be appended without null checks.
                                if (data9 == null || data9.length() == 0) {
                                    data9 = "";
                                }
                                // The phonetic parts are joined in DATA9, DATA8, DATA7 order with
                                // no separator, so "A", "B" and "C" in those columns give "ABC".
                                if (data8 != null && data8.length() != 0) {
                                    data9 += data8;
                                }
                                if (data7 != null && data7.length() != 0) {
                                    data9 += data7;
                                }
                                // If all three parts were blank the result is null rather than an
                                // empty string, matching the null second field used by the album
                                // and artist lists.
                                if (data9.length() == 0) {
                                    data9 = null;
                                }

                                // The display name is the word text and the joined phonetic
                                // string, possibly null, is its second field.
                                final Word w = new Word(displayName, data9);
                                return new WordAction(w, true);
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    // a failing cursor ends the iteration
                    return null;
                }
                // Reached when the cursor runs out without a qualifying row, which ends the
                // iteration just as a cursor failure does.
                return null;
            }
        };
    }

    /**
     * Creates a ContactManager.
     *
     * @param contentName
     * The name this ContentManager is associated with, must not <tt>null</tt>,
     * may be empty.  Must be unique with respect to the GrammarManager the 
     * ContentManager is being added to.
     * @param fm
     * The FileManager to provide grammar resource file storage.  If 
     * <tt>null</tt>, the GrammarManager may not be able to compile the
     * ContentList into Recognizer grammars unless there is no space 
     * constraint on serialized grammars and 
     * GrammarManager.CompileRequest.cacheAOT_Grammars is <tt>false</tt>.
     * @param context
     * Instance of Activity or Application used to locate the ContentResolver.
     */
    public ContactManager(final String contentName, final FileManager fm, final Context context) {
        // Defaults to a list that is neither compiled nor persistent.
        this(contentName, fm, false, false, context);
    }

    /**
     * Creates a ContactManager.
     *
     * @param contentName
     * The name this ContentManager is associated with, must not <tt>null</tt>,
     * may be empty.  Must be unique with respect to the GrammarManager the 
     * ContentManager is being added to.
     * @param fm
     * The FileManager to provide grammar resource file storage.  If 
     * <tt>null</tt>, the GrammarManager may not be able to compile the
     * ContentList into Recognizer grammars unless there is no space 
     * constraint on serialized grammars and 
     * GrammarManager.CompileRequest.cacheAOT_Grammars is <tt>false</tt>.
     * @param persistent
     * If <tt>true</tt> the ContentManager will be serialized such that the
     * index is can be reused across logical sessions in order to reduce 
     * compile times.
     * @param context
     * Instance of Activity or Application used to locate the ContentResolver.
     */
    public ContactManager(final String contentName, final FileManager fm, final boolean persistent, final Context context) {
        // Compiled is fixed to false; only persistence is configurable through this overload.
        this(contentName, fm, false, persistent, context);
    }

    /**
     * Creates a ContactManager.
     *
     * @param contentName
     * The name this ContentManager is associated with, must not <tt>null</tt>,
     * may be empty.  Must be unique with respect to the GrammarManager the 
     * ContentManager is being added to.
     * @param fm
     * The FileManager to provide grammar resource file storage.  If 
     * <tt>null</tt>, the GrammarManager may not be able to compile the
     * ContentList into Recognizer grammars unless there is no space 
     * constraint on serialized grammars and 
     * GrammarManager.CompileRequest.cacheAOT_Grammars is <tt>false</tt>.
     * @param compiled
     * If <tt>true</tt> the persistant identifier from this instance will
     * be used by the recognizer.  This should only be <tt>true</tt> after 
     * it has been confirmed that the list is a persistent UidList as the 
     * purpose of specifying <tt>true</tt> is to ensure that the recognizer
     * uses a cached grammar that will reflect the content without needing to
     * be rebuilt.  If the list is dynamic or otherwised changing, it cannot
     * be used for compiled grammars.
     * @param persistent
     * If <tt>true</tt> the ContentManager will be serialized such that the
     * index is can be reused across logical sessions in order to reduce 
     * compile times.
     * @param context
     * Instance of Activity or Application used to locate the ContentResolver.
     */
    public ContactManager(final String contentName, final FileManager fm, 
            final boolean compiled, final boolean persistent,  final Context context) {
        // The base class receives the fixed Data table uri, which the iterator reads back as _uri
        // together with its own selection.
        super(contentName, fm, contactUri, compiled, persistent, context);
    }
}
