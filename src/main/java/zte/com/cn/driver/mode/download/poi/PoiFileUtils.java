/*
 * Builds the paths of a province's POI files and checks, measures and deletes those files. Every
 * name is the province's pinyin from ProvinceNames plus _POI_fuzzy and one of four endings: .zcf,
 * .zip, .zcf.tmp or .zip.tmp. Each path is StorageUtils.getPoiSavedPath() with the name appended
 * directly and no separator added, so that directory string has to end with one. Deletion goes
 * through deleteFile, which acts only while external storage is mounted.
 */
package zte.com.cn.driver.mode.download.poi;

import android.os.Environment;

import java.io.File;

import zte.com.cn.driver.mode.poi.ProvinceNames;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.StorageUtils;

public final class PoiFileUtils {
    /**
     * 删除POI文件
     */
    public static void deletePoiFiles(String province) {
        DMLog.logDebug("deleteSdcardFile---=" + province);
        String poiFileName = getPoiFileName(province);
        String poiPath = StorageUtils.getPoiSavedPath();
        String poiFullFileName = poiPath + poiFileName;
        File file = new File(poiFullFileName);//zcf文件
        String tmpPoiFileName = getCompressedTempPoiFileName(province);
        String tmpPoiFullFileName = poiPath + tmpPoiFileName;
        File tmpPoiFile = new File(tmpPoiFullFileName);//zip.tmp文件
        // Removes only the .zcf and .zip.tmp files. The .zcf.tmp file is handled by
        // deleteUncompressedTempFile, and the plain .zip name is not checked here.
        if (file.exists()) {
            DMLog.logDebug("delete downloaded file:" + file);
            deleteFile(file);
        }
        if (tmpPoiFile.exists()) {
            DMLog.logDebug("delete tmp zip file:" + tmpPoiFile);
            deleteFile(tmpPoiFile);
        }
    }

    /**
     * 删除解压后的临时POI文件
     */
    public static boolean deleteUncompressedTempFile(String province) {
        DMLog.logDebug("deleteUnCompressedTempFile---=" + province);
        boolean ret = false;
        String localPoiPath = StorageUtils.getPoiSavedPath();
        String tmpPoiFileName = getTempPoiFileName(province);
        String tmpTotalFileName = localPoiPath + tmpPoiFileName;
        File tmpFile = new File(tmpTotalFileName);
        // Returns true whenever the file existed, even if deleteFile then skipped it because
        // storage was unmounted, or File.delete failed.
        if (tmpFile.exists()) {
            ret = true;
            DMLog.logDebug("delete tmp file:" + tmpFile);
            deleteFile(tmpFile);
        }
        return ret;
    }

    public static void deleteFile(File file) {
        // In any state other than MEDIA_MOUNTED the call returns without deleting anything and
        // without reporting it.
        String sdState = Environment.getExternalStorageState();
        DMLog.logDebug("deleteFile---sdState=" + sdState);
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            if (file.exists()) { //判断文件是否存在
                DMLog.logDebug("file.exists()");
                if (file.isFile()) { //判断是否是文件
                    DMLog.logDebug("file.isFile()");
                    // A failed delete is only logged; the caller gets no result.
                    boolean ret = file.delete(); //删除文件
                    if (!ret) {
                        DMLog.logDebug("file delete failed");
                    }
                } else if (file.isDirectory()) { //否则如果它是一个目录
                    // Recurses into every entry, so all files in the tree are removed, but no
                    // directory is deleted, because File.delete is called only on files.
                    DMLog.logDebug("file.isDirectory()");
                    File[] files = file.listFiles(); //声明目录下所有的文件 files[];
                    if (files != null) {
                        for (File fi : files) { //遍历目录下所有的文件
                            deleteFile(fi); //把每个文件用这个方法进行迭代
                        }
                    }
                }
            }
        }
    }

    /**
     * 解压后的临时文件是否存在
     */
    public static boolean isTempPoiFileExist(String province) {
        boolean isExist = false;
        String tmpFileName = getTempPoiFileName(province);
        DMLog.logDebug("isPoiFileExistInLocal---tmpFileName=" + tmpFileName);
        String localPath = StorageUtils.getPoiSavedPath();
        File file = new File(localPath + tmpFileName);
        DMLog.logDebug("isPoiFileExistInLocal---path=" + localPath + tmpFileName);
        if (file.exists()) {
            isExist = true;
        }
        DMLog.logDebug("isTempPoiFileExistInLocal:ret=" + isExist);
        return isExist;
    }

    /**
     * 压缩包文件的临时文件是否存在
     */
    public static boolean isCompressedTempPoiFileExist(String province) {
        boolean isExist = false;
        String tmpFileName = getCompressedTempPoiFileName(province);
        DMLog.logDebug("isCompressedTempPoiFileExistInLocal---tmpFileName=" + tmpFileName);
        String localPath = StorageUtils.getPoiSavedPath();
        File file = new File(localPath + tmpFileName);
        DMLog.logDebug("isCompressedTempPoiFileExistInLocal---path=" + localPath + tmpFileName);
        if (file.exists()) {
            isExist = true;
        }
        DMLog.logDebug("isCompressedTempPoiFileExistInLocal:ret=" + isExist);
        return isExist;
    }

    public static String getPoiFileName(String province) {
        return ProvinceNames.getProvincePinyin(province) + "_POI_fuzzy.zcf";
    }

    public static String getCompressedPoiFileName(String province) {
        return ProvinceNames.getProvincePinyin(province) + "_POI_fuzzy.zip";
    }

    public static String getTempPoiFileName(String province) {
        return ProvinceNames.getProvincePinyin(province) + "_POI_fuzzy.zcf.tmp";
    }

    public static String getCompressedTempPoiFileName(String province) {
        return ProvinceNames.getProvincePinyin(province) + "_POI_fuzzy.zip.tmp";
    }

    /**
     * 获取本地文件的大小
     */
    public static long getLocalPoiFileSize(String province) {
        String poiFileName = getPoiFileName(province);
        String localPath = StorageUtils.getPoiSavedPath();
        String filePath = localPath + poiFileName;
        DMLog.logDebug("getLocalPoiFileSize---path=" + filePath);
        long s = getFileLength(filePath);
        return s;
    }

    private static long getFileLength(String filePath) {
        File file = new File(filePath);
        // File.length returns 0 for a missing file, so a missing .zcf reads as size 0 rather than
        // raising an error.
        long s = file.length();
        DMLog.logDebug("getLocalPoiFileSize---s=" + s);
        return s;
    }

    /**
     * 文件是否存在
     */
    public static boolean isPoiFileExist(String province) {
        boolean isExist = false;
        String poiFileName = getPoiFileName(province);
        String localPath = StorageUtils.getPoiSavedPath();
        File file = new File(localPath + poiFileName);
        if (file.exists()) {
            isExist = true;
        }
        DMLog.logDebug("isPoiFileExistInLocal:ret=" + isExist);
        return isExist;
    }

}
