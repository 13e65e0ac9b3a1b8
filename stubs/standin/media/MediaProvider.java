/*
 * Stand-in for the phone's media store (authority media), which Robolectric lacks: the audio files that
 * the media scanner found, as an in-memory SQLite database. It answers the queries the app's local music
 * library makes: the audio files (external/audio/media: _data, title, artist, album, _size, duration,
 * is_music, title_key, with the caller's selection and order) and the albums (external/audio/albums:
 * album, album_art, none known). It fills from inserts into external/audio/media, as the scanner adds a
 * file it found.
 */
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Locale;

public class MediaProvider extends ContentProvider {

    private static final String ALBUMS = "(SELECT MIN(_id) AS _id, album, artist, NULL AS album_art FROM audio GROUP BY album)";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, title_key TEXT, artist TEXT,"
                + " album TEXT, _size INTEGER, duration INTEGER, is_music INTEGER, mime_type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.getLastPathSegment();
        if (table.equals("media")) {
            return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (table.equals("albums")) {
            return db.query(ALBUMS, projection, selection, selectionArgs, null, null, sortOrder);
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("title_key", values.getAsString("title").toLowerCase(Locale.ROOT));
        long id = db.insert("audio", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * This always returns 0 and changes nothing, while the real media store updates the matching
     * rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Likewise this deletes nothing and returns 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
