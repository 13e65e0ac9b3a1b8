/*
 * Turns a set of device strings from a subclass into grammar words and watches a content URI for
 * changes. getPlatformFullIterator asks the subclass for a fresh string set, keeps it in
 * mOriginalList, turns each string into a RecogObjEntity with a trimmed spoken form, drops strings
 * with too many digits, and iterates the result as WordAction items. The observer registered by
 * watchForContentUpdates reloads the set on each external change and calls onContentUpdate only
 * when it differs from the last snapshot. Before the first iterator call the snapshot is empty, so
 * any non-empty data counts as a change.
 */
package com.ixnotec.dragon.toolkit.grammar.content.ext;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.HashSet;
import java.util.Iterator;

public abstract class ContentManagerBase extends ContentManager {
    public static final int MAX_NUMBER_COUNT = 5;
    protected ContentObserver mObserver;
    protected Iterator<RecogObjEntity> mIterator;
    protected HashSet<String> mOriginalList = new HashSet<String>();
    protected HashSet<RecogObjEntity> mRecogObjList = new HashSet<RecogObjEntity>();
    protected boolean mIsVerboseLoggingEnabled = true;

    public ContentManagerBase(String listName, FileManager fileManager, boolean watchForUpdates, Context context) {
        super(listName, fileManager, watchForUpdates, context);
    }

    @Override
    protected void watchForContentUpdates(Context _context) {
        // The Handler is created on the calling thread, and onChange is delivered on that thread's
        // looper.
        mObserver = new ContentObserver(new Handler()) {

            @Override
            public boolean deliverSelfNotifications() {
                return false;
            }

            @Override
            public void onChange(boolean selfChange) {
                if (!selfChange) {
                    HashSet<String> currentList = getOriginalList();
                    // Mutual containsAll checks for set equality: {A,B} against {B,A} is equal and
                    // causes no update, while {A,B} against {A} triggers one.
                    if (currentList.containsAll(mOriginalList) && mOriginalList.containsAll(currentList)) {
                        Logger.debug(ContentManagerBase.this, "Data changes, but the lists are all same, no need to send update request");
                    } else {
                        Logger.debug(this, "Data changes, need to send update request");
                        onContentUpdate();
                    }
                }
            }

        };

        // Passing true also delivers changes made to URIs below getUri().
        _context.getContentResolver().registerContentObserver(getUri(), true, mObserver);
    }

    @Override
    protected void stopWatchingForContentUpdates(Context _context) {
        if (mObserver != null) {
            _context.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        // Iterators returned earlier read these same fields, so calling this method again moves
        // them onto the new snapshot as well.
        mRecogObjList.clear();
        mOriginalList.clear();
        mOriginalList = getOriginalList();
        mRecogObjList = getRecogObjList(mOriginalList);
        mIterator = mRecogObjList.iterator();

        return new PlatformFullIterator() {
            @Override
            public final boolean hasNext() {
                if (mIterator != null && mIterator.hasNext()) {
                    return true;
                }
                return false;
            }

            @Override
            public final WordAction next() {
                if (mIterator != null) {
                    // Calling this after hasNext() returns false throws NoSuchElementException
                    // from the underlying set iterator.
                    RecogObjEntity entity = mIterator.next();
                    if (!TextUtils.isEmpty(entity.mSurfaceForm) && !TextUtils.isEmpty(entity.mSpokenForm)) {
                        if (mIsVerboseLoggingEnabled) {
                            Logger.debug(ContentManagerBase.this, "Add word:(" + entity.mSurfaceForm + "," + entity.mSpokenForm + ") to grammar");
                        }
                        // The word id is the entity hash, which is derived from the surface and
                        // spoken forms, so the same text always gets the same id.
                        Word word = new Word(entity.hashCode(), entity.mSurfaceForm, entity.mSpokenForm);
                        return new WordAction(word, true);
                    }
                }
                // Returns null, not a word, when either form is empty or no snapshot has been
                // taken.
                return null;
            }

            @Override
            public void remove() {
                // not support remove action
            }

            @Override
            public int getSize() {
                return mRecogObjList.size();
            }

        };
    }

    protected HashSet<RecogObjEntity> getRecogObjList(HashSet<String> originalList) {
        HashSet<RecogObjEntity> recogObjList = new HashSet<RecogObjEntity>();
        for (String surfaceForm : originalList) {
            // The surface form keeps its original spacing, while the spoken form is trimmed; for
            // example, " Bob " becomes surface " Bob " and spoken "Bob".
            String spokenForm = surfaceForm.trim();
            if (isMatchMaxNumberLimit(spokenForm)) {
                RecogObjEntity info = new RecogObjEntity(surfaceForm, spokenForm);
                recogObjList.add(info);
            }
        }
        return recogObjList;
    }

    protected abstract HashSet<String> getOriginalList();

    protected abstract Uri getUri();

    protected String removeInvalidCharacter(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }

        // Removes code points U+10000 to U+10FFFF, such as emoji, and any unpaired surrogate
        // units; "Ann😀" becomes "Ann".
        return str.replaceAll("[\\x{10000}-\\x{10FFFF}\\ud800-\\udfff]", "");
    }

    protected boolean isMatchMaxNumberLimit(String spokenForm) {
        // Counts digits only: "Room 12345" has 5 and passes, while "555-1234-56" has 9 and is
        // rejected.
        return spokenForm.replaceAll("[^0-9]", "").length() <= MAX_NUMBER_COUNT;
    }
    
    public void enableVerboseLogging(boolean enable) {
        mIsVerboseLoggingEnabled = enable;
    }
    
    public boolean isVerboseLoggingEnabled() {
        return mIsVerboseLoggingEnabled;
    }
}
