package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * An abstract implementation of {@link ContentManager} to simplify interaction with 
 * the Android Content Provider framework via a URI.
 */
public abstract class UriContentManager extends ContentManager {

    private ContentObserver contentObserver;

    /**
     * This holds the URI rendering of the content that this manager
     * maintains.
     */
    protected final Uri _uri;

    /**
     * initialize runs last, after _uri is set, because loading the content may query this URI.
     */
    protected UriContentManager(final String token, final FileManager cacheFileManager, final Uri _uri,
            final boolean asyncInitialization, final boolean neverCache, final Context context) {
        super(token, cacheFileManager, neverCache, context);
        this._uri = _uri;
        this.initialize(asyncInitialization);
    }

    @Override
    protected void watchForContentUpdates(final Context context) {
        // The Handler binds to the constructing thread's Looper, so this must be called on a
        // thread that has one.
        this.contentObserver = new ContentObserver(new Handler()) {
            @Override
            public final boolean deliverSelfNotifications() {
                return false;
            }

            @Override
            public final void onChange(final boolean selfChange) {
                // Only changes made by other parties trigger a reload.
                if (!selfChange) {
                    UriContentManager.this.onContentUpdate();
                }
            }
        };
        final ContentResolver contentResolver = context.getContentResolver();
        // Passing true also reports changes to URIs below _uri.
        contentResolver.registerContentObserver(this._uri, true, this.contentObserver);
    }

    @Override
    protected void stopWatchingForContentUpdates(final Context context) {
        // Repeated calls are allowed; the observer is cleared so it is unregistered only once.
        if (this.contentObserver != null) {
            final ContentResolver contentResolver = context.getContentResolver();
            contentResolver.unregisterContentObserver(this.contentObserver);
            this.contentObserver = null;
        }
    }

    /**
     * Implementation of {@link PlatformFullIterator} that encapsulates the details
     * of reading and translating a sequence of words from a cursor on a content
     * provider. Subclasses must implement {@link #init} and {@link #getNext} to perform
     * the actual translation from database row to the words to be added to the list.
     */
    protected abstract static class UriPlatformFullIterator implements PlatformFullIterator {

        /** The word for the next index that has been retrieved is stored in pendingAction */
        private WordAction pendingAction = null;
        /**
         * Null when the query failed or returned no rows; it is also set to null once the rows are
         * exhausted.
         */
        private Cursor cursor;
        /**
         * Fixed when the iterator is built: it is the row count, not the number of words produced.
         */
        private final int size;

        /**
         * Constructs an iterator on the words to be loaded from a content 
         * provider. The iterator prepares a cursor and prepares the method
         * invocation {@link #init} to perform necessary initialization. 
         * Additionally, {@link #getNext} is invoked repeatedly to retrieve 
         * each word in the list of words.
         * 
         * @param context Holds the Android context; Must be non-null
         * @param uri URI of the content to load; Must be non-null
         * @param projection List of columns to retrieve; Must be non-null
         */
        protected UriPlatformFullIterator(final Context context, final Uri uri, final String[] projection) {
            // Retrieve a cursor with the matching set of objects. 
            // We need to prevent this code from failing as a result of any runtime
            // exception.
            try {
                final ContentResolver contentResolver = context.getContentResolver();
                this.cursor = contentResolver.query(uri, projection, null, null, null);
            } catch (Exception ex) {
                // A failed query leaves the cursor null, which gives an empty iterator of size 0.
                Logger.error(this, "Error getting cursor for URI " + uri.toString());
            }
            size = initializeCursor();
        }

        /**
         * Constructs an iterator on the words to be loaded from a content 
         * provider. The iterator prepares a cursor and prepares the method
         * invocation {@link #init} to perform necessary initialization. 
         * Additionally, {@link #getNext} is invoked repeatedly to retrieve 
         * each word in the list of words.
         * 
         * @param context Holds the Android context; Must be non-null
         * @param uri URI of the content to load; Must be non-null
         * @param projection List of columns to retrieve; Must be non-null
         * @param selection The WHERE criteria for selecting data, as described in
         * {@link ContentResolver#query ContentResolver.query}
         * @param selectionArgs an array of strings to be substituted with "?" in the selection string,
         * as described in {@link ContentResolver#query ContentResolver.query}.
         * @param sortOrder The optional sort order, as described in {@link ContentResolver#query ContentResolver.query}.
         */
        protected UriPlatformFullIterator(final Context context, final Uri uri, final String[] projection,
                final String selection, final String[] selectionArgs, final String sortOrder) {
            // Retrieve a cursor with the matching set of objects. 
            // We need to prevent this code from failing as a result of any runtime
            // exception.
            try {
                final ContentResolver contentResolver = context.getContentResolver();
                this.cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            } catch (Exception ex) {
                Logger.error(this, "Error getting cursor for URI " + uri.toString());
            }
            size = initializeCursor();
        }

        /**
         * Constructs an iterator on the words to be loaded from a cursor obtained
         * at the time of construction. The iterator prepares a cursor and prepares 
         * the method invocation {@link #init} to perform necessary initialization.
         * Additionally, {@link #getNext} is invoked repeatedly to retrieve 
         * each word in the list of words.
         */
        protected UriPlatformFullIterator(final Cursor cursor) {
            this.cursor = cursor;
            size = initializeCursor();
        }

        /**
         * init sees the cursor before it is positioned on any row. moveToFirst followed by
         * moveToPrevious leaves the cursor just before the first row, so the first moveToNext in
         * getNext reads row 0. An empty cursor is closed at once.
         */
        private int initializeCursor() {
            int count = 0;
            if (cursor != null) {
                init(cursor);
                count = cursor.getCount();
                if (cursor.moveToFirst()) {
                    cursor.moveToPrevious();
                } else {
                    cursor.close();
                    cursor = null;
                }
            }
            return count;
        }

        /**
         * Retrieve any initialization information from this cursor. Note
         * that the cursor has not yet been advanced to the first row of
         * information.
         * 
         * @param cursor Holds the cursor containing information to be read
         */
        protected abstract void init(Cursor cursor);

        /**
         * Retrieves the next word from the cursor and returns the information
         * encapsulated within a WordAction object. A null is returned when
         * getNext should not be called again (i.e., when the cursor is exhausted.)
         * 
         * @param cursor Contains the information corresponding to a single word
         */
        protected abstract WordAction getNext(Cursor cursor);

        /**
         * Reads one word ahead and holds it in pendingAction, so repeated hasNext calls do not
         * skip words. The cursor is closed as soon as getNext returns null.
         */
        @Override
        public final boolean hasNext() {
            boolean hasNext;
            if (pendingAction != null) {
                hasNext = true;
            } else {
                pendingAction = (cursor == null) ? null : this.getNext(cursor);
                if (pendingAction == null && cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                hasNext = pendingAction != null;
            }
            return hasNext;
        }

        /**
         * Returns the word read ahead by hasNext if there is one; otherwise reads directly from
         * the cursor.
         */
        @Override
        public final WordAction next() {
            WordAction result;
            if (this.pendingAction != null) {
                result = this.pendingAction;
                this.pendingAction = null;
            } else {
                result = (cursor == null) ? null : this.getNext(cursor);
                if (result == null && cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            return result;
        }

        /**
         * Removal is ignored.
         */
        @Override
        public final void remove() {
        }

        /**
         * May differ from the number of words returned, because getNext skips rows.
         */
        @Override
        public final int getSize() {
            return this.size;
        }
    }
}
