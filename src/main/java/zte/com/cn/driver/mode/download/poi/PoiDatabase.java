/*
 * Keeps the persistent state of POI downloads in a SQLite database with four tables. They hold
 * per-thread byte counts of each download keyed by URL and thread id, each URL's server
 * last-modified time and file size, each province's download status as an integer, and a
 * province-to-file-name map. The tables exist only once createTables has run; getProvinceList and
 * getDownloadedData check for their table first, the other methods do not. Writers check for an
 * existing row and then update or insert, so a key normally has one row, and readers that loop
 * over a cursor keep the last row if several exist. Values in the update table are stored as text
 * and parsed back into numbers on read.
 */
package zte.com.cn.driver.mode.download.poi;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.DatabaseHelper;

public final class PoiDatabase extends DatabaseHelper {

    /**
     * Created lazily in getInstance; later calls return it whatever Context they pass.
     */
    private static PoiDatabase instance = null;

    private PoiDatabase(Context context) {
        super(context, "historydata.db", null, 2);
    }

    /**
     * The null check and the construction share one class lock, so concurrent first calls build
     * only one instance, and the first caller's Context is the one kept.
     */
    public static PoiDatabase getInstance(Context context) {
        synchronized (PoiDatabase.class) {
            if (instance == null) {
                instance = new PoiDatabase(context);
            }
        }
        return instance;
    }

    /**
     * Each statement uses create-if-not-exists, so calling this again on an existing database
     * leaves the tables and their rows as they are.
     */
    public void createTables() {
        createTable("poi_download_task_table",
                "create table if not exists poi_download_task_table(id integer primary key autoincrement,downpath varchar,threadid interger,downlength integer)");

        createTable("poi_data_update_table",
                "create table if not exists poi_data_update_table(id integer primary key autoincrement,downpath varchar,lastmodifiedtime varchar,savedmodifiedtime varchar,filesize varchar)");

        createTable("poi_download_status_table",
                "create table if not exists poi_download_status_table(id integer primary key autoincrement,province varchar,status integer)");

        createTable("poi_province_file_map_table",
                "create table if not exists poi_province_file_map_table(id integer primary key autoincrement,province varchar,fileName varchar)");
    }

    /**
     * Upserts one status per province. The two argument arrays differ in order because each
     * follows its own statement's placeholders: status then province for the update, province then
     * status for the insert.
     */
    public void savePoiDownloadStatus(String province, int status) {
        DMLog.logDebug("savePoiDownloadStatus---province=" + province + ",status=" + status);
        String sql;
        if (isDownloadStatusRecordExist(province)) {
            DMLog.logDebug("savePoiDownloadStatus---DownloadStatusRecord Exist!");
            sql = "update poi_download_status_table set status=? where province=?";
            execSqlWithArgs("poi_download_status_table", sql, new Object[]{status, province});
        } else {
            DMLog.logDebug("savePoiDownloadStatus---DownloadStatusRecord not Exist!");
            sql = "insert into poi_download_status_table(province, status) values(?,?)";
            execSqlWithArgs("poi_download_status_table", sql, new Object[]{province, status});
        }
    }

    /**
     * Returns false when the query yields no cursor or zero rows, and true for one or more
     * matching rows.
     */
    private boolean isDownloadStatusRecordExist(String province) {
        boolean ret = true;
        int recordNum;
        Cursor cursor = rawQuery("select * from poi_download_status_table where province = ?", new String[]{String
                .valueOf(province)});
        if (cursor != null) {
            DMLog.logDebug("isDownloadStatusRecordExist---cursor.getCount()=" + cursor.getCount());
            recordNum = cursor.getCount();
            if (recordNum <= 0) {
                ret = false;
            }
        } else {
            ret = false;
        }
        closeCursor(cursor);
        return ret;
    }

    public void deletePoiDownloadStatus(String province) {
        DMLog.logDebug("deletePoiDownloadStatus---province=" + province);
        if (isDownloadStatusRecordExist(province)) {
            DMLog.logDebug("deletePoiDownloadStatus---" + province + ":exist!!!");
            String sql = "delete from poi_download_status_table where province=?";
            execSqlWithArgs("poi_download_status_table", sql, new Object[]{province});
        }
    }

    /**
     * TextUtils.isEmpty makes a null or empty URL a no-op.
     */
    public void deletePoiDataUpdate(String downUrl) {
        DMLog.logDebug("deletePoiDownloadData---path=" + downUrl);
        if (!TextUtils.isEmpty(downUrl)) {
            DMLog.logDebug("deletePoiDownloadData start");
            execSqlWithArgs("poi_data_update_table", "delete from poi_data_update_table where downpath=?", new Object[]{
                    downUrl});
        }
    }

