package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A content manager builds a vocabulary based upon contact names that have
 * linguistic variations along with those names for improved recognition results.
 * The class VariantContactManager.NameVariants describes the ways in which names
 * are varied and how the variants are identified.
 */
public class VariantContactManager extends ContentManager {
    /** Specifies the way in which a name is varied (based upon context) */
    public static final class NameVariants {
        /** Indicates that the recognized name is the given (first) name */
        public static final int GIVEN_NAME = 0x80000000;
        /** Indicates that the recognized name includes the family (last name) */
        public static final int FAMILY_NAME = 0xC0000000;
        /** Indicates that the recognized name is the display name */
        public static final int DISPLAY_NAME = 0x40000000;
    }

    private ContentObserver contentObserver;
    protected final Uri _uri;
    private final Context context;

    // State used for reading names from the cursor
    Cursor cursor;
    // Holds the action that was read ahead by hasNext() and not yet returned by next().
    WordAction pendingAction;

    /** Utility for computing the name variation from a name identifier */
    public static int getNameVariantFromId(final int id) {
        // The mask is 0xC0000000, which keeps only the variant bits. For example, 0x80000125 gives
        // 0x80000000, which is GIVEN_NAME.
        return id & -1073741824;
    }

    public VariantContactManager(String token, FileManager fileManager, Context context) {
        this(token, fileManager, false, false, context);
    }

    public VariantContactManager(String token, FileManager fileManager, boolean volatileResult, Context context) {
        this(token, fileManager, false, volatileResult, context);
    }

    public VariantContactManager(final String token, final FileManager cacheFileManager,
            final boolean asyncInitialization, final boolean neverResult, final Context context) {
        super(token, cacheFileManager, neverResult, context);
        // The application context is kept so later queries do not depend on the caller's context.
        this.context = context.getApplicationContext();
        _uri = ContactsContract.Data.CONTENT_URI;
        this.initialize(asyncInitialization);
    }

    @Override
    protected void watchForContentUpdates(final Context context) {
        // The Handler binds to the calling thread's Looper.
        this.contentObserver = new ContentObserver(new Handler()) {
            @Override
            public final boolean deliverSelfNotifications() {
                return false;
            }

            @Override
            public final void onChange(final boolean selfChange) {
                // Only changes made by other parties trigger a reload.
                if (!selfChange) {
                    VariantContactManager.this.onContentUpdate();
                }
            }
        };
        final ContentResolver contentResolver = context.getContentResolver();
        // Passing true also reports changes to URIs below the data URI.
        contentResolver.registerContentObserver(this._uri, true, this.contentObserver);
    }

    @Override
    protected void stopWatchingForContentUpdates(final Context context) {
        if (this.contentObserver != null) {
            final ContentResolver contentResolver = context.getContentResolver();
            contentResolver.unregisterContentObserver(this.contentObserver);
            this.contentObserver = null;
        }
    }

    /**
     * The cursor and the read-ahead word are stored on the manager, not on the iterator, so
     * building a new iterator resets them and ends any earlier one. seenHashes lives for one
     * iterator and removes repeated names across all contacts.
     */
    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        final ArrayList<NameKey> entries = new ArrayList<NameKey>(3);
        final HashSet<Integer> seenHashes = new HashSet<Integer>();

        this.cursor = null;
        this.pendingAction = null;

        // Retrieve a cursor with the matching set of objects. 
        // We need to prevent this code from failing as a result of any runtime
        // exception.
        try {
            final ContentResolver contentResolver = this.context.getContentResolver();
            final String[] projection =
                    { ContactsContract.Data.IN_VISIBLE_GROUP, ContactsContract.Data.LOOKUP_KEY,
                            ContactsContract.Data.DISPLAY_NAME, StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME,
                            StructuredName.PHONETIC_GIVEN_NAME, StructuredName.PHONETIC_MIDDLE_NAME,
                            StructuredName.PHONETIC_FAMILY_NAME };
            this.cursor =
                    contentResolver.query(this._uri, projection,
                            "mimetype='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'",
                            null, null);
        } catch (Exception ex) {
            Logger.error(this, "Error getting cursor for URI " + this._uri.toString());
        }

