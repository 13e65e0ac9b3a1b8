/*
 * Immutable holder for one POI file's size, last-modified time and name.
 * PoiDownloadManager.isPoiExpired compares its last-modified time with the value saved in the
 * database to decide whether local data is stale.
 */
package zte.com.cn.driver.mode.download.poi;

public class PoiDataInfo {
    private final long fileSize;
    private final long lastModifiedTime;
    private final String fileName;

    public PoiDataInfo(long fileSize, long lastModifiedTime, String fileName) {
        this.fileSize = fileSize;
        this.lastModifiedTime = lastModifiedTime;
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "DestPoiDataInfo [fileSize=" + fileSize + ", lastModifiedTime=" + lastModifiedTime + ", fileName=" + fileName
                + "]";
    }

}
