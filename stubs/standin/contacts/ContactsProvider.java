/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks: the phone book as an in-memory SQLite database. It answers the queries the app makes: the
 * contact list (contacts: _id, display_name), the phone rows of a contact (data/phones: contact_id,
 * display_name, data1 = number, data2 = type, with the caller's selection) and the number lookup
 * (phone_lookup/NUMBER, matched on the last 7 digits as the real provider's min_match does). The
 * phone book fills from inserts into data/phones (display_name, data1, data2), as the phone's
 * contacts app adds a contact's number; a contact is one display name.
 */
package standin.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

public class ContactsProvider extends ContentProvider {

    private static final String PHONES = "(SELECT data._id AS _id, contact_id, display_name, mimetype, data1, data2, min_match"
            + " FROM data JOIN contacts ON contacts._id = contact_id)";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT,"
                + " min_match TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (kind.equals("contacts")) {
            return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (kind.equals("data") || kind.equals("phones")) {
            return db.query(PHONES, projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (kind.equals("phone_lookup")) {
            String where = "min_match = ?" + (selection == null ? "" : " AND (" + selection + ")");
            String[] args = new String[(selectionArgs == null ? 0 : selectionArgs.length) + 1];
            args[0] = minMatch(uri.getLastPathSegment());
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            return db.query(PHONES, projection, where, args, null, null, sortOrder);
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString("display_name");
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        db.insertWithOnConflict("contacts", null, contact, SQLiteDatabase.CONFLICT_IGNORE);
        Cursor found = db.query("contacts", new String[] {"_id"}, "display_name = ?", new String[] {name}, null, null, null);
        found.moveToFirst();
        ContentValues phone = new ContentValues();
        phone.put("contact_id", found.getLong(0));
        found.close();
        phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put("data1", values.getAsString("data1"));
        phone.put("data2", values.containsKey("data2") ? values.getAsString("data2") : "2");
        phone.put("min_match", minMatch(values.getAsString("data1")));
        long id = db.insert("data", null, phone);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, id);
    }

    /** The last 7 digits of a number, the part the lookup compares. */
    private static String minMatch(String number) {
        String digits = PhoneNumberUtils.normalizeNumber(number == null ? "" : number);
        return digits.substring(Math.max(0, digits.length() - 7));
    }

    /**
     * This always returns 0 and changes nothing, unlike the phone's contacts provider, which
     * updates the matching rows and returns their count.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * This always returns 0 and removes nothing, unlike the phone's contacts provider, which
     * deletes the matching rows.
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
