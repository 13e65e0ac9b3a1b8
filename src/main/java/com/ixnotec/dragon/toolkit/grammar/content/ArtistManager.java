package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * A ContentManager that is an iterable list of artists contained in the
 * MediaStore database.  Note that this enumerates items stored on the
 * external storage.
 * 
 * This does not include <tt>Audio.Artists.INTERNAL_CONTENT_URI</tt>.
 */
public class ArtistManager extends UriContentManager {

    /**
     * Only the external-storage artists table is queried; artists found only on internal storage
     * are not listed.
     */
    private static final Uri artistUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;

    /**
     * Column lookups in init use index 0 of this array, so the artist name must stay first.
     */
    static final String[] projection = {MediaStore.Audio.Artists.ARTIST};

    @Override
    protected ContentManager.PlatformFullIterator getPlatformFullIterator() {
        // Unlike the contact list, no selection is passed, so every row of the artists table is
        // visited.
        return new UriContentManager.UriPlatformFullIterator(this._context, this._uri, projection) {
            
            private int artistColumn; 
            @Override
            protected final void init(final Cursor c) {
                // Resolved once when the cursor opens; a missing column gives -1 and later reads
                // fail.
                this.artistColumn = c.getColumnIndex(projection[0]);
            }
            
            @Override
            protected final WordAction getNext(final Cursor cursor) {
                // Blank rows are skipped inside the loop so that each call returns the next real
                // artist or the end marker.
                while (cursor.moveToNext()) {
                    String artist = cursor.getString(this.artistColumn);
                    // An empty artist name is treated the same as null so that one test rejects
                    // both.
                    if (artist != null && artist.length() == 0) {
                        artist = null;
                    }
                    if (artist != null) {
                        // The artist name is the whole word; the second field is left null.
                        return new WordAction(new Word(artist, null), true);
                    }
                }
                // Null signals the cursor is exhausted.
                return null;
            }
        };
    }

    /** 
     * Creates an ArtistManager.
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
    public ArtistManager(final String contentName, final FileManager fm, final Context context) {
        // Defaults to a list that is neither compiled nor persistent.
        this(contentName, fm, false, false, context);
    }

    /** 
     * Creates an ArtistManager.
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
    public ArtistManager(final String contentName, final FileManager fm, final boolean persistent, final Context context) {
        // Compiled is fixed to false; only persistence is configurable through this overload.
        this(contentName, fm, false, persistent, context);
    }

    /** 
     * Creates an ArtistManager.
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
    public ArtistManager(final String contentName, final FileManager fm, 
            final boolean compiled, final boolean persistent, final Context context) {
        // The base class receives the fixed external artists uri, which the iterator later reads
        // back as _uri.
        super(contentName, fm, artistUri, compiled, persistent, context);
    }        

}
