package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * A ContentManager that is an iterable list of albums contained in the
 * MediaStore database.  Note that this enumerates items stored on the
 * external storage.
 *
 * This does not include <tt>Audio.Albums.INTERNAL_CONTENT_URI</tt>.
 */
public class AlbumManager extends UriContentManager {

    /**
     * Only the external-storage albums table is queried, so albums that live solely on internal
     * storage never reach the grammar.
     */
    private static final Uri albumUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;

    /**
     * The iterator reads column indices by position in this array, so init and getNext depend on
     * the album name staying at index 0.
     */
    static final String[] projection = {MediaStore.Audio.Albums.ALBUM};

    @Override
    protected ContentManager.PlatformFullIterator getPlatformFullIterator() {
        // The iterator is built from the instance's own uri, which the constructors always set to
        // the external albums uri.
        return new UriContentManager.UriPlatformFullIterator(this._context, this._uri, projection){
            private int albumColumn;
            @Override
            protected final void init(final Cursor c) {
                // The index is looked up once per cursor rather than per row; if the column is
                // missing, getColumnIndex returns -1 and every read in getNext will fail.
                this.albumColumn = c.getColumnIndex(projection[0]);
            }

            @Override
            protected final WordAction getNext(final Cursor cursor) {
                // Rows are consumed until one yields a usable name, so a run of blank albums costs
                // one call instead of returning empty words.
                while (cursor.moveToNext()) {
                    String album = cursor.getString(this.albumColumn);
                    // An empty album name is folded into null so that both cases are skipped by
                    // the same check below.
                    if (album != null && album.length() == 0) {
                        album = null;
                    }
                    if (album != null) {
                        // Each album becomes a word with a null second field, and the true flag is
                        // passed for every entry this iterator produces.
                        return new WordAction(new Word(album, null), true);
                    }
                }
                // Null marks the end of the cursor; callers must not treat it as a skipped row.
                return null;
            }
        };
    }

    /**
     * Creates an AlbumManager.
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
    public AlbumManager(final String contentName, final FileManager fm, final Context context) {
        // Defaults to a list that is neither compiled nor persistent.
        this(contentName, fm, false, false, context);
    }

    /**
     * Creates an AlbumManager.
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
    public AlbumManager(final String contentName, final FileManager fm, final boolean persistent, final Context context) {
        // Compiled is always false here, so only the persistence choice is left to the caller.
        this(contentName, fm, false, persistent, context);
    }

    /**
     * Creates an AlbumManager.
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
    public AlbumManager(final String contentName, final FileManager fm,
            final boolean compiled, final boolean persistent, final Context context) {
        super(contentName, fm, albumUri, compiled, persistent, context);
    }
}
