/*
 * Supplies song titles for the grammar from the audio media provider at _uri. The iterator queries
 * every row with no selection and resolves column indices in init. getNext then returns one
 * WordAction per row that is flagged as music and has a non-empty title, keyed by the row's _ID,
 * with title, album and artist in a dictionary.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.data.Data.Dictionary;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * Content manager that utilizes structured name information for building the necessary
 * music grammar.
 */
public class StructuredSongManager extends SongManager {

    /** Columns of information from the music provider database that are needed to reconstruct structured  names */
    static final String[] columnNames = new String[] { 
        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_MUSIC, 
        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM };

    public StructuredSongManager(String token, FileManager fileManager, Context context) {
        this(token, fileManager, false, false, context);
    }

    public StructuredSongManager(String token, FileManager fileManager, boolean volatileData, Context context) {
        // volatileData becomes the neverCache argument of the full constructor.
        this(token, fileManager, false, volatileData, context);
    }

    public StructuredSongManager(String token, FileManager cacheFileManager, boolean asyncInitialization,
            boolean neverCache, Context context) {
        super(token, cacheFileManager, asyncInitialization, neverCache, context);
    }

    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        // With no selection, filtering of non-music and untitled rows happens in getNext instead
        // of in the query.
        return new UriPlatformFullIterator(_context, _uri, columnNames) {
            private int idIndex;
            private int titleIndex;
            private int isMusicIndex;
            private int artistIndex;
            private int albumIndex;

            @Override
            protected void init(final Cursor cursor) {
                // Lookups follow the order of columnNames, so both must change together.
                idIndex = cursor.getColumnIndex(columnNames[0]);
                titleIndex = cursor.getColumnIndex(columnNames[1]);
                isMusicIndex = cursor.getColumnIndex(columnNames[2]);
                artistIndex = cursor.getColumnIndex(columnNames[3]);
                albumIndex = cursor.getColumnIndex(columnNames[4]);
            }

            @Override
            protected WordAction getNext(final Cursor cursor) {
                WordAction word = null;

                // The break after building a word leaves the cursor on that row, so the next call
                // resumes with the following one.
                while (cursor.moveToNext()) {
                    final int id = cursor.getInt(idIndex);
                    String title = cursor.getString(titleIndex);
                    final int isMusic = cursor.getInt(isMusicIndex);
                    final String artist = cursor.getString(artistIndex);
                    final String album = cursor.getString(albumIndex);
                    // An empty title is turned into null so the single check below rejects both
                    // missing and empty titles.
                    if (title != null && title.length() == 0) {
                        title = null;
                    }

                    // Example: a row with title Intro and IS_MUSIC 0 is skipped, as is any music
                    // row whose title is empty.
                    if (title != null && isMusic != 0) {
                        final Dictionary data = new Dictionary();
                        data.put("s", title);
                        // Album and artist are optional and are added only when non-empty.
                        if (album != null && album.length() > 0) {
                            data.put("al", album);
                        }
                        if (artist != null && artist.length() > 0) {
                            data.put("ar", artist);
                        }
                        word = new WordAction(new Word(id, data), (byte) 1);
                        break;
                    }
                }

                // Null means the cursor ran out without a qualifying row, which ends iteration in
                // the base iterator.
                return word;
            }
        };
    }
}
