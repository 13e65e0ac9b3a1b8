/*
 * Resolves the app's resource directories on external storage and manages their files.
 * getSdRootPath picks the root: the default external directory unless it lacks drivemode_res, in
 * which case the first listed mount point that has one is used. The path builders append fixed
 * subpaths to that root, and the rest check, create, measure or recursively delete directories.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

import zte.com.cn.driverMode.R;

public final class StorageUtils {
    /**
     * Uses mkdir, not mkdirs, so this fails when the parent is missing. The result is only logged.
     */
    public static void createResDir(Context context) {
        String dataDirPath = getDataDirPath(context);
        File file = new File(dataDirPath);
        if (!file.exists()) {
            boolean ret = file.mkdir();
            DMLog.logDebug("create driverMode res dir return:" + ret);
        }
    }

    // 1: file exists, 2: file missing, 0: parent dir missing and could not be created
    public static int checkFileState(String path, String fileName) {
        // path and fileName are joined with no separator, so path must end with one.
        int ret = 2;
        String fullFilePath = path + fileName;
        File file = new File(fullFilePath);
        DMLog.logDebug("!!fullFilePath = " + fullFilePath);
        if (file.exists()) {
            ret = 1;
        } else {
            // The parent is created as a side effect, so a 2 result leaves the directory in place
            // for the file. getParentFile() is null for a bare name with no directory part.
            if (!(file.getParentFile().exists()
                    || file.getParentFile().mkdirs())) {
                ret = 0;
            }

        }
        DMLog.logDebug("!!getSDcardAndFileState---ret = " + ret);

        return ret;
    }

    public static long getSdAvailableSize() {
        long availableSize = 0;
        String sdRootPath = getSdRootPath();
        DMLog.logInfo("getSDAvailableSize:" + sdRootPath);
        if (!TextUtils.isEmpty(sdRootPath)) {
            StatFs statFs = new StatFs(sdRootPath);
            statFs.restat(sdRootPath);
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            // Block count times block size in bytes. For example, 1000 free blocks of 4096 bytes
            // give 4096000. It is 0 when the root path is empty.
            availableSize = availableBlocks * blockSize;
        }
        return availableSize;
    }

    public static String getSdRootPath() {
        String sdRootPath = Environment.getExternalStorageDirectory().toString();
        File sdcard0 = new File(sdRootPath + "/drivemode_res");

        File sdcard11 = new File("mnt/sdcard0" + "/drivemode_res");
        File sdcard12 = new File("mnt/sdcard1" + "/drivemode_res");
        File sdcard13 = new File("mnt/sdcard2" + "/drivemode_res");
        File sdcard14 = new File("mnt/ext_sd" + "/drivemode_res");

        // The fallbacks are tried in order only when the default root lacks drivemode_res. If none
        // has it, the default root is returned anyway.
        if (!sdcard0.exists()) {
            if (sdcard11.exists()) {
                sdRootPath = "mnt/sdcard0";
            } else if (sdcard12.exists()) {
                sdRootPath = "mnt/sdcard1";
            } else if (sdcard13.exists()) {
                sdRootPath = "mnt/sdcard2";
            } else if (sdcard14.exists()) {
                sdRootPath = "mnt/ext_sd";
            }
        }

        return sdRootPath;
    }

    public static String getDataDirPath(Context context) {
        String dataPath = getSdRootPath();
        // The string resource is appended directly, so it must begin with a separator.
        return dataPath + context.getString(R.string.drivermode_data_directory);
    }

    public static String getAuthDirPath() {
        String dataPath = getSdRootPath();
        // Ends with a slash so callers can append file names directly; the music cache and config
        // paths follow the same pattern.
        return dataPath + File.separator + "drivemode_res/auth/";
    }

    public static String getMusicCacheDirPath() {
        String dataPath = getSdRootPath();
        return dataPath + File.separator + "drivemode_res/musiccache/";
    }

    public static String getConfigDirPath() {
        String dataPath = getSdRootPath();
        return dataPath + File.separator + "drivemode_res/config/";
    }

    public static String getPoiRootPath() {
        String poiRootPath = getSdRootPath()
                + File.separator + "drivemode_res/poi/";
        DMLog.logDebug("Poi data root Path = " + poiRootPath);
        return poiRootPath;
    }

    public static String getPoiSavedPath() {
        // Adds a fixed version directory under the POI root.
        String poiSavedPath = getPoiRootPath()
                + "1.6.6.2" + File.separator;
        DMLog.logDebug("Poi data saved Path = " + poiSavedPath);
        return poiSavedPath;
    }

    /**
     * Failures are only logged; the caller gets no result.
     */
    public static void deleteFolder(String file) {
        File folder = new File(file);
        DMLog.logDebug("!!!!folder.exists() = " + folder.exists());
        deleteSdFolder(folder);
    }


    /**
     * Deletes depth first, ignoring each child's failure, then tries the folder itself; that last
     * step fails if anything remained.
     */
    private static void deleteSdFolder(File file) {
        DMLog.logDebug("deleSDFolder...");
        if (null == file) {
            DMLog.logDebug("deleSDFolder null file!");
            return;
        }

        if (!file.exists()) {
            return;
        }

        File files[] = file.listFiles();

        if (files != null && files.length > 0) {
            DMLog.logDebug("deleSDFolder...files.length=" + files.length);
            for (File temp : files) {
                if (temp.isDirectory()) {
                    deleteSdFolder(temp);
                } else {
                    if (temp.delete()) {
                        DMLog.logDebug("delete temp file success");
                    }
                }
            }
        }

        if (file.delete()) {
            DMLog.logDebug("delete file success");
        } else {
            DMLog.logDebug("delete file failed");
        }
    }

    /**
     * Deletes the contents of a directory recursively and then, if the last
     * entry was removed, the directory itself.
     *
     * @param dir dir
     * @return false for plain files and empty directories, else the result of the last deletion
     */
    public static boolean deleteDirectory(File dir) {
        boolean ret = false;
        DMLog.logDebug("dirDelete name=" + dir.getAbsolutePath());
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // Empty directories and plain files fall through with false. Because ret is
            // overwritten per entry, an empty subdirectory listed last makes the whole call skip
            // deleting this directory.
            if (files != null && files.length != 0) {
                ret = true;
                for (File elem : files) {
                    if (elem.isDirectory()) {
                        ret = deleteDirectory(elem);
                    } else {
                        ret = elem.delete();
                    }
                }

                if (ret) {
                    DMLog.logDebug("dirDelete name=" + dir.getAbsolutePath());
                    ret = dir.delete();
                }
            }
        }

        return ret;
    }

    /**
     * With an empty file name the checked file is the version directory itself, so this is true
     * when it exists or its parent POI directory exists or could be created.
     */
    public static boolean hasPoiData() {
        return checkFileState(StorageUtils.getPoiSavedPath(), "") != 0;
    }

}