    /**
     * This insert and the update below both take their parameters as downlength, downpath,
     * threadid, and both pass the same map of thread id to downloaded length to
     * saveDownloadProgress, so keep the two orders matched. An SQL update on a URL with no rows
     * changes nothing, so the insert form has to run first for a new URL.
     */
    public void savePoiDownloadTasks(String downUrl, Map<Integer, Integer> mapData) {
        String insertSql = "insert into poi_download_task_table(downlength, downpath, threadid) values(?,?,?)";
        saveDownloadProgress(downUrl, mapData, insertSql);
    }

    public void updatePoiDownloadTasks(String downUrl, Map<Integer, Integer> mapData) {
        String updateSql = "update poi_download_task_table set downlength=? where downpath=? and threadid=?";
        saveDownloadProgress(downUrl, mapData, updateSql);
    }

    /**
     * Returns 0 when the province has no row; if several rows match, the last one read wins.
     * PoiDownloadManager treats the int as a DownloadStatus ordinal.
     */
    public int getPoiDownloadStatusByProvince(String province) {
        int statusOrdinal = 0;
        Cursor cursor = rawQuery("select status from poi_download_status_table where province=?", new String[]{province});
        if (cursor != null) {
            DMLog.logDebug("getPoiDownloadStatus---cursor.getCount()=" + cursor.getCount());
            while (cursor.moveToNext()) {
                statusOrdinal = cursor.getInt(0);
            }
        }
        closeCursor(cursor);
        DMLog.logDebug("getPoiDownloadStatus---province=" + province + ",ret=" + statusOrdinal);
        return statusOrdinal;
    }

    /**
     * Returns null when the status table is missing and an empty list when it has no rows, so
     * callers have to handle both.
     */
    public List<String> getProvinceList() {
        List<String> provinceList = new ArrayList<String>();
        if (tableIsExist("poi_download_status_table")) {
            Cursor cursor = rawQuery("select province from poi_download_status_table", new String[]{});
            if (cursor != null) {
                DMLog.logDebug("getProvinceList---cursor.getCount()=" + cursor.getCount());
                while (cursor.moveToNext()) {
                    provinceList.add(cursor.getString(0));
                }
            }
            closeCursor(cursor);
            DMLog.logDebug("getProvinceList---provinceList=" + provinceList.toString() + ",size=" + provinceList.size());
        } else {
            provinceList = null;
        }
        DMLog.logDebug("getProvinceList---," + "ret=" + 0);
        return provinceList;
    }


    /**
     * Time and size are written as decimal strings. For a new URL, save(url, 1500, 2048) inserts
     * ("1500", "0", "2048") with savedmodifiedtime "0". The update path changes only
     * lastmodifiedtime and filesize, so an existing savedmodifiedtime is kept.
     */
    public void savePoiLastModifiedTime(String downUrl, long lastModifiedTime, int fileSize) {
        DMLog.logDebug("saveLastModifiedTime---path=" + downUrl + ",lastModifiedTime=" + lastModifiedTime + ",fileSize=" +
                "" + fileSize);
        if (isDataUpdateRecordExist(downUrl)) {
            DMLog.logDebug("update---path=" + downUrl);
            execSqlWithArgs("poi_data_update_table", "update poi_data_update_table set lastmodifiedtime=?, " + " "
                    + "fileSize=? where downpath=?", new Object[]{Long.toString(lastModifiedTime), Integer.toString(fileSize)
                    , downUrl});
        } else {
            DMLog.logDebug("insert---path=" + downUrl);
            execSqlWithArgs("poi_data_update_table", "insert into poi_data_update_table(downpath, lastmodifiedtime," +
                    "savedmodifiedtime, filesize" + ") " + "values(?,?,?,?)", new Object[]{downUrl, Long.toString
                    (lastModifiedTime), Long.toString(0), Integer.toString(fileSize)});
        }
    }

    private boolean isDataUpdateRecordExist(String downUrl) {
        boolean ret = true;
        int recordNum;
        Cursor cursor = rawQuery("select * from poi_data_update_table where downpath = ?", new String[]{String
                .valueOf(downUrl)});
        if (cursor != null) {
            DMLog.logDebug("isDownloadDataUpdateRecordExist---cursor.getCount()=" + cursor.getCount());
            recordNum = cursor.getCount();
            if (recordNum <= 0) {
                ret = false;
            }
        } else {
            ret = false;
        }
        closeCursor(cursor);
        return ret;
    }