        return new PlatformFullIterator() {
            @Override
            public final boolean hasNext() {
                boolean hasNext;
                if (VariantContactManager.this.pendingAction != null) {
                    hasNext = true;
                } else {
                    VariantContactManager.this.pendingAction =
                            (VariantContactManager.this.cursor == null) ? null :
                                    this.readAction(VariantContactManager.this.cursor);
                    if (VariantContactManager.this.pendingAction == null && VariantContactManager.this.cursor != null) {
                        VariantContactManager.this.cursor.close();
                        VariantContactManager.this.cursor = null;
                    }
                    hasNext = VariantContactManager.this.pendingAction != null;
                }
                return hasNext;
            }

            @Override
            public final int getSize() {
                // The size is not known in this manager       
                return -1;
            }

            @Override
            public final WordAction next() {
                WordAction result = null;
                if (VariantContactManager.this.pendingAction != null) {
                    result = VariantContactManager.this.pendingAction;
                    VariantContactManager.this.pendingAction = null;
                } else {
                    if (VariantContactManager.this.cursor != null) {
                        result = this.readAction(VariantContactManager.this.cursor);
                    }
                    if (VariantContactManager.this.pendingAction == null && VariantContactManager.this.cursor != null) {
                        VariantContactManager.this.cursor.close();
                        VariantContactManager.this.cursor = null;
                    }
                }
                return result;
            }

            @Override
            public final void remove() {
            }

            // Each contact row can produce up to three words: display, given and family name. They
            // are queued in entries and handed out one per call before the cursor advances again.
            private WordAction readAction(final Cursor cursor) {
                WordAction action = null;
                NameKey key = pollEntry();
                if (key != null) {
                    action = new WordAction(new Word(key.computeKey(), key.text, key.alternate), true);
                } else {
                    int n;
                    // Multiple results can be returned at a given point in time
                    // so each result must be checked to see if it should be included
                    // in the output list of names.
                    try {
                        while (cursor.moveToNext()) {
                            // Column indexes are looked up on every row here, unlike the managers
                            // that cache them in init.
                            n = cursor.getInt(VariantContactManager.this.cursor.getColumnIndex("in_visible_group"));
                            if (n != 0
                                    && cursor.getString(VariantContactManager.this.cursor
                                            .getColumnIndex(ContactsContract.Data.LOOKUP_KEY)) != null) {
                                final String displayName =
                                        cursor.getString(VariantContactManager.this.cursor
                                                .getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                                final String firstName =
                                        cursor.getString(VariantContactManager.this.cursor
                                                .getColumnIndex(StructuredName.GIVEN_NAME));
                                final String lastName =
                                        cursor.getString(VariantContactManager.this.cursor
                                                .getColumnIndex(StructuredName.FAMILY_NAME));
                                String firstPronunciation =
                                        cursor.getString(VariantContactManager.this.cursor
                                                .getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
                                final String middlePronunciation =
                                        cursor.getString(VariantContactManager.this.cursor
                                                .getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME));
                                String lastPronunciation =
                                        cursor.getString(VariantContactManager.this.cursor
                                                .getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));

                                // Now combine the last, middle, and first pronunciations together.
                                String fullPronunciation =
                                        ((lastPronunciation == null || lastPronunciation.length() == 0) ? ""
                                                : lastPronunciation)
                                                + ((middlePronunciation == null || middlePronunciation.length() == 0) ? ""
                                                        : middlePronunciation)
                                                + ((firstPronunciation == null || firstPronunciation.length() == 0) ? ""
                                                        : firstPronunciation);
                                if (fullPronunciation.length() == 0) {
                                    fullPronunciation = null;
                                }

                                // entries is empty at this point, because rows are read only after
                                // the queue has been drained.
                                entries.clear();

                                // Add each variant if it has text and it has not yet been added
                                if (displayName != null && displayName.length() > 0
                                        && !seenHashes.contains(displayName.hashCode())) {
                                    seenHashes.add(displayName.hashCode());
                                    fullPronunciation =
                                            (fullPronunciation == null || fullPronunciation.length() <= 0) ? null
                                                    : fullPronunciation;
                                    // The display name carries the full pronunciation, and its
                                    // flag is DISPLAY_NAME.
                                    entries.add(new NameKey(displayName, fullPronunciation, 1073741824));
                                }
                                if (firstName != null && firstName.length() > 0
                                        && !seenHashes.contains(firstName.hashCode())) {
                                    seenHashes.add(firstName.hashCode());
                                    firstPronunciation =
                                            (firstPronunciation == null || firstPronunciation.length() <= 0) ? null
                                                    : firstPronunciation;
                                    // The flag is GIVEN_NAME.
                                    entries.add(new NameKey(firstName, firstPronunciation, -2147483648));
                                }
                                if (lastName != null && lastName.length() > 0
                                        && !seenHashes.contains(lastName.hashCode())) {
                                    seenHashes.add(lastName.hashCode());
                                    lastPronunciation =
                                            (lastPronunciation == null || lastPronunciation.length() <= 0) ? null
                                                    : lastPronunciation;
                                    // The flag is FAMILY_NAME.
                                    entries.add(new NameKey(lastName, lastPronunciation, -1073741824));
                                }
                                // Return if there is an entry
                                key = pollEntry();
                                if (key != null) {
                                    action = new WordAction(new Word(key.computeKey(), key.text, key.alternate), true);
                                    break;
                                }
                            }
                        }
                    } catch (RuntimeException e) {
                    }
                }
                return action;
            }

            private NameKey pollEntry() {
                // Removes from the front so variants come out in the order they were added.
                return (entries.isEmpty()) ? null : entries.remove(0);
            }
        };
    }

    /**
     * Metadata holder class for names on a contact entry. This class has an ID that is
     * generated through the name and the alternate name.
     */
    final class NameKey {
        final String text;
        final String alternate;
        final int flags;

        NameKey(final String text, final String alternate, final int flags) {
            this.text = text;
            this.alternate = alternate;
            this.flags = flags;
        }

        /**
         * Computes a key from this entry. Note that this key will leave the most significant
         * two bits zero which are used to decode the nature of the entry.
         * 
         * @return Key for the name text and alternate name text
         */
        final int computeKey() {
            // The sum is a short, so it wraps at 16 bits. Each character is weighted by its
            // position counted from 1.
            short hash = 0;
            if (this.alternate != null) {
                for (int i = 0; i < this.alternate.length(); i++) {
                    hash += (short) (this.alternate.charAt(i) * (i + 1));
                }
            }

            if (this.text != null) {
                for (int i = 0; i < this.text.length(); i++) {
                    hash += (short) (this.text.charAt(i) * (i + 1));
                }
            }

            // Masking to 16 bits keeps bits 16 to 31 clear before the variant flags are added. For
            // example, text "ab" with no alternate gives 97*1 + 98*2 = 293, which is 0x125; with
            // GIVEN_NAME the key is 0x80000125. Different names can share a key.
            return (hash & 0xFFFF) | this.flags;
        }
    }
}
