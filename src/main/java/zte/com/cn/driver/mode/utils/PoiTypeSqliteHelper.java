/*
 * Provides lookups of POI types from a SQLite file bundled under assets/db. The first getInstance
 * call copies the first file listed in assets/db into a fixed directory, once, and opens it
 * readable into the static database field. queryPoiInfo then looks up a key in poi_type_table and
 * returns its tag as a PoiInfo, so getInstance must run before any query.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PoiTypeSqliteHelper extends SQLiteOpenHelper {
    /**
     * Set in getInstance from the first entry of assets/db, and used both as the asset to copy and
     * as the file name under dbDirPath.
     */
    private static String dbFileName;
    private static volatile PoiTypeSqliteHelper instance = null;
    private final Context appContext;
    /**
     * Target directory: "/data" followed by the platform data directory path and a fixed package
     * folder.
     */
    private static final String dbDirPath =
            "/data" + Environment.getDataDirectory().getAbsolutePath()
                    + "/talletia.com.cn.driverMode/";
    /**
     * Stays null when the copy fails, which makes queryPoiInfo return null.
     */
    private static SQLiteDatabase database = null;

    /**
     * The schema and data come from the copied asset file, so nothing is created or migrated here;
     * the version passed is always 1.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        DMLog.logDebug("PoiTypeSqliteHelper -- onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DMLog.logDebug("PoiTypeSqliteHelper -- onUpgrade");
    }

    public static PoiTypeSqliteHelper getInstance(Context context) {
        DMLog.logDebug("PoiTypeSqliteHelper--getSQLiteHelper!!");

        try {
            // The asset name, helper and database are set together under the class lock. If
            // opening throws SQLiteException after instance is assigned, instance stays set with
            // database null, and later calls skip creation.
            synchronized (PoiTypeSqliteHelper.class) {
                if (instance == null) {
                    DMLog.logDebug("create instance");
                    dbFileName = getDbNameInAssets(context);
                    instance = new PoiTypeSqliteHelper(context, dbDirPath + dbFileName, null, 1);
                    database = instance.openDatabase(dbDirPath + dbFileName);
                }
            }

        } catch (SQLiteException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }

        return instance;
    }

    protected PoiTypeSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                  int version) {
        super(context, name, factory, version);
        this.appContext = context.getApplicationContext();
    }

    private SQLiteDatabase openDatabase(String dbfile) {
        // Copying first means getReadableDatabase opens the copied file; if the copy fails, no
        // database is opened and null is returned.
        boolean bRetVal = copyDbFromAssets(dbfile);
        return bRetVal ? instance.getReadableDatabase() : null;
    }

    private static String getDbNameInAssets(Context context) {
        AssetManager assets = context.getAssets();

        String name = "";
        try {
            // Only the first listed file is used; any further files in assets/db are ignored.
            String[] files = assets.list("db");
            if (files != null && files.length > 0) {
                name = files[0];
            }
        } catch (IOException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }
        DMLog.logDebug("getDbNameInAsset : name=" + name);
        return name;
    }

    private boolean copyDbFromAssets(String dbfile) {
        InputStream is = null;
        FileOutputStream fos = null;

        boolean isFileExsit = false;

        DMLog.logDebug("dbfile =" + dbfile);

        try {
            File f = new File(dbfile);
            isFileExsit = f.exists();
            // An existing file is never copied again, so a changed asset does not replace a file
            // already on disk.
            if (!isFileExsit) {

                DMLog.logDebug("start ...copy");

                fos = new FileOutputStream(dbfile);

                // The copy runs in 1024-byte chunks until read returns no more bytes.
                byte[] buff = new byte[1024];

                is = appContext.getAssets().open("db" + "/" + dbFileName);
                int size;
                while ((size = is.read(buff)) > 0) {
                    fos.write(buff, 0, size);
                }
                // A copy stopped by an IOException removes the partial file so that a later call
                // copies it again.
                isFileExsit = true;
                DMLog.logDebug("end ...copy");
            }

        } catch (IOException e) {
            isFileExsit = false;
            new File(dbfile).delete();
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        } finally {
            // Both streams are closed whether the copy succeeded, failed or was skipped.
            closeStreams(fos, is);
        }
        DMLog.logDebug("copyFile return " + isFileExsit);
        return isFileExsit;
    }

    private void closeStreams(FileOutputStream fos, InputStream is) {
        try {
            if (fos != null) {
                fos.close();
            }

            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            DMLog.logDebug(e.getMessage());
        }
    }

    /**
     * Returns null when the database is missing, the table does not exist, the key is null or
     * empty, or no row has keypoi equal to key. Otherwise only the first matching row is read.
     */
    public PoiInfo queryPoiInfo(String key) {

        PoiInfo info = null;

        DMLog.logDebug("queryPoiInfo =" + key);

        if (database != null && isTableExists("poi_type_table") && !TextUtils.isEmpty(key)) {
            DMLog.logDebug("start query..");
            Cursor cursor = database
                    .query("poi_type_table", null, "keypoi=?", new String[]{key}, null, null,
                            null, null);

            DMLog.logDebug("cursor.size =" +
                    (cursor == null ? "null" : cursor.getCount()));
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    info = new PoiInfo();
                    info.setKey(cursor.getString(cursor.getColumnIndex("keypoi")));
                    info.setTag(cursor.getString(cursor.getColumnIndex("poitag")));
                }
            }
            closeCursor(cursor);
        }
        DMLog.logDebug(
                "info =" + (info == null ? "NULL" : info.toString()));

        return info;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Counts sqlite_master entries of type table with the trimmed name. It relies on database
     * being non-null, which queryPoiInfo checks before calling it.
     */
    private boolean isTableExists(String tableName) {
        boolean isTableExit = false;

        String sql = "select count(*) as c from sqlite_master where type ='table' " +
                "and name =?";
        Cursor cursor = database.rawQuery(sql, new String[]{tableName.trim()});
        if (cursor != null && cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                isTableExit = true;
                DMLog.logDebug("tabble  Is Exist");
            } else {
                DMLog.logDebug("tabble Is NotExist");
            }
        } else {
            DMLog.logDebug("tabble Is NotExist");
        }
        closeCursor(cursor);
        return isTableExit;
    }

}