    /**
     * Returns null when the province has no mapping; with several rows, the last one read wins.
     */
    public String getFileNameByProvince(String province) {
        DMLog.logDebug("getFileNameByProvince---province=" + province);
        String fileName = null;
        Cursor cursor = rawQuery("select fileName from poi_province_file_map_table where province=?", new String[]{
                province});
        while (cursor != null && cursor.moveToNext()) {
            fileName = cursor.getString(0);
        }
        closeCursor(cursor);
        DMLog.logDebug("getFileNameByProvince---province=" + province + ",fileName=" + fileName);
        return fileName;
    }

    //通过过滤field找到数据
    public String getPoiDataUpdateField(String downUrl, String field) {
        // field is a column name of poi_data_update_table, such as lastmodifiedtime or filesize,
        // and is placed into the query text. The value comes back as a string: null when no row
        // matches, and the last row's value when several do.
        String str = null;
        Cursor cursor = rawQuery("select " + field + " from poi_data_update_table where downpath=?", new String[]
                {downUrl});
        while (cursor != null && cursor.moveToNext()) {
            str = cursor.getString(0);
        }
        closeCursor(cursor);
        return str;
    }

    /**
     * 删除数据表中POI任务记录
     */
    public void deletePoiTasks(String downUrl) {
        // A null or empty URL deletes nothing.
        DMLog.logDebug("deletePoiDownloadData---path=" + downUrl);
        if (!TextUtils.isEmpty(downUrl)) {
            DMLog.logDebug("deletePoiDownloadData start");
            String sql = "delete from poi_download_task_table where downpath=?";
            execSqlWithArgs("poi_download_task_table", sql, new Object[]{downUrl});
        }
    }


    /**
     * Pairs a statement that clears the whole table with the per-entry insert for runBatchUpdate.
     */
    public void savePoiProvinceFileMap(Map<String, String> map) {
        String delete = "delete from poi_province_file_map_table";
        String insert = "insert into poi_province_file_map_table(province, fileName) values(?,?)";
        runBatchUpdate(map, delete, insert);
    }

    /**
     * 获取所有数据恢复记录
     */
    public Map<Integer, Integer> getDownloadedData(String downUrl) {
        // Builds a map of thread id to downloaded length for the URL; a repeated thread id keeps
        // the later row. Returns null when the task table is missing and an empty map when the URL
        // has no rows.
        DMLog.logDebug("getDownloadedData---path=" + downUrl);
        Map<Integer, Integer> data = new HashMap<Integer, Integer>();
        if (tableIsExist("poi_download_task_table")) {
            Cursor cursor = rawQuery("select threadid, downlength from poi_download_task_table where downpath=?",
                    new String[]{downUrl});
            while (cursor != null && cursor.moveToNext()) {
                DMLog.logDebug("getDownloadedData:cursor.getInt(0)=" + cursor.getInt(0) + ",cursor.getInt(1)=" + cursor.getInt(1));
                data.put(cursor.getInt(0), cursor.getInt(1));
            }
            closeCursor(cursor);
        } else {
            data = null;
        }
        DMLog.logInfo("data=" + data);
        return data;
    }

    /**
     * Returns 0 when no update row exists. Stored text that is not a decimal long makes
     * Long.parseLong throw NumberFormatException.
     */
    public long getLastModifiedTime(String downUrl) {
        long lastModifiedTime = 0;
        String lastModifiedTimeString = getPoiDataUpdateField(downUrl, "lastmodifiedtime");
        DMLog.logDebug("getLastModifiedTimeFromDB---downloadUrl=" + downUrl + ",lastModifiedTimeString=" +
                lastModifiedTimeString);
        if (lastModifiedTimeString != null) {
            lastModifiedTime = Long.parseLong(lastModifiedTimeString);
            DMLog.logDebug("getLastModifiedTimeFromDB---lastModifiedTime=" + lastModifiedTime);
        }
        return lastModifiedTime;
    }

    /**
     * 删除省份的下载状态、下载任务及更新记录
     */
    public void removeTempPoiData(String province, String downUrl) {
        // Clears the province's status row and the URL's task and update rows. The
        // province-to-file map and the files on storage are left as they are.
        deletePoiDownloadStatus(province);
        deletePoiTasks(downUrl);
        deletePoiDataUpdate(downUrl);
    }
}
